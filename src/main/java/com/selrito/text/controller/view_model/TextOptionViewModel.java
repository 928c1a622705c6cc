/*
 * Observable entry for one text option, holding its name and selected flag; setName notifies on
 * every call, while setSelected notifies only when the flag actually changes, so repeated
 * selection calls cause no extra binding updates.
 */
package com.selrito.text.controller.view_model;

import android.databinding.BaseObservable;

import com.selrito.photo.mixer.BR;

import java.io.Serializable;

public class TextOptionViewModel extends BaseObservable implements Serializable {

    private boolean mSelected;
    private String mName;

    public TextOptionViewModel(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setName(String name) {
        mName = name;
        notifyPropertyChanged(BR.name);
    }

    public void setSelected(boolean selected) {
        if (mSelected == selected) {
            return;
        }
        mSelected = selected;
        notifyPropertyChanged(BR.selected);
    }
}
