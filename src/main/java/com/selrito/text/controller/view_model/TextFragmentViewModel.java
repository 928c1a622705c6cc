/*
 * Observable state of the text editor: the text, colour, font, gravity and the shadow, bold and
 * italic flags, all seeded through the constructor. Each setter stores the value and calls
 * notifyPropertyChanged so bound views update. The colour, font, gravity and text setters return
 * early without notifying when the value is unchanged, while the bold, italic and shadow setters
 * notify on every call.
 */
package com.selrito.text.controller.view_model;

import android.databinding.BaseObservable;

import com.selrito.photo.mixer.BR;

import java.io.Serializable;

public class TextFragmentViewModel extends BaseObservable implements Serializable {

    private String mText;
    private boolean mIsShadow;
    private CharSequence mFont;
    private int mColor;
    private int mGravity;
    private boolean mIsBold;
    private boolean mIsItalic;

    public TextFragmentViewModel(String text, int color, CharSequence font,
                                 int gravity, boolean isShadow, boolean isBold, boolean isItalic) {
        mColor = color;
        mFont = font;
        mText = text;
        mGravity = gravity;
        mIsShadow = isShadow;
        mIsBold = isBold;
        mIsItalic = isItalic;
    }

    public int getColor() {
        return mColor;
    }

    public CharSequence getFont() {
        return mFont;
    }

    public int getGravity() {
        return mGravity;
    }

    public String getText() {
        return mText;
    }

    public boolean isBold() {
        return mIsBold;
    }

    public boolean isItalic() {
        return mIsItalic;
    }

    public boolean isShadow() {
        return mIsShadow;
    }

    public void setBold(boolean bold) {
        mIsBold = bold;
        notifyPropertyChanged(BR.bold);
    }

    public void setColor(int color) {
        if (mColor == color) {
            return;
        }
        mColor = color;
        notifyPropertyChanged(BR.color);
    }

    public void setFont(CharSequence font) {
        // equals is called on the stored font, so it must be non-null here; passing an equal font
        // leaves the model untouched and observers hear nothing.
        if (mFont.equals(font)) {
            return;
        }
        mFont = font;
        notifyPropertyChanged(BR.font);
    }

    public void setGravity(int gravity) {
        if (mGravity == gravity) {
            return;
        }
        mGravity = gravity;
        notifyPropertyChanged(BR.gravity);
    }

    public void setItalic(boolean italic) {
        mIsItalic = italic;
        notifyPropertyChanged(BR.italic);
    }

    public void setShadow(boolean shadow) {
        mIsShadow = shadow;
        notifyPropertyChanged(BR.shadow);
    }

    public void setText(String text) {
        // Same precondition as setFont: the stored text must be non-null because equals is called
        // on it.
        if (mText.equals(text)) {
            return;
        }
        mText = text;
        notifyPropertyChanged(BR.text);
    }
}
