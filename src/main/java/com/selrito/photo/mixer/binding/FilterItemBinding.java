/*
 * Abstract binding for a filter list item. It exposes the item's ImageView, FrameLayout and
 * TextView, which a subclass constructor hands in, and a FilterViewModel field that subclasses
 * fill through setViewModel and read when they refresh those views.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.filter.controller.view_model.FilterViewModel;

public abstract class FilterItemBinding extends ViewDataBinding {

    public final ImageView imageView;
    public final FrameLayout frameLayout;
    public final TextView textView;

    protected FilterViewModel mViewModel;


    protected FilterItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView
        , FrameLayout frameLayout
        , TextView textView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.frameLayout = frameLayout;
        this.textView = textView;
    }
    public abstract void setViewModel(FilterViewModel ViewModel);

}
