/*
 * Binding state for a list of emoticons in one category: loading and error flags, the item list, a
 * RecyclerView adapter and a Flexbox layout manager. setAdapter, setLayoutManager, setLoading and
 * setError raise a property change for their binding id, while initAdapter and initLayoutManager
 * assign the same fields silently. Only the category takes part in Java serialization, so a
 * deserialized instance needs initAdapter and initLayoutManager before its views are bound again.
 */
package com.selrito.emoticon.controller.view_model;

import android.content.Context;
import android.databinding.BaseObservable;
import android.support.v7.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.selrito.emoticon.model.entity.Emoticon;
import com.selrito.emoticon.model.entity.EmoticonsCategory;
import com.selrito.photo.mixer.BR;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class EmoticonsFragmentViewModel extends BaseObservable implements Serializable
{
    /**
     * Being transient, after deserialization loading and error read false, and emoticons,
     * layoutManager and adapter are null rather than an empty list.
     */
    private transient boolean                  loading;
    private transient boolean                  error;
    private transient FlexboxLayoutManager     layoutManager;
    private transient List<Emoticon>           emoticons;
    private           EmoticonsCategory        mEmoticonsCategory;
    private transient RecyclerView.Adapter     adapter;

    public EmoticonsFragmentViewModel(final Context context, final EmoticonsCategory emoticonsCategory,
                                      final RecyclerView.Adapter adapter)
    {
        emoticons = Collections.emptyList();
        this.mEmoticonsCategory = emoticonsCategory;
        this.adapter = adapter;
        this.loading = false;
        this.error = false;
        // The constructor goes through the notifying path, which has no effect because nothing can
        // be registered on a new object yet.
        setLayoutManager(context);
    }

    private void configureLayoutManager(final Context context, final boolean notifyChange)
    {
        // A new manager is built on each call and holds the application context rather than the
        // Context passed in.
        this.layoutManager = new FlexboxLayoutManager(context.getApplicationContext());
        this.layoutManager.setFlexDirection(0);
        this.layoutManager.setFlexWrap(1);
        this.layoutManager.setJustifyContent(2);
        this.layoutManager.setAlignItems(4);
        if (notifyChange)
        {
            notifyPropertyChanged(BR.layoutManager);
        }
    }

    public RecyclerView.Adapter getAdapter() { return adapter; }

    public List<Emoticon> getEmoticons() { return emoticons; }

    public EmoticonsCategory getEmoticonsCategory() { return mEmoticonsCategory; }

    public FlexboxLayoutManager getLayoutManager() { return layoutManager; }

    public void initAdapter(final RecyclerView.Adapter adapter)
    {
        setAdapterInternal(adapter, false);
    }

    public void initLayoutManager(final Context context)
    {
        configureLayoutManager(context, false);
    }

    public boolean isError() { return error; }

    public boolean isLoading() { return loading; }

    public void setAdapter(final RecyclerView.Adapter adapter)
    {
        setAdapterInternal(adapter, true);
    }

    private void setAdapterInternal(final RecyclerView.Adapter adapter, final boolean notifyChange)
    {
        this.adapter = adapter;
        if (notifyChange)
        {
            notifyPropertyChanged(BR.adapter);
        }
    }

    /**
     * Stores the list reference as given and raises no property change, so bound views only see it
     * when something else triggers a re-read.
     */
    public void setEmoticons(final List<Emoticon> emoticons) { this.emoticons = emoticons; }

    public void setError(final boolean error)
    {
        this.error = error;
        notifyPropertyChanged(BR.error);
    }

    public void setLayoutManager(final Context context)
    {
        configureLayoutManager(context, true);
    }

    public void setLoading(final boolean loading)
    {
        this.loading = loading;
        notifyPropertyChanged(BR.loading);
    }
}
