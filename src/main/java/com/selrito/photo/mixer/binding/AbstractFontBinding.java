/*
 * Base for a font list item binding: it keeps the item's outer frame and text view and the font
 * view model that a subclass setter stores and binds.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class AbstractFontBinding extends ViewDataBinding {

    public final FrameLayout frameLayout;

    public final TextView textView;

    /**
     * Written by the subclass's setViewModel, which also registers it under a local id so its
     * property changes reach the binding.
     */
    protected com.selrito.text.controller.view_model.FontViewModel viewModel;

    protected AbstractFontBinding(Object bindingComponent, View root, int localFieldCount
        , FrameLayout frameLayout
        , TextView textView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.frameLayout = frameLayout;
        this.textView = textView;
    }

    public abstract void setViewModel(com.selrito.text.controller.view_model.FontViewModel viewModel);

}
