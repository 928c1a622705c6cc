package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import ui.mixer.MixerPresenter;
import ui.mixer.MixerTouchController;
import com.selrito.photomixer.controller.view_model.DocumentViewModel;
import com.selrito.photomixer.controller.view_model.PhotoMixerFragmentViewModel;
import com.selrito.photomixer.controller.view_model.PhotoMixerViewModel;
import com.selrito.photomixer.view.PhotoMixerView;

/**
 * Binding for the mixer fragment. It holds fourteen views and five variables, each variable with
 * its own abstract setter.
 */
public abstract class PhotoMixerFragmentBinding extends ViewDataBinding {
    public final ImageButton undoButton;
    public final LinearLayoutCompat leftToolbar;
    public final LinearLayoutCompat rightToolbar;
    public final ProgressBar loadingSpinner;
    public final PhotoMixerView photoMixerView;
    public final Button applyButton;
    public final FrameLayout layerPanel;
    public final FrameLayout maskPanel;
    public final FrameLayout filterPanel;
    public final ImageButton addButton;
    public final ImageButton deleteButton;
    public final ImageButton moreButton;
    public final RecyclerView listView;
    public final ProgressBar progressBar;
    protected MixerPresenter callbacks;
    protected PhotoMixerViewModel mViewModel;
    protected DocumentViewModel documentViewModel;
    protected PhotoMixerFragmentViewModel mFragmentViewModel;
    protected MixerTouchController actions;
    /**
     * Views arrive in the same order as the fields. Several neighbours share a type: four
     * ImageButtons, three FrameLayout panels and two ProgressBars. Swapping two of them in a
     * caller still compiles but wires the wrong view.
     */
    protected PhotoMixerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton undoButton
        , LinearLayoutCompat leftToolbar
        , LinearLayoutCompat rightToolbar
        , ProgressBar loadingSpinner
        , PhotoMixerView photoMixerView
        , Button applyButton
        , FrameLayout layerPanel
        , FrameLayout maskPanel
        , FrameLayout filterPanel
        , ImageButton addButton
        , ImageButton deleteButton
        , ImageButton moreButton
        , RecyclerView listView
        , ProgressBar progressBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.undoButton = undoButton;
        this.leftToolbar = leftToolbar;
        this.rightToolbar = rightToolbar;
        this.loadingSpinner = loadingSpinner;
        this.photoMixerView = photoMixerView;
        this.applyButton = applyButton;
        this.layerPanel = layerPanel;
        this.maskPanel = maskPanel;
        this.filterPanel = filterPanel;
        this.addButton = addButton;
        this.deleteButton = deleteButton;
        this.moreButton = moreButton;
        this.listView = listView;
        this.progressBar = progressBar;
    }

    /**
     * Each setter targets one protected variable. The model fields use an m prefix (mViewModel,
     * mFragmentViewModel) while documentViewModel, callbacks and actions do not.
     */
    public abstract void setCallbacks(MixerPresenter callbacks);

    public abstract void setViewModel(PhotoMixerViewModel viewModel);

    public abstract void setDocumentViewModel(DocumentViewModel documentViewModel);

    public abstract void setFragmentViewModel(PhotoMixerFragmentViewModel FragmentViewModel);

    public abstract void setActions(MixerTouchController actions);
}
