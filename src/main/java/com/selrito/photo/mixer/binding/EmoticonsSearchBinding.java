/*
 * Abstract data-binding base for an emoticon search screen. It holds the progress bar, tab layout
 * and view pager taken from the layout, plus the view model and presenter that a subclass stores
 * when its setters run.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.selrito.emoticon.controller.view_model.EmoticonsSearchFragmentViewModel;
import app.emoticon.presenter.EmoticonSearchPresenter;

public abstract class EmoticonsSearchBinding extends ViewDataBinding {

    public final ProgressBar progressBar;

    public final TabLayout tabLayout;

    public final ViewPager viewPager;

    protected EmoticonsSearchFragmentViewModel viewModel;
    protected EmoticonSearchPresenter presenter;

    /**
     * localFieldCount goes to ViewDataBinding and fixes how many observable slots a subclass may
     * register with updateRegistration.
     */
    protected EmoticonsSearchBinding(Object bindingComponent, View root, int localFieldCount
            , ProgressBar progressBar, TabLayout tabLayout, ViewPager viewPager
    ) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public abstract void setViewModel(EmoticonsSearchFragmentViewModel ViewModel);

    public abstract void setPresenter(EmoticonSearchPresenter presenter);
}
