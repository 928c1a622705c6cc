/*
 * Abstract binding for a background list item. It holds the item's ImageView, which a subclass
 * constructor passes in, and the presenter and view model that subclasses store through the two
 * abstract setters and read when they refresh the views.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import app.background.ui.ThumbnailBinder;
import com.selrito.background.controller.view_model.BackgroundViewModel;

public abstract class BackgroundItemBinding extends ViewDataBinding {

    public final ImageView imageView;

    protected ThumbnailBinder mPresenter;
    protected BackgroundViewModel mViewModel;


    protected BackgroundItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;

    }
    public abstract void setPresenter(ThumbnailBinder Presenter);

    public abstract void setViewModel(BackgroundViewModel ViewModel);

}
