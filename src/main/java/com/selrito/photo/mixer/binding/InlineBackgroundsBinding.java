/*
 * Declares the background-picker layout's four public views and two protected layout variables, a
 * view model and a presenter, which concrete subclasses store through the abstract setters.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import app.background.ui.InlineBackgroundsPresenter;

public abstract class InlineBackgroundsBinding extends ViewDataBinding {
    public final ImageButton addFromGalleryButton;
    public final FrameLayout loadingContainer;
    public final ProgressBar loadingSpinner;
    public final RecyclerView backgroundList;
    /**
     * Written only through setViewModel and read when views are bound.
     */
    protected com.selrito.background.controller.view_model.InlineBackgroundsFragmentViewModel viewModel;
    /**
     * Written through setHandler; the layout variable that maps to it is named presenter.
     */
    protected InlineBackgroundsPresenter handler;

    protected InlineBackgroundsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton addFromGalleryButton
        , FrameLayout loadingContainer
        , ProgressBar loadingSpinner
        , RecyclerView backgroundList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addFromGalleryButton = addFromGalleryButton;
        this.loadingContainer = loadingContainer;
        this.loadingSpinner = loadingSpinner;
        this.backgroundList = backgroundList;
    }

    /**
     * Implementations register the model for change notifications and schedule a rebind.
     */
    public abstract void setViewModel(com.selrito.background.controller.view_model.InlineBackgroundsFragmentViewModel viewModel);

    /**
     * Stores the presenter used when a bound click is handled.
     */
    public abstract void setHandler(InlineBackgroundsPresenter handler);
}
