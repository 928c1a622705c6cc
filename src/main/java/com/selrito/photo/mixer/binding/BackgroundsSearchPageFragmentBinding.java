package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import app.background.ui.BackgroundsSearchPagePresenter;
import com.selrito.background.controller.view_model.BackgroundsSearchPageFragmentViewModel;
import com.selrito.background.view.SmartRecyclerView;

/**
 * Base binding for one search page. It exposes the page list and leaves the view model and handler
 * setters to the subclass.
 */
public abstract class BackgroundsSearchPageFragmentBinding extends ViewDataBinding {

    public final SmartRecyclerView pageList;
    protected BackgroundsSearchPageFragmentViewModel mViewModel;
    protected BackgroundsSearchPagePresenter mHandler;

    /**
     * mRvPageList becomes pageList.
     */
    protected BackgroundsSearchPageFragmentBinding(Object bindingComponent, View root, int localFieldCount, SmartRecyclerView mRvPageList)
    {
        super(bindingComponent, root, localFieldCount);
        this.pageList = mRvPageList;
    }

    public abstract void setViewModel(BackgroundsSearchPageFragmentViewModel viewModel);

    /**
     * Sets the handler that is asked to reload when the retry button is clicked.
     * @param handler The handler of the view.
     */
    public abstract void setHandler(BackgroundsSearchPagePresenter handler);
}
