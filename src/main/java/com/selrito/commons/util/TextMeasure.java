/*
 * Splits text on newlines and returns the largest width the paint reports for any line; empty text
 * yields one empty line, so the result is 0.
 */
package com.selrito.commons.util;

import android.graphics.Paint;

/**
 * Measures the widest line of a multi-line text.
 */
public class TextMeasure {

    private TextMeasure() {
        // Prevent instantiation.
    }

    public static float measureMaxLineWidth(Paint textPaint, String text) {
        String[] lines = text.split("\n");

        float max = 0;
        for (String line : lines) {
            float textWidth = textPaint.measureText(line);
            if (textWidth > max) {
                max = textWidth;
            }
        }
        return max;
    }


}
