/*
 * Abstract binding for the text options screen. It holds a single RecyclerView from the subclass
 * constructor, a TextOptionsFragment.ViewModel field filled through setViewModel, and a
 * setPresenter method whose handling each subclass defines.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrito.text.controller.fragment.TextOptionsFragment;

public abstract class TextOptionsFragmentBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    protected TextOptionsFragment.ViewModel mViewModel;


    protected TextOptionsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView recyclerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;

    }

    public abstract void setViewModel(TextOptionsFragment.ViewModel ViewModel);


    public abstract void setPresenter(TextOptionsFragment.OptionsPresenter Presenter);

}
