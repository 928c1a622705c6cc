/*
 * Abstract data-binding base for a fonts list. It keeps the RecyclerView and the FontsViewModel
 * and leaves both setters to a subclass such as FontsListBinding.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrito.text.controller.view_model.FontsViewModel;
import core.kit.text.controller.presenter.FontsPresenter;

public abstract class FontsBaseBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    /**
     * Written by FontsListBinding.setViewModel and read in its executeBindings.
     */
    protected FontsViewModel viewModel;

    protected FontsBaseBinding(Object bindingComponent, View root, int localFieldCount
            , RecyclerView recyclerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(FontsViewModel viewModel);

    public abstract void setFontsPresenter(FontsPresenter fontsPresenter);

}
