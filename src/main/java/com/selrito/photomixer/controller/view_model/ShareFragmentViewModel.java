/*
 * Holds the share screen's original and current image for data binding, with saving, overlap and
 * availability flags. setOriginalImage sets both images without notifying. reset restores the
 * original as the current image. Only the current image and the saving flag notify observers, and
 * only when their value changes.
 */
package com.selrito.photomixer.controller.view_model;

import android.databinding.BaseObservable;
import android.graphics.Bitmap;

import com.selrito.photo.mixer.BR;

import java.io.Serializable;

public class ShareFragmentViewModel extends BaseObservable implements Serializable {
    /**
     * Bitmaps and the saving flag are transient; the URI string, overlap and availability flags
     * are serialized.
     */
    private transient Bitmap originalImage;
    private transient Bitmap currentImage;
    private transient boolean savingTempFile;
    private String mUriString;
    private boolean mIsFragmentOverlapping;
    private boolean mIsRsAvailable;

//	-------------- PUBLIC METHODS --------------

    public Bitmap getCurrentImage() {
        return currentImage;
    }

    public Bitmap getOriginalImage() {
        return originalImage;
    }

    public String getUriString() {
        return mUriString;
    }

    public boolean isFragmentOverlapping() {
        return mIsFragmentOverlapping;
    }

    public boolean isRsAvailable() {
        return mIsRsAvailable;
    }

    public boolean isSavingTempFile() {
        return savingTempFile;
    }

    public void reset() {
        // Notifies only if the current image is a different object from the original.
        setCurrentImage(originalImage);
    }

    public void setCurrentImage(Bitmap currentImage) {
        // Compares references, so a different Bitmap with the same pixels still notifies.
        if (this.currentImage != currentImage) {
            this.currentImage = currentImage;
            notifyPropertyChanged(BR.currentImage);
        }
    }

    public void setFragmentOverlapping(boolean isFragmentOverlapping) {
        mIsFragmentOverlapping = isFragmentOverlapping;
    }

    public void setOriginalImage(Bitmap originalImage) {
        this.originalImage = originalImage;
        // Sets the current image directly, so no currentImage notification is sent here.
        currentImage = originalImage;
    }

    public void setRsAvailable(boolean isRsAvailable) {
        mIsRsAvailable = isRsAvailable;
    }

    public void setSavingTempFile(boolean savingTempFile) {
        if (this.savingTempFile != savingTempFile) {
            this.savingTempFile = savingTempFile;
            notifyPropertyChanged(BR.savingTempFile);
        }
    }

    public void setUriString(String uriString) {
        mUriString = uriString;
    }
}
