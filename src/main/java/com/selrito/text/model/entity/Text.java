/*
 * Serializable value object describing styled text: colour, size, content, font, gravity and the
 * shadow, bold and italic flags. Instances come only from the nested TextBuilder, since the
 * constructor is private, and may then be changed through plain setters that do no validation or
 * notification. Size has a getter but no setter, so it is fixed once built.
 */
package com.selrito.text.model.entity;

import java.io.Serializable;

public class Text implements Serializable {

    private int mColor;
    private boolean mShadow;
    private String mFont;
    private float mSize;
    private String mText;
    private int gravity;
    private boolean mBold;
    private boolean mItalic;

    /**
     * The parameters are positional, so the call in TextBuilder.build must keep exactly this order
     * when a field is added.
     */
    private Text(int color, float size, String text, boolean shadow, String font, boolean bold, boolean italic, int gravity) {
        this.mColor = color;
        this.mSize = size;
        this.mText = text;
        this.mShadow = shadow;
        this.mBold = bold;
        this.mItalic = italic;
        this.mFont = font;
        this.gravity = gravity;
    }

    public int getColor() {
        return mColor;
    }

    public String getFont() {
        return mFont;
    }

    public int getGravity() {
        return gravity;
    }

    public float getSize() {
        return mSize;
    }

    public String getText() {
        return mText;
    }

    public boolean isBold() {
        return mBold;
    }

    public boolean isItalic() {
        return mItalic;
    }

    public boolean isShadow() {
        return mShadow;
    }

    public void setBold(boolean bold) {
        mBold = bold;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public void setFont(String font) {
        mFont = font;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setItalic(boolean italic) {
        mItalic = italic;
    }

    public void setShadow(boolean shadow) {
        this.mShadow = shadow;
    }

    public void setText(String text) {
        this.mText = text;
    }

    /**
     * Names the three styles that have boolean flags here: shadow, bold and italic.
     */
    public enum TextOption {
        SHADOW, BOLD, ITALIC
    }

    /**
     * Collects settings through chainable setters and passes them to the private constructor.
     * Unset fields keep Java defaults: colour 0, text and font null, flags false, gravity 0; size
     * alone starts at 50.
     */
    public static class TextBuilder {

        private int color;
        private String text;
        private boolean shadow;
        private String font;
        private boolean bold;
        private boolean italic;
        private float size = 50f;
        private int gravity;

        public TextBuilder() {
        }

        public TextBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public TextBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public TextBuilder setShadow(boolean shadow) {
            this.shadow = shadow;
            return this;
        }

        public TextBuilder setSize(float size) {
            this.size = size;
            return this;
        }

        public TextBuilder setItalic(boolean italic) {
            this.italic = italic;
            return this;
        }

        public TextBuilder setFont(String font) {
            this.font = font;
            return this;
        }

        public TextBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public TextBuilder setBold(boolean bold) {
            this.bold = bold;
            return this;
        }

        /**
         * Each call returns a new Text from the current settings, so one builder can produce
         * several instances.
         */
        public Text build() {
            return new Text(color, size, text, shadow, font, bold, italic, gravity);
        }
    }
}
