/*
 * Declares typed view handles and bindable variables for a search screen with tabs, a pager, a
 * content frame and two spinners. A concrete subclass supplies the views and implements the
 * setters that feed the view model and the retry handler into the layout.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.background.ui.BackgroundCategoryLoader;
import com.selrito.background.controller.view_model.BackgroundsSearchFragmentViewModel;

public abstract class BackgroundsSearchFragmentBinding extends ViewDataBinding {

    /**
     * Set through setViewModel; the subclass reads its state each time bindings run.
     */
    protected BackgroundsSearchFragmentViewModel mViewModel;
    public final FrameLayout contentFrame;
    public final ProgressBar loadingSpinner;
    public final TabLayout searchTabLayout;
    public final ViewPager viewPager;
    public final ProgressBar processingSpinner;
    protected BackgroundCategoryLoader mHandler;

    /**
     * The five views arrive already looked up, in this parameter order, and are kept in the public
     * final fields.
     */
    protected BackgroundsSearchFragmentBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout mSoSearchCategoryFrameLayout, ProgressBar mPbLoadingSpinner, TabLayout mEsSearchTabLayout, ViewPager mEsViewPager, ProgressBar mEsSearchProgressBar)
    {
        super(bindingComponent, root, localFieldCount);
        this.contentFrame = mSoSearchCategoryFrameLayout;
        this.loadingSpinner = mPbLoadingSpinner;
        this.searchTabLayout = mEsSearchTabLayout;
        this.viewPager = mEsViewPager;
        this.processingSpinner = mEsSearchProgressBar;
    }
    public abstract void setViewModel(BackgroundsSearchFragmentViewModel viewModel);

    /**
     * Sets the handler that is asked to reload when the retry button is clicked.
     * @param handler The handler of the view.
     */
    public abstract void setHandler(BackgroundCategoryLoader handler);
}
