/*
 * Holds the state bound to the inline backgrounds list: the adapter, a linear layout manager whose
 * direction follows screen orientation, the backgrounds, the selected background, loading, error
 * and temp-file flags, a cropped bitmap and a URI string. The fragment either builds it fresh or
 * restores it from saved state. Only the selected background and the URI string are serialized.
 * After restoring, the fragment calls initAdapter in onCreate and initLayoutManager in
 * onCreateView to rebuild the transient parts without notifying; setAdapter and setLayoutManager
 * notify the binding.
 */
package com.selrito.background.controller.view_model;

import android.content.Context;
import android.content.res.Configuration;
import android.databinding.BaseObservable;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.background.adapter.InlineBackgroundsAdapter;

import com.selrito.background.model.entity.Background;
import com.selrito.photo.mixer.BR;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class InlineBackgroundsFragmentViewModel extends BaseObservable implements Serializable
{
    private transient InlineBackgroundsAdapter adapter;
    private transient LinearLayoutManager layoutManager;
    private Background mSelectedBackground;
    private transient List<Background> backgrounds;

    private transient boolean error;
    private transient boolean loading;
    private transient boolean savingTempFile;
    private transient Bitmap croppedBackground;
    private String mUriString;

    public InlineBackgroundsFragmentViewModel(Context context, Background selectedBackground, InlineBackgroundsAdapter adapter) {
        mSelectedBackground = selectedBackground;
        // Starts as an immutable empty list; after deserialization the constructor does not run,
        // so this field stays null until setBackgrounds is called.
        backgrounds = Collections.emptyList();
        this.adapter = adapter;
        error = false;
        loading = false;
        setLayoutManager(context);
    }

    private void configureLayoutManager(Context context, boolean notify)
    {
        // The manager is backed by the application context so it does not hold the passed context,
        // but the orientation is read from the passed context.
        layoutManager = new LinearLayoutManager(context.getApplicationContext());

        int orientation = context.getResources().getConfiguration().orientation;

        // Portrait lays the list out horizontally; landscape and any other reported orientation
        // lay it out vertically.
        if(orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }else
        {
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }

        if(notify)
        {
            notifyPropertyChanged(BR.layoutManager);
        }
    }

    private void applyAdapter(InlineBackgroundsAdapter backgroundAdapter, boolean notify)
    {
        adapter = backgroundAdapter;

        if(notify)
        {
            notifyPropertyChanged(BR.adapter);
        }
    }

    /**
     * Returned as the base RecyclerView type, so the fragment casts it back to
     * InlineBackgroundsAdapter to reach the selection setter.
     */
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public List<Background> getBackgrounds() {
        return backgrounds;
    }

    public Bitmap getCroppedBackground() {
        return croppedBackground;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public Background getSelectedBackground() {
        return mSelectedBackground;
    }

    public String getUriString() {
        return mUriString;
    }

    public void initAdapter(InlineBackgroundsAdapter backgroundAdapter)
    {
        applyAdapter(backgroundAdapter, false);
    }

    public void initLayoutManager(Context context)
    {
        configureLayoutManager(context, false);
    }

    public boolean isError() {
        return error;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isSavingTempFile() {
        return savingTempFile;
    }

    public void setAdapter( InlineBackgroundsAdapter backgroundAdapter)
    {
        applyAdapter(backgroundAdapter, true);
    }

    public void setBackgrounds(List<Background> backgrounds) {
        this.backgrounds = backgrounds;
    }

    public void setCroppedBackground(Bitmap croppedBackground) {
        this.croppedBackground = croppedBackground;
    }

    public void setError(boolean error) {
        this.error = error;
        notifyPropertyChanged(BR.error);
    }

    public void setLayoutManager(Context context)
    {
        configureLayoutManager(context, true);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyPropertyChanged(BR.loading);
    }

    public void setSavingTempFile(boolean savingTempFile) {
        // Notifies only when the flag actually changes.
        if(this.savingTempFile != savingTempFile){
            this.savingTempFile = savingTempFile;
            notifyPropertyChanged(BR.savingTempFile);
        }
    }

    public void setSelectedBackground(Background selectedBackground) {
        // Does not notify; the fragment clears the adapter's own selection separately after
        // calling this.
        this.mSelectedBackground = selectedBackground;
    }

    public void setUriString(String uriString) {
        mUriString = uriString;
    }
}
