package ui.bindings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.selrito.commons.util.RotationGestureDetector;

import java.lang.ref.WeakReference;

/**
 * Feeds every event to the tap, scale and rotation detectors, then derives drag deltas from a
 * single tracked pointer. Scale and rotation results decide whether drags are still reported.
 */
public class GestureHandler implements RotationGestureDetector.OnRotationListener {
    
    public interface GestureCallback {
        
        boolean onRotate(RotationGestureDetector detector);
        
        boolean onDrag(float moveX, float moveY);
        
        boolean onScale(ScaleGestureDetector detector);
        
        boolean onDown(MotionEvent motionEvent);
        
        boolean onTouchUp(MotionEvent motionEvent);
        
        void onSingleTapUp(MotionEvent motionEvent);
        
        void onSingleTapConfirmed(MotionEvent motionEvent);
    }
    
    private GestureCallback gestureCallback;
    private ScaleGestureDetector scaleDetector;
    private RotationGestureDetector rotationDetector;
    private GestureDetector gestureDetector;
    
    private boolean longPressed;
    private boolean rotating;
    private boolean scaling;
    
    /**
     * Id of the pointer whose movement drives drags. It is INVALID between gestures.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float lastX;
    private float lastY;
    /**
     * While a rotation or scale is active, drags are reported only when this is true.
     */
    private boolean panWhileTransforming;
    
    private final LongPressHandler handler = new LongPressHandler(this);
    
    /**
     * True when the callback's onDown returned true. Tap callbacks are then suppressed for that
     * gesture.
     */
    private boolean tapPending;
    
    public GestureHandler(Context context, GestureCallback callback) {
        this.gestureCallback = callback;
        resetPanFlag();
        
        // The application context keeps the detectors from holding on to an activity.
        initDetectors(context.getApplicationContext());
    }
    
    private void cancelLongPress() {
        // Only long-press messages are posted to this handler, so removing every message cancels
        // just that timer.
        handler.removeCallbacksAndMessages(null);
    }
    
    private void resetFlags() {
        scaling = false;
        rotating = false;
        longPressed = false;
    }
    
    private void resetPanFlag() {
        panWhileTransforming = false;
    }
    
    private void initDetectors(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotationDetector = new RotationGestureDetector(this);
        gestureDetector = new GestureDetector(context, new TapListener());
        // The built-in long press is turned off. A delayed message is used instead, which is
        // cancelled by movement, scaling or a tap.
        gestureDetector.setIsLongpressEnabled(false);
    }
    
    private void scheduleLongPress(float x, float y) {
        Message message = new Message();
        message.arg1 = (int) x;
        message.arg2 = (int) y;
        
        handler.sendMessageDelayed(message, ViewConfiguration.getLongPressTimeout());
    }
    
    public void handleTouch(MotionEvent event) {
        // The detectors run first, so onDown's flag reset and the scale and rotation flags are
        // current before this event's move delta is checked.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        rotationDetector.onTouchEvent(event);
        
        final int action = event.getActionMasked();
        
        switch (action) {
            
            case MotionEvent.ACTION_DOWN:
                final int actionDownIndex = event.getActionIndex();
                lastX = event.getX(actionDownIndex);
                lastY = event.getY(actionDownIndex);
                activePointerId = event.getPointerId(actionDownIndex);
                break;
            
            case MotionEvent.ACTION_MOVE:
                
                final int currentIndex = event.findPointerIndex(activePointerId);
                final float x = event.getX(currentIndex);
                final float y = event.getY(currentIndex);
                
                final float moveX = x - lastX;
                final float moveY = y - lastY;
                
                // Zero deltas are ignored, so a finger that has not moved does not cancel the long
                // press.
                if (moveX != 0.0f || moveY != 0.0f) {
                    cancelLongPress();
                    // The delta is measured from the last position that differed. Example: last
                    // (100, 50), now (104, 47) gives onDrag(4, -3).
                    lastX = x;
                    lastY = y;
                    
                    if (rotating || scaling) {
                        if (panWhileTransforming) {
                            gestureCallback.onDrag(moveX, moveY);
                        }
                    } else {
                        gestureCallback.onDrag(moveX, moveY);
                    }
                }
                break;
            
            case MotionEvent.ACTION_UP:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                gestureCallback.onTouchUp(event);
                break;
            
            case MotionEvent.ACTION_POINTER_UP:
                final int actionUpIndex = event.getActionIndex();
                final int pointerId = event.getPointerId(actionUpIndex);
                
                if (pointerId == activePointerId) {
                    // When the tracked pointer lifts, tracking switches to another one (index 0
                    // lifts → use 1, otherwise 0). The last position is reset so the next delta
                    // does not jump.
                    final int newPointerIndex = actionUpIndex == 0 ? 1 : 0;
                    
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
    }
    
    @Override
    public void onRotation(RotationGestureDetector rotationDetector) {
        rotating = gestureCallback.onRotate(rotationDetector);
    }
    
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            cancelLongPress();
            scaling = gestureCallback.onScale(detector);
            
            // Returning true marks the event as handled, so the detector does not keep
            // accumulating the scale across events.
            return true;
        }
    }
    
    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            final float x = motionEvent.getX();
            final float y = motionEvent.getY();
            
            // Flags are cleared for each new gesture before the long-press timer starts, and a
            // timer left by a gesture that ended without a tap is cancelled.
            resetFlags();
            
            cancelLongPress();
            scheduleLongPress(x, y);
            tapPending = gestureCallback.onDown(motionEvent);
            
            return super.onDown(motionEvent);
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            cancelLongPress();
            
            // Once the long-press timer has fired, taps are ignored.
            if (longPressed) {
                return super.onSingleTapUp(motionEvent);
            }
            
            if (!tapPending) {
                gestureCallback.onSingleTapUp(motionEvent);
            }
            return super.onSingleTapUp(motionEvent);
        }
        
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            cancelLongPress();
            
            if (longPressed) {
                return super.onSingleTapConfirmed(motionEvent);
            }
            
            if (!tapPending) {
                gestureCallback.onSingleTapConfirmed(motionEvent);
            }
            // This is cleared only on a confirmed tap; onSingleTapUp leaves it set.
            tapPending = false;
            return super.onSingleTapConfirmed(motionEvent);
            
        }
    }
    
    /**
     * Must be created on a thread with a Looper. The weak reference keeps a pending delayed
     * message from holding the GestureHandler.
     */
    private static class LongPressHandler extends Handler {
        
        private final WeakReference<GestureHandler> ownerRef;
        
        public LongPressHandler(GestureHandler owner) {
            ownerRef = new WeakReference<>(owner);
        }
        
        // Fired once the long-press timeout elapses without movement; later taps are then ignored.
        @Override
        public void handleMessage(Message msg) {
            if (ownerRef.get() != null) {
                ownerRef.get().longPressed = true;
            }
        }
    }
}
