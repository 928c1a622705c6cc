/*
 * Wraps one Background for a bound list item and exposes its thumbnail size, its recent flag and a
 * selected state. It also carries layout values (new width, new height, column span) that other
 * code computes and sets. The setters for the background, the sizes and the selection notify the
 * binding; the column span is stored without notification.
 */
package com.selrito.background.controller.view_model;

import android.databinding.BaseObservable;

import com.selrito.background.model.entity.Background;
import com.selrito.photo.mixer.BR;

import java.io.Serializable;

public class BackgroundViewModel extends BaseObservable implements Serializable
{
    private Background mBackground;
    private boolean mSelected;
    /**
     * Transient, and field initializers do not run on deserialization, so after restoring this
     * reads 0 rather than 1; the two sizes below also read 0.
     */
    private transient int columnSpan = 1;

    private transient int newHeight;
    private transient int newWidth;

    public BackgroundViewModel(Background background) {
        mBackground = background;
    }

    public Background getBackground() {
        return mBackground;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public int getHeight() {
        // Width and height are read from the wrapped background's thumbnail, so these getters need
        // a non-null background.
        return mBackground.getThumbnailHeight();
    }

    public int getNewHeight() {
        return newHeight;
    }

    public int getNewWidth() {
        return newWidth;
    }

    public int getWidth() {
        return mBackground.getThumbnailWidth();
    }

    public boolean isRecent() {
        return mBackground.isRecent();
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setBackground(Background background) {
        mBackground = background;
        notifyPropertyChanged(BR.background);
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public void setNewHeight(int newHeight) {
        this.newHeight = newHeight;
        notifyPropertyChanged(BR.newHeight);
    }

    public void setNewWidth(int newWidth) {
        this.newWidth = newWidth;
        notifyPropertyChanged(BR.newWidth);
    }

    public void setSelected(boolean selected) {

        // Notifies only on an actual change, so repeated calls with the same value cause no
        // rebind.
        if(mSelected != selected) {
            mSelected = selected;
            notifyPropertyChanged(BR.selected);
        }
    }
}
