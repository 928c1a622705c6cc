/*
 * Holds one page of the background search: its category, the backgrounds shown, loading and error
 * flags, a viewport-aware adapter and a flexbox layout manager. Only the category is serialized.
 * After restoring, init() puts back an empty list, initAdapter reattaches an adapter and
 * initLayoutManager builds a new layout manager; these three do not notify the binding, while the
 * matching set methods do.
 */
package com.selrito.background.controller.view_model;

import android.content.Context;
import android.databinding.BaseObservable;

import app.recycler.base.ViewportAwareAdapter;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.selrito.background.model.entity.Background;
import com.selrito.background.model.entity.BackgroundCategory;
import com.selrito.photo.mixer.BR;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class BackgroundsSearchPageFragmentViewModel extends BaseObservable implements Serializable
{
    private BackgroundCategory mBackgroundCategory;

    private transient boolean error;
    private transient boolean loading;
    private transient ViewportAwareAdapter adapter;
    private transient FlexboxLayoutManager layoutManager;
    private transient List<Background> backgrounds;

    public BackgroundsSearchPageFragmentViewModel(Context context, BackgroundCategory category, ViewportAwareAdapter adapter) {
        error = false;
        loading = false;
        mBackgroundCategory = category;
        // The list is set first, so getBackgrounds does not return null on a newly built object;
        // the adapter is assigned directly, and the layout manager is built through the notifying
        // path even though no callback can be registered yet.
        init();
        this.adapter = adapter;
        setLayoutManager(context);
    }

    private void configureLayoutManager(Context context, boolean notify)
    {
        // A new manager is created on every call, and its flex settings are applied before the
        // binding is told.
        layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexDirection(0);
        layoutManager.setFlexWrap(1);
        layoutManager.setJustifyContent(0);
        layoutManager.setAlignItems(4);

        if(notify) {
            notifyPropertyChanged(BR.layoutManager);
        }
    }

    private void applyAdapter(ViewportAwareAdapter adapter, boolean notify)
    {
        this.adapter = adapter;

        if(notify) {
            notifyPropertyChanged(BR.adapter);
        }
    }

    public ViewportAwareAdapter getAdapter() {
        return adapter;
    }

    public BackgroundCategory getBackgroundCategory() {
        return mBackgroundCategory;
    }

    public List<Background> getBackgrounds() {
        return backgrounds;
    }

    public FlexboxLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void init()
    {
        backgrounds = Collections.emptyList();
    }

    public void initAdapter(ViewportAwareAdapter adapter) {
        applyAdapter(adapter, false);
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

    public void setAdapter(ViewportAwareAdapter adapter) {
        applyAdapter(adapter, true);
    }

    public void setBackgrounds(List<Background> backgrounds) {
        // Not notified, so a bound view does not learn of the new list through this call.
        this.backgrounds = backgrounds;
    }

    public void setError(boolean error) {
        this.error = error;
        notifyPropertyChanged(BR.error);
    }

    public void setLayoutManager(Context context) {
        configureLayoutManager(context, true);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyPropertyChanged(BR.loading);
    }
}
