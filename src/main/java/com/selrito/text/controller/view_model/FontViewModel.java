/*
 * Observable holder for one font entry and its selected flag; data binding is told through
 * notifyPropertyChanged when either is set, so a bound view can refresh.
 */
package com.selrito.text.controller.view_model;

import android.databinding.BaseObservable;

import com.selrito.photo.mixer.BR;

import java.io.Serializable;

public class FontViewModel extends BaseObservable implements Serializable {

    private CharSequence mFont;
    private boolean mSelected;

    public FontViewModel(CharSequence font) {
        mFont = font;
    }

    public CharSequence getFont() {
        return mFont;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setFont(CharSequence font) {
        mFont = font;
        notifyPropertyChanged(BR.font);
    }

    /**
     * Notifies only when the flag actually flips, unlike setFont, which notifies on every call.
     */
    public void setSelected(boolean selected) {
        if (mSelected != selected) {
            mSelected = selected;
            notifyPropertyChanged(BR.selected);
        }
    }
}
