// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper,
// not served here): shows the bitmap fitted in the view with a crop window that a finger moves
// (drag inside) or resizes (drag a corner), optionally held to an aspect ratio. getCropRect gives
// the window in bitmap pixels.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Extends View and draws the bitmap itself, whereas the real class is a FrameLayout holding an
 * image view and a crop overlay.
 */
public class CropImageView extends View {

    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final RectF crop = new RectF();
    private final RectF shown = new RectF();
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private float scale = 1f;
    private int touched = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    /** The crop window in bitmap pixels, or null while no bitmap is shown. */
    public Rect getCropRect() {
        if (bitmap == null) {
            return null;
        }
        Rect rect = new Rect();
        crop.round(rect);
        return rect;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        if (fixedAspectRatio) {
            fitAspectRatio();
        }
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        setFixedAspectRatio(true);
    }

    /** The window covers the whole bitmap again, or the largest centred part of the fixed ratio. */
    public void resetCropRect() {
        if (bitmap != null) {
            crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (fixedAspectRatio) {
                fitAspectRatio();
            }
        } else {
            crop.setEmpty();
        }
        invalidate();
    }

    // Gives the window the ratio about its centre, covering its old extent as far as the bitmap allows.
    private void fitAspectRatio() {
        if (bitmap == null) {
            return;
        }
        float ratio = aspectRatioX / (float) aspectRatioY;
        float width = Math.max(crop.width(), crop.height() * ratio);
        float height = width / ratio;
        float max = Math.min(bitmap.getWidth() / width, bitmap.getHeight() / height);
        if (max < 1f) {
            width *= max;
            height *= max;
        }
        float left = Math.min(Math.max(crop.centerX() - width / 2, 0), bitmap.getWidth() - width);
        float top = Math.min(Math.max(crop.centerY() - height / 2, 0), bitmap.getHeight() - height);
        crop.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        shown.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, shown, null);
        RectF window = toView(crop);
        canvas.drawRect(shown.left, shown.top, shown.right, window.top, shadePaint);
        canvas.drawRect(shown.left, window.bottom, shown.right, shown.bottom, shadePaint);
        canvas.drawRect(shown.left, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, shown.right, window.bottom, shadePaint);
        canvas.drawRect(window, framePaint);
    }

    private RectF toView(RectF rect) {
        return new RectF(shown.left + rect.left * scale, shown.top + rect.top * scale,
                shown.left + rect.right * scale, shown.top + rect.bottom * scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = findTouched(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return touched != NONE;
            case MotionEvent.ACTION_MOVE:
                if (touched == NONE) {
                    return false;
                }
                drag((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                touched = NONE;
                return true;
        }
    }

    /**
     * Only the corners and the inside respond here; the real view also resizes the window by
     * dragging the middle of an edge.
     */
    private int findTouched(float x, float y) {
        RectF window = toView(crop);
        float slop = 24 * getResources().getDisplayMetrics().density;
        boolean left = Math.abs(x - window.left) < slop;
        boolean right = Math.abs(x - window.right) < slop;
        boolean top = Math.abs(y - window.top) < slop;
        boolean bottom = Math.abs(y - window.bottom) < slop;
        if (left && top) {
            return LEFT_TOP;
        } else if (right && top) {
            return RIGHT_TOP;
        } else if (left && bottom) {
            return LEFT_BOTTOM;
        } else if (right && bottom) {
            return RIGHT_BOTTOM;
        }
        return window.contains(x, y) ? MOVE : NONE;
    }

    // dx, dy in bitmap pixels. A corner moves against the opposite one, which stays put.
    private void drag(float dx, float dy) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (touched == MOVE) {
            dx = Math.min(Math.max(dx, -crop.left), width - crop.right);
            dy = Math.min(Math.max(dy, -crop.top), height - crop.bottom);
            crop.offset(dx, dy);
            return;
        }
        float min = Math.min(width, height) / 10;
        boolean leftSide = touched == LEFT_TOP || touched == LEFT_BOTTOM;
        boolean topSide = touched == LEFT_TOP || touched == RIGHT_TOP;
        float anchorX = leftSide ? crop.right : crop.left;
        float anchorY = topSide ? crop.bottom : crop.top;
        float newWidth = Math.max(min, crop.width() + (leftSide ? -dx : dx));
        float newHeight = Math.max(min, crop.height() + (topSide ? -dy : dy));
        newWidth = Math.min(newWidth, leftSide ? anchorX : width - anchorX);
        newHeight = Math.min(newHeight, topSide ? anchorY : height - anchorY);
        if (fixedAspectRatio) {
            float ratio = aspectRatioX / (float) aspectRatioY;
            if (newWidth / newHeight > ratio) {
                newWidth = newHeight * ratio;
            } else {
                newHeight = newWidth / ratio;
            }
        }
        float left = leftSide ? anchorX - newWidth : anchorX;
        float top = topSide ? anchorY - newHeight : anchorY;
        crop.set(left, top, left + newWidth, top + newHeight);
    }
}
