/*
 * Base for an aspect-ratio item binding: it holds the item's button and the ratio view model, and
 * a subclass implements setViewModel to bind the button's text and selected state.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

import com.selrito.crop.controller.view_model.RatioViewModel;

public abstract class AbstractRatioBinding extends ViewDataBinding {

    public final Button button;

    protected RatioViewModel viewModel;

    protected AbstractRatioBinding(Object bindingComponent, View root, int localFieldCount
        , Button button
        ) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
    }

    public abstract void setViewModel(RatioViewModel viewModel);

}
