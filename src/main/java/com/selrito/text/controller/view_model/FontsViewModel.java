/*
 * Observable model for a font grid: it holds a fixed font, a RecyclerView adapter, a four-column
 * vertical GridLayoutManager and a list of font items. The constructor empties the list, then
 * builds the layout manager. The init methods for the adapter and layout manager replace them
 * silently, while the matching set methods also call notifyPropertyChanged so bound views pick up
 * the change. The adapter, layout manager and list are transient, so after deserialization they
 * are null until initAdapter, initLayoutManager and init or setFonts run again.
 */
package com.selrito.text.controller.view_model;

import android.content.Context;
import android.databinding.BaseObservable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selrito.photo.mixer.BR;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class FontsViewModel extends BaseObservable implements Serializable {
    private final CharSequence mFont;
    private transient GridLayoutManager layoutManager;
    private transient RecyclerView.Adapter adapter;
    private transient List<Object> fonts;

    public FontsViewModel(Context context, CharSequence font, RecyclerView.Adapter adapter) {
        mFont = font;
        this.adapter = adapter;
        init();
        setLayoutManager(context);
    }

    private void updateLayoutManager(Context context, boolean notify) {
        layoutManager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        if (notify) {
            notifyPropertyChanged(BR.layoutManager);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public CharSequence getFont() {
        return mFont;
    }

    public List<Object> getFonts() {
        return fonts;
    }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void init() {
        // Collections.emptyList is immutable, so callers must swap in a new list through setFonts
        // rather than add to this one.
        fonts = Collections.emptyList();
    }

    public void initAdapter(RecyclerView.Adapter adapter) {
        updateAdapter(adapter, false);
    }

    public void initLayoutManager(Context context) {
        updateLayoutManager(context, false);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        updateAdapter(adapter, true);
    }

    public void setFonts(List<Object> fonts) {
        this.fonts = fonts;
    }

    public void setLayoutManager(Context context) {
        updateLayoutManager(context, true);
    }

    private void updateAdapter(RecyclerView.Adapter adapter, boolean notify) {
        this.adapter = adapter;
        if (notify) {
            notifyPropertyChanged(BR.adapter);
        }
    }
}
