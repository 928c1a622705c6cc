/*
 * Base for a text-option binding that holds the options layout and a text-option view model; a
 * subclass supplies the layout view from the inflated layout.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

public abstract class AbstractTextOptionBinding extends ViewDataBinding {

    public final LinearLayout optionsLayout;

    /**
     * There is no setter body here, so only a subclass's setViewModel assigns this field.
     */
    protected com.selrito.text.controller.view_model.TextOptionViewModel viewModel;

    protected AbstractTextOptionBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout optionsLayout
        ) {
        super(bindingComponent, root, localFieldCount);
        this.optionsLayout = optionsLayout;
    }

    public abstract void setViewModel(com.selrito.text.controller.view_model.TextOptionViewModel viewModel);

}
