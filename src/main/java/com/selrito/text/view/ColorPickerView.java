/*
 * Image view showing a palette drawable that lets the user pick a colour by touching it. It copies
 * its own drawing cache into a bitmap, samples the pixel under the touch point and reports changes
 * to two optional listeners. setStartColor schedules a poller that retries the capture every 10 ms
 * until a bitmap exists, after which the next draw places the indicator ring on the first pixel
 * matching the start colour.
 */
package com.selrito.text.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.selrito.commons.util.UiUtils;
import com.selrito.photo.mixer.R;

public class ColorPickerView extends AppCompatImageView {

    /**
     * Null until captureBitmap succeeds; both onDraw and onTouchEvent check it before sampling.
     */
    protected Bitmap bitmap = null;
    /**
     * -1 on both axes marks an indicator not placed yet; onDraw searches for the current colour
     * only in that state.
     */
    private float indicatorX = -1;
    private float indicatorY = -1;
    private Paint indicatorPaint = new Paint();
    private int currentColor;
    private int startColor;
    private ColorChangedListener colorChangedListener;
    private ColorPickerListener colorPickerListener;
    /**
     * Each pass without a bitmap retries the capture and reposts itself 10 ms later; once a bitmap
     * exists it redraws and stops.
     */
    private Runnable bitmapPoller = new Runnable() {
        @Override
        public void run() {
            if (bitmap != null) {
                invalidate();
                removeCallbacks(bitmapPoller);
            } else {
                captureBitmap();
                postDelayed(bitmapPoller, 10);
            }
        }
    };
    int[] pixels;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this.bitmapPoller);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.indicatorX == -1.0f && this.indicatorY == -1.0f && this.bitmap != null) {
            this.bitmap.getPixels(this.pixels, 0, this.bitmap.getWidth(), 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
            // Tries an exact match first, logs a non-fatal report to Crashlytics if none, then
            // retries with a tolerance of 10 on the packed int value; if that also fails the ring
            // goes to the top-left corner, which also ends further searching.
            if (!findColor(this.pixels, 0)) {
                Crashlytics.logException(new Exception("Color not found during inser text"));
                if (!findColor(this.pixels, 10)) {
                    this.indicatorY = 0.0f;
                    this.indicatorX = 0.0f;
                }
            }
        }
        canvas.drawCircle(this.indicatorX, this.indicatorY, UiUtils.dpToPx(getContext(), 8.0f), this.indicatorPaint);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        if (this.bitmap == null) {
            captureBitmap();
        }
        // Without a captured palette there is nothing to sample yet.
        if (this.bitmap == null) {
            return true;
        }
        float touchX = event.getX();
        float touchY = event.getY();
        // Clamping keeps getPixel in bounds: for a 300x200 bitmap, a touch at (350, -5) samples
        // (299, 0).
        touchX = clampX(touchX, this.bitmap);
        touchY = clampY(touchY, this.bitmap);
        this.indicatorX = touchX;
        this.indicatorY = touchY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.colorPickerListener != null) {
                    this.colorPickerListener.onTouchStart();
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Listeners hear only of colour changes, so dragging across one uniform area fires
                // one callback.
                int color = this.bitmap.getPixel((int) touchX, (int) touchY);
                if (this.currentColor != color) {
                    this.currentColor = color;
                    if (this.colorChangedListener != null) {
                        this.colorChangedListener.onColorChanged(color);
                    }
                    if (this.colorPickerListener != null) {
                        this.colorPickerListener.onColorMoved(this.currentColor);
                        break;
                    }
                }
                break;
            // The release point is sampled too, so a tap without any move still picks its colour;
            // the case then falls into ACTION_CANCEL to send onTouchEnd.
            case MotionEvent.ACTION_UP:
                performClick();
                color = this.bitmap.getPixel((int) touchX, (int) touchY);
                if (this.currentColor != color) {
                    this.currentColor = color;
                    if (this.colorChangedListener != null) {
                        this.colorChangedListener.onColorChanged(this.currentColor);
                    }
                    if (this.colorPickerListener != null) {
                        this.colorPickerListener.onColorMoved(this.currentColor);
                    }
                }
                // falls through to end the touch
            case MotionEvent.ACTION_CANCEL:
                if (this.colorPickerListener != null) {
                    this.colorPickerListener.onTouchEnd();
                    break;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (this.colorPickerListener != null) {
                    this.colorPickerListener.onTouchEnd();
                    break;
                }
                break;
        }
        invalidate();
        return true;
    }

    public void setOnColorChanged(ColorChangedListener colorChangedListener) {
        this.colorChangedListener = colorChangedListener;
    }

    public void setColorPickerListener(ColorPickerListener colorPickerListener) {
        this.colorPickerListener = colorPickerListener;
    }

    /**
     * Also starts the poller, whose redraw after a capture lets onDraw place the ring on this
     * colour, but only while the indicator is still at (-1, -1).
     */
    public void setStartColor(int startColor) {
        this.startColor = startColor;
        this.currentColor = startColor;
        requestLayout();
        invalidate();
        postDelayed(this.bitmapPoller, 10);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Takes the drawing cache through createBitmap while caching is enabled, then turns caching
     * off; with no cache available, bitmap keeps its previous value and pixels is not reallocated.
     */
    private void captureBitmap() {
        setDrawingCacheEnabled(true);
        Bitmap cache = getDrawingCache();
        if (cache != null) {
            this.bitmap = Bitmap.createBitmap(cache);
        }
        setDrawingCacheEnabled(false);
        if (this.bitmap != null) {
            this.pixels = new int[(this.bitmap.getWidth() * this.bitmap.getHeight())];
        }
    }

    private float clampY(float touchY, Bitmap bitmap) {
        if (touchY < 0.0f) {
            return 0.0f;
        }
        return touchY >= bitmap.getHeight() ? bitmap.getHeight() - 1 : touchY;
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.indicatorPaint.setStrokeWidth(UiUtils.dpToPx(context, 2.0f));
        // The stroke-only style draws a white ring.
        this.indicatorPaint.setColor(Color.WHITE);
        this.indicatorPaint.setStyle(Paint.Style.STROKE);
        this.indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        this.indicatorPaint.setAntiAlias(true);
        setImageResource(R.drawable.hsl_palette);
        setAdjustViewBounds(true);
        // FIT_XY stretches the palette drawable over the view's whole bounds.
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    private float clampX(float touchX, Bitmap bitmap) {
        if (touchX < 0.0f) {
            return 0.0f;
        }
        return touchX >= bitmap.getWidth() ? bitmap.getWidth() - 1 : touchX;
    }

    /**
     * Row-major scan returning the first pixel whose packed ARGB int lies within margin of
     * currentColor; index i maps to x = i % width, y = i / width, so in a 300-wide bitmap i = 650
     * gives (50, 2).
     */
    private boolean findColor(int[] pixels, int margin) {
        boolean found = false;
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] >= this.currentColor - margin && pixels[i] <= this.currentColor + margin) {
                this.indicatorX = i % this.bitmap.getWidth();
                this.indicatorY = i / this.bitmap.getWidth();
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Gesture callbacks: start on down, colour on each change during move and release, end on up,
     * cancel or a secondary pointer lifting.
     */
    public interface ColorPickerListener {

        void onTouchStart();

        void onTouchEnd();

        void onColorMoved(int color);
    }

    public interface ColorChangedListener {

        void onColorChanged(int color);
    }
}
