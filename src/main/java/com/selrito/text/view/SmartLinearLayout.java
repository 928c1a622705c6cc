/*
 * Linear layout that picks a contrasting background for a text colour: black when luminance is
 * above 0.179, white otherwise, applied at once with no fade.
 */
package com.selrito.text.view;

import android.support.v4.graphics.ColorUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SmartLinearLayout extends LinearLayout {
    public SmartLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * Sets the background on every call, even when unchanged; the text colour itself is neither
     * stored nor passed to children.
     */
    public void setTextColor(int color) {
        if (ColorUtils.calculateLuminance(color) > 0.179) {
            setBackgroundColor(Color.BLACK);
        } else {
            setBackgroundColor(Color.WHITE);
        }
    }

    public SmartLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SmartLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
