/*
 * Binding state for the category pager: loading and error flags, a FragmentPagerAdapter and the
 * list of emoticon categories. Only the category list is serialized, so after deserialization the
 * flags read false and the adapter is null until initAdapter restores it; unlike setAdapter,
 * initAdapter raises no change event.
 */
package com.selrito.emoticon.controller.view_model;

import android.databinding.BaseObservable;
import android.support.v4.app.FragmentPagerAdapter;

import com.selrito.emoticon.model.entity.EmoticonsCategory;
import com.selrito.photo.mixer.BR;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class EmoticonsSearchFragmentViewModel extends BaseObservable implements Serializable
{
    private transient boolean                  loading = false;
    private transient boolean                  error = false;
    private transient FragmentPagerAdapter     adapter;
    private           List<EmoticonsCategory>  mEmoticonsCategories = Collections.emptyList();

    public EmoticonsSearchFragmentViewModel(final FragmentPagerAdapter adapter)
    {
        this.adapter = adapter;
    }

    public FragmentPagerAdapter getAdapter() { return adapter; }

    public List<EmoticonsCategory> getEmoticonsCategories() { return mEmoticonsCategories; }

    public void initAdapter(final FragmentPagerAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * Null counts as empty as well as an empty list, so this reads true before categories arrive
     * and after setEmoticonsCategories(null).
     */
    public boolean isEmoticonsCategoriesEmpty() { return mEmoticonsCategories == null || mEmoticonsCategories.isEmpty(); }

    public boolean isError() { return error; }

    public boolean isLoading() { return loading; }

    public void setAdapter(final FragmentPagerAdapter adapter)
    {
        this.adapter = adapter;
        notifyPropertyChanged(BR.adapter);
    }

    public void setEmoticonsCategories(final List<EmoticonsCategory> emoticonsCategories)
    {
        this.mEmoticonsCategories = emoticonsCategories;
        notifyPropertyChanged(BR.emoticonsCategories);
        // The empty flag has no field of its own and derives from the list, so it is notified
        // together with the list or views bound to it would keep the old value.
        notifyPropertyChanged(BR.emoticonsCategoriesEmpty);
    }

    public void setError(final boolean error)
    {
        this.error = error;
        notifyPropertyChanged(BR.error);
    }

    public void setLoading(final boolean loading)
    {
        this.loading = loading;
        notifyPropertyChanged(BR.loading);
    }
}
