/*
 * Tracks two touch pointers by ID through a MotionEvent stream and, on each move while both are
 * down, computes the signed angle between the line joining them when the second finger landed and
 * the line joining them now, then notifies the listener. The start positions are captured once per
 * two-finger gesture and stay the fixed reference; the getters expose deltaAngle and the first
 * pointer's start position for the listener to read. onTouchEvent must see every event in order,
 * since IDs are only set and cleared by down, up and cancel events.
 */
package com.selrito.commons.util;

import android.view.MotionEvent;

/**
 * Detects the rotation angle of a two-finger gesture
 */
public class RotationGestureDetector {
    private static final int INVALID_POINTER_ID = -1;
    private final OnRotationListener listener;
    private float firstPointerX;
    private float firstPointerY;
    private float secondPointerX;
    private float secondPointerY;

    private int pointerId1;
    private int pointerId2;

    private float angle;
    /**
     * Equals previousAngle minus the current angle, so it is the change since the last event with
     * its sign flipped: previous 10 and current 15 give -5.
     */
    private float deltaAngle;

    /**
     * Reset to 0 when the second pointer lands, so the first delta of a gesture is measured from
     * zero.
     */
    private float previousAngle;

    public RotationGestureDetector(OnRotationListener listener) {
        this.listener = listener;
        pointerId1 = INVALID_POINTER_ID;
        pointerId2 = INVALID_POINTER_ID;
    }

    public float getDeltaAngle() {
        return deltaAngle;
    }

    public float getFirstPointerX() {
        return firstPointerX;
    }

    public float getFirstPointerY() {
        return firstPointerY;
    }

    /**
     * Always returns true, so every event is reported as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerId1 = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The newest pointer becomes the second; with three or more fingers each new one
                // replaces the previous second pointer.
                pointerId2 = event.getPointerId(event.getActionIndex());

                if (pointerId1 != INVALID_POINTER_ID && pointerId2 != INVALID_POINTER_ID) {
                    int pointer1Index = event.findPointerIndex(pointerId1);
                    int pointer2Index = event.findPointerIndex(pointerId2);
                    // findPointerIndex gives -1 when an ID is not in this event; the event is then
                    // consumed without any update.
                    if (pointer1Index == -1 || pointer2Index == -1) {
                        return true;
                    }

                    previousAngle = 0;

                    firstPointerX = event.getX(pointer1Index);
                    firstPointerY = event.getY(pointer1Index);
                    secondPointerX = event.getX(pointer2Index);
                    secondPointerY = event.getY(pointer2Index);
                }
                // fall through

            case MotionEvent.ACTION_MOVE:

                // Reached by ACTION_MOVE and by falling through from POINTER_DOWN; in the latter
                // case current and start positions coincide, so the angle is 0 and the listener
                // first receives a zero delta.
                if (pointerId1 != INVALID_POINTER_ID && pointerId2 != INVALID_POINTER_ID) {
                    int pointer1Index = event.findPointerIndex(pointerId1);
                    int pointer2Index = event.findPointerIndex(pointerId2);
                    if (pointer1Index == -1 || pointer2Index == -1) {
                        return true;
                    }

                    float nfpx = event.getX(pointer1Index);
                    float nfpy = event.getY(pointer1Index);
                    float nspx = event.getX(pointer2Index);
                    float nspy = event.getY(pointer2Index);

                    // Arguments pass the start vector first and the current vector second, both
                    // pointing from the first pointer to the second, so the result is the start
                    // direction minus the current direction.
                    angle = computeAngle(secondPointerX, secondPointerY, firstPointerX, firstPointerY, nspx, nspy, nfpx, nfpy);
                    deltaAngle = previousAngle - angle;
                    previousAngle = angle;

                    if (listener != null) {
                        listener.onRotation(this);
                    }

                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the first finger lifts, the second one becomes the first.
                if (event.getPointerId(event.getActionIndex()) == pointerId1)
                    pointerId1 = pointerId2;
                // Lifting any pointer while others remain clears the second ID, so rotation stops
                // until another finger lands; if the lifted one was the first, the second takes
                // its place.
                pointerId2 = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_UP:
                pointerId1 = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_CANCEL:
                pointerId1 = INVALID_POINTER_ID;
                pointerId2 = INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    /**
     * Calculates the angle between two pairs of touch points
     *
     * @return The angle in degrees
     */
    private float computeAngle(float fAx, float fAy, float fBx, float fBy, float sAx, float sAy, float sBx, float sBy) {
        // atan2 gives each vector's direction in radians between -π and π, so the converted
        // difference lies between -360 and 360 degrees.
        float angle = (float) Math.toDegrees((float) Math.atan2(fAy - fBy, fAx - fBx) - (float) Math.atan2(sAy - sBy, sAx - sBx));
        angle %= 360;

        // The % operator keeps the sign, so the value is still within -360..360; these two checks
        // fold it into -180..180, e.g. 350 becomes -10 and -270 becomes 90.
        if (angle < -180) {
            angle += 360;
        }
        if (angle > 180) {
            angle -= 360;
        }

        return angle;
    }

    /**
     * Called on every handled move while two pointers are tracked, including once with a zero
     * delta when the second finger lands.
     */
    public interface OnRotationListener {
        void onRotation(RotationGestureDetector rotationDetector);
    }
}
