/*
 * Declares typed handles for a filter dialog's preview image, loading spinner and layout, list
 * layout and filter list, plus the bound view model. The concrete subclass supplies the views and
 * implements setViewModel.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selrito.filter.controller.view_model.FilterDialogViewModel;

public abstract class FilterDialogBinding extends ViewDataBinding {

    public final ImageView imagePreview;
    public final ProgressBar loadingSpinner;
    public final RelativeLayout loadingLayout;
    public final LinearLayout listLayout;
    public final RecyclerView filterList;
    protected FilterDialogViewModel mViewModel;

    /**
     * The five views arrive already looked up and are stored in this parameter order.
     */
    protected FilterDialogBinding(Object bindingComponent, View root, int localFieldCount, ImageView mIvAdjustPhoto, ProgressBar mPbLoadingSpinner, RelativeLayout mRlLoadingSpinner, LinearLayout mLaFilterList, RecyclerView mRvFilters)
    {
        super(bindingComponent, root, localFieldCount);
        this.imagePreview = mIvAdjustPhoto;
        this.loadingSpinner = mPbLoadingSpinner;
        this.loadingLayout = mRlLoadingSpinner;
        this.listLayout = mLaFilterList;
        this.filterList = mRvFilters;
    }
    public abstract void setViewModel(FilterDialogViewModel viewModel);

    /**
     * Returns the last value passed to setViewModel, or null before one is set.
     */
    public FilterDialogViewModel getViewModel() {
        return mViewModel;
    }
}
