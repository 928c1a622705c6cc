/*
 * Abstract base for the emoticon item binding. It holds the bound image view plus presenter and
 * view model fields, which EmoticonItemBinding's setters fill and its executeBindings reads.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import app.emoticon.presenter.EmoticonImageBinder;
import com.selrito.emoticon.controller.view_model.EmoticonViewModel;

public abstract class EmoticonBaseBinding extends ViewDataBinding {

    public final ImageView emoticonImage;
    protected EmoticonImageBinder presenter;
    protected EmoticonViewModel viewModel;

    protected EmoticonBaseBinding(Object bindingComponent, View root, int localFieldCount, ImageView emoticonImage) {
        super(bindingComponent, root, localFieldCount);
        this.emoticonImage = emoticonImage;
    }

    public abstract void setPresenter(EmoticonImageBinder presenter);

    public abstract void setViewModel(EmoticonViewModel viewModel);
}
