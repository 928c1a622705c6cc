/*
 * Declares the mixer screen's binding: fourteen public view references fixed at construction, plus
 * five protected layout variables (presenter callbacks, three view models and a touch controller).
 * Each variable is written through an abstract setter that a concrete subclass implements.
 */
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

public abstract class PhotoMixerFragmentBinding extends ViewDataBinding {
    /**
     * The final view fields are set once from views the subclass has already resolved and do not
     * change for the life of the binding.
     */
    public final ImageButton removeLayerButton;
    public final LinearLayoutCompat layersContainer;
    public final LinearLayoutCompat topContainer;
    public final ProgressBar loadingSpinner;
    public final PhotoMixerView photoMixerView;
    public final Button retryButton;
    public final FrameLayout rootFrame;
    public final FrameLayout panelContainer;
    public final FrameLayout mixerFrame;
    public final ImageButton backgroundsButton;
    public final ImageButton emoticonsButton;
    public final ImageButton textButton;
    public final RecyclerView listView;
    public final ProgressBar progressBar;
    /**
     * These variables start null and hold whatever the matching setter last stored; nothing in
     * this class reads them.
     */
    protected MixerPresenter callbacks;
    protected PhotoMixerViewModel mViewModel;
    protected DocumentViewModel documentViewModel;
    protected PhotoMixerFragmentViewModel mFragmentViewModel;
    protected MixerTouchController actions;
    /**
     * _localFieldCount tells ViewDataBinding how many observable slots the subclass will register.
     */
    protected PhotoMixerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton removeLayerButton
        , LinearLayoutCompat layersContainer
        , LinearLayoutCompat topContainer
        , ProgressBar loadingSpinner
        , PhotoMixerView photoMixerView
        , Button retryButton
        , FrameLayout rootFrame
        , FrameLayout panelContainer
        , FrameLayout mixerFrame
        , ImageButton backgroundsButton
        , ImageButton emoticonsButton
        , ImageButton textButton
        , RecyclerView listView
        , ProgressBar progressBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.removeLayerButton = removeLayerButton;
        this.layersContainer = layersContainer;
        this.topContainer = topContainer;
        this.loadingSpinner = loadingSpinner;
        this.photoMixerView = photoMixerView;
        this.retryButton = retryButton;
        this.rootFrame = rootFrame;
        this.panelContainer = panelContainer;
        this.mixerFrame = mixerFrame;
        this.backgroundsButton = backgroundsButton;
        this.emoticonsButton = emoticonsButton;
        this.textButton = textButton;
        this.listView = listView;
        this.progressBar = progressBar;
    }

    /**
     * Each abstract setter leaves storing the value, dirty tracking and rebinding to the subclass.
     */
    public abstract void setCallbacks(MixerPresenter callbacks);

    public abstract void setViewModel(PhotoMixerViewModel viewModel);

    public abstract void setDocumentViewModel(DocumentViewModel documentViewModel);

    public abstract void setFragmentViewModel(PhotoMixerFragmentViewModel FragmentViewModel);

    /**
     * The touch controller is stored under the variable name actions, like the other variables.
     */
    public abstract void setActions(MixerTouchController actions);
}
