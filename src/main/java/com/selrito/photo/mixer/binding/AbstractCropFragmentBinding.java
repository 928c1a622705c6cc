/*
 * Declares the crop screen's binding base. It holds the retry button, crop view, list and two
 * spinners that a subclass constructor passes in, plus the presenter and view model fields.
 * Subclasses implement both setters to store the value and mark the views for rebinding.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.selrito.crop.controller.view_model.CropFragmentViewModel;
import app.crop.presenter.CropPresenter;

public abstract class AbstractCropFragmentBinding extends ViewDataBinding {

    public final Button cropRetryButton;

    public final CropImageView cropImageView;

    public final RecyclerView recyclerView;

    public final ProgressBar loadingSpinner;

    public final ProgressBar croppingSpinner;

    /**
     * Assigned only through setCallbacks, so it stays null until a presenter is set; click
     * handling in the subclass reads it at click time.
     */
    protected CropPresenter callbacks;

    protected CropFragmentViewModel viewModel;

    protected AbstractCropFragmentBinding(Object bindingComponent, View root, int localFieldCount
        , Button cropRetryButton
        , CropImageView cropImageView
        , RecyclerView recyclerView
        , ProgressBar loadingSpinner
        , ProgressBar croppingSpinner
        ) {
        // The base must be built before the views are stored; localFieldCount fixes how many
        // observable local ids the subclass may register.
        super(bindingComponent, root, localFieldCount);
        this.cropRetryButton = cropRetryButton;
        this.cropImageView = cropImageView;
        this.recyclerView = recyclerView;
        this.loadingSpinner = loadingSpinner;
        this.croppingSpinner = croppingSpinner;
    }

    public abstract void setCallbacks(CropPresenter callbacks);

    public abstract void setViewModel(CropFragmentViewModel viewModel);

}
