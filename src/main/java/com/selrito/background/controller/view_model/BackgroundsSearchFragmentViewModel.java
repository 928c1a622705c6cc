/*
 * Holds the state of a background search screen: the pager adapter, the categories, loading and
 * error flags, a cropped bitmap, and a temp-file flag with its URI string. Bound setters notify
 * the binding. Only the categories, the temp-file flag and the URI string are serialized, so the
 * other fields come back false or null after restoring; initAdapter then reattaches an adapter
 * without notifying, while setAdapter notifies.
 */
package com.selrito.background.controller.view_model;

import android.databinding.BaseObservable;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentPagerAdapter;

import com.selrito.background.model.entity.BackgroundCategory;
import com.selrito.photo.mixer.BR;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class BackgroundsSearchFragmentViewModel extends BaseObservable implements  Serializable
{
    private transient FragmentPagerAdapter adapter;
    private transient boolean error;
    private transient boolean loading;
    private List<BackgroundCategory> mCategories;
    private transient Bitmap croppedBackground;
    private boolean mSavingTempFile;
    private String mUriString;

    public BackgroundsSearchFragmentViewModel(FragmentPagerAdapter adapter) {
        error = false;
        loading = false;
        // Starts as an immutable empty list, so callers replace it through setCategories instead
        // of adding to it.
        mCategories = Collections.emptyList();
        this.adapter = adapter;
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public List<BackgroundCategory> getCategories() {
        return mCategories;
    }

    public Bitmap getCroppedBackground() {
        return croppedBackground;
    }

    public String getUriString() {
        return mUriString;
    }

    public void initAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean isCategoriesEmpty() {
        // Null-safe, so after setCategories(null) this reads as empty instead of throwing.
        return mCategories == null || mCategories.isEmpty();
    }

    public boolean isError() {
        return error;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isSavingTempFile() {
        return mSavingTempFile;
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        notifyPropertyChanged(BR.adapter);
    }

    public void setCategories(List<BackgroundCategory> categories) {
        mCategories = categories;
        notifyPropertyChanged(BR.categories);
        // categoriesEmpty is derived from the list, so it is notified along with it.
        notifyPropertyChanged(BR.categoriesEmpty);
    }

    public void setCroppedBackground(Bitmap croppedBackground) {
        // Neither the bitmap nor the URI string notifies the binding when it changes.
        this.croppedBackground = croppedBackground;
    }

    public void setError(boolean error) {
        this.error = error;
        notifyPropertyChanged(BR.error);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyPropertyChanged(BR.loading);
    }

    public void setSavingTempFile(boolean savingTempFile) {
        if(mSavingTempFile != savingTempFile) {
            mSavingTempFile = savingTempFile;
            notifyPropertyChanged(BR.savingTempFile);
        }
    }

    public void setUriString(String uriString) {
        mUriString = uriString;
    }
}
