/*
 * Wraps one Layer for data binding and observes it. The wrapper re-fires the layer's selection
 * changes as the bound "selected" property. It lazily builds and caches a small thumbnail of the
 * layer's bitmap. setLayer moves the observer registration from the old layer to the new one and
 * clears the cached thumbnail.
 */
package com.selrito.photomixer.controller.view_model;

import android.content.Context;
import android.databinding.BaseObservable;
import android.graphics.Bitmap;

import app.observer.CustomObservable;
import app.observer.CustomObserver;

import com.selrito.photo.mixer.BR;
import com.selrito.commons.util.UiUtils;
import com.selrito.photomixer.model.Layer;

import java.io.Serializable;

public class LayerViewModel extends BaseObservable implements Serializable, CustomObserver {
    private Layer mLayer;
    /**
     * Transient, so the cached thumbnail is not serialized; getThumbnail(Context) rebuilds it when
     * it is null.
     */
    private transient Bitmap mThumbnail;

    public LayerViewModel(Layer layer) {
        setLayer(layer);
    }

    public Layer getLayer() {
        return mLayer;
    }

    public Bitmap getThumbnail() {
        // Returns only the cached thumbnail, which stays null until getThumbnail(Context) has run
        // for the current layer.
        return mThumbnail;
    }

    public boolean isSelected() {
        return mLayer.isSelected();
    }

    public boolean isTouchable() {
        return mLayer.isTouchable();
    }

    public void setLayer(Layer layer) {
        // Stops observing the layer it replaces, whose thumbnail is dropped too.
        if (mLayer != null) {
            // Unregisters from the old layer so its updates stop reaching this wrapper.
            stopObserving();
        }
        mLayer = layer;
        mThumbnail = null;

        startObserving();
        notifyPropertyChanged(BR.layer);
    }

    public void startObserving() {
        mLayer.addObserver(this);
    }

    public void stopObserving() {
        mLayer.deleteObserver(this);
    }

    @Override
    public void update(CustomObservable o, Object data) {
        Layer.Message message = (Layer.Message) data;

        // Only selection changes reach the binding; every other message is ignored.
        switch (message) {
            case CHANGED_SELECTED:
                notifyPropertyChanged(BR.selected);
                break;
            default:
                break;
        }
    }

    public Bitmap getThumbnail(Context context) {
        if (mLayer.getGraphicalObject() == null) {
            return null;
        }
        Bitmap original = mLayer.getGraphicalObject().mOriginalBitmap;

        if (mThumbnail == null) {
            // The width is fixed at 48dp and the height keeps the aspect ratio: an 800x400 bitmap
            // has ratio 2, and at 2x density gives 96x48 px.
            float ratio = (float) original.getWidth() / (float) original.getHeight();

            mThumbnail = Bitmap.createScaledBitmap(original,
                    (int) Math.ceil(UiUtils.dpToPx(context, 48)), (int) Math.ceil(UiUtils.dpToPx(context, 48) / ratio), true);
        }

        return mThumbnail;
    }
}
