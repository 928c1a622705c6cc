/*
 * Edit text that rescales its font so the widest line of text or hint fits the view's width. Each
 * text, size, typeface, bold, italic or shadow change reruns fitTextSize, which measures at
 * originalTextSize and scales from that base rather than the current size, so repeated fits do not
 * drift. It also fakes bold and italic on the paint, hides the keyboard on focus loss and fades
 * its background to contrast with the text colour.
 */
package com.selrito.text.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import android.support.v4.graphics.ColorUtils;

import com.selrito.commons.util.TextMeasure;
import com.selrito.commons.util.UiUtils;
import com.selrito.photo.mixer.R;

public class SmartEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    private int backgroundColor;
    private boolean shadow;
    private boolean bold;
    private boolean italic;
    private ValueAnimator colorAnimator;
    /**
     * Base size for fitting, in pixels, read from the originalTextSize attribute and defaulting to
     * the size the view starts with.
     */
    private float originalTextSize;

    public SmartEditText(Context context) {
        this(context, null);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in finally so it is released even if reading throws.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SmartEditText, 0, 0);
        try {
            originalTextSize = attributes.getDimension(R.styleable.SmartEditText_originalTextSize, getTextSize());
        } finally {
            attributes.recycle();
        }
    }

    private void fitTextSize(CharSequence text) {
        int availableWidth = getWidth() - (getPaddingLeft() + getPaddingRight());
        // Before layout the width is zero, so fitting waits until onSizeChanged supplies one.
        if (availableWidth <= 0 || text == null) {
            return;
        }
        TextPaint tp = new TextPaint(getPaint());
        tp.setTextSize(originalTextSize);

        float textWidth = TextMeasure.measureMaxLineWidth(tp, text.toString());
        if (getHint() != null) {
            float hintWidth = TextMeasure.measureMaxLineWidth(tp, getHint().toString());
            if (hintWidth > textWidth) {
                textWidth = hintWidth;
            }
        }
        textWidth *= 1.1f;
        // With neither text nor hint there is no width to fit, and the size stays as it is.
        if (textWidth <= 0) {
            return;
        }
        // Scales linearly: with 500 px available, originalTextSize 60 and text measuring 900 px
        // (990 after the 10% margin), the new size is 60 × 500 / 990 ≈ 30.3 px; narrow text can
        // grow past originalTextSize.
        float widthPercent = (availableWidth) / textWidth;
        float newSize = originalTextSize * widthPercent;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
    }

    public float getOriginalTextSize() {
        return originalTextSize;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the listener stops a running fade from calling setBackgroundColor on a detached
        // view.
        if (colorAnimator != null) {
            colorAnimator.removeAllUpdateListeners();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Hides the soft keyboard only on focus loss; gaining focus leaves it alone.
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitTextSize(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitTextSize(text);
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        getPaint().setFakeBoldText(this.bold);

        refreshFitTextSize();
        requestLayout();
        invalidate();
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        if (italic) {
            // A skew of -0.15 slants glyphs to the right, giving italics without an italic
            // typeface.
            getPaint().setTextSkewX(-0.15f);
        } else {
            getPaint().setTextSkewX(0f);
        }
        refreshFitTextSize();
        requestLayout();
        invalidate();
    }

    public void setOriginalTextSize(float originalTextSize) {
        this.originalTextSize = originalTextSize;
        requestLayout();
        invalidate();
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        if (this.shadow) {
            // Radius and both offsets use UiUtils.dpToPx of 1.5; the colour Integer.MIN_VALUE is
            // 0x80000000, half-transparent black.
            getPaint().setShadowLayer(UiUtils.dpToPx(getContext(), 1.5f),
                    UiUtils.dpToPx(getContext(), 1.5f),
                    UiUtils.dpToPx(getContext(), 1.5f),
                    Integer.MIN_VALUE);
        } else {
            getPaint().setShadowLayer(0, 0, 0, 0);
        }
        fitTextSize(getText());
        requestLayout();
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // The hint keeps the same RGB at alpha 221 (255 × 0.87 truncated), slightly fainter than
        // the text.
        setHintTextColor(Color.argb((int) (255 * .87), Color.red(color), Color.green(color), Color.blue(color)));
        int newBackgroundColor;
        // light text gets a dark background and vice versa
        if (ColorUtils.calculateLuminance(color) > 0.179) {
            newBackgroundColor = Color.BLACK;
        } else {
            newBackgroundColor = Color.WHITE;
        }
        // backgroundColor starts at 0, so the first call fades from transparent; later calls
        // animate only when the contrast colour flips.
        if (backgroundColor != newBackgroundColor) {
            this.colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), backgroundColor, newBackgroundColor);
            this.colorAnimator.setDuration(500);
            this.colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    setBackgroundColor((Integer) animator.getAnimatedValue());
                }
            });
            this.colorAnimator.start();
        }
        backgroundColor = newBackgroundColor;
    }

    public void setTypeface(CharSequence font) {
        Typeface typeface;
        // An empty name falls back to the default normal typeface; any other name is loaded from
        // the assets fonts folder, so it must be the asset's file name.
        if (font.length() == 0) {
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        } else {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + font);
        }
        super.setTypeface(typeface);
        refreshFitTextSize();
    }

    public SmartEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public SmartEditText(Context context, AttributeSet attrs, int editTextStyle) {
        super(context, attrs, editTextStyle);
        readStyleAttributes(context, attrs);
        setOnFocusChangeListener(this);
        // Fitting here returns at once while the view has no width yet; onSizeChanged then does
        // the first real fit.
        refreshFitTextSize();
        requestFocus();
    }

    private void refreshFitTextSize() {
        fitTextSize(getText());
    }
}
