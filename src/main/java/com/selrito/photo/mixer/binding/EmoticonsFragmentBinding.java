/*
 * Abstract binding base for a list layout: it exposes the RecyclerView taken from the layout and
 * keeps the view model and presenter that a concrete subclass stores and binds in the two setters.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.emoticon.presenter.EmoticonsPresenter;
import com.selrito.emoticon.controller.view_model.EmoticonsFragmentViewModel;

public abstract class EmoticonsFragmentBinding extends ViewDataBinding {

    // views
    public final RecyclerView emoticonsList;

    // variables
    protected EmoticonsFragmentViewModel viewModel;
    protected EmoticonsPresenter presenter;

    /**
     * localFieldCount is how many observable variables the subclass can register through
     * updateRegistration.
     */
    protected EmoticonsFragmentBinding(Object bindingComponent, View root, int localFieldCount
        , RecyclerView emoticonsList
    ) {
        super(bindingComponent, root, localFieldCount);
        this.emoticonsList = emoticonsList;
    }

    public abstract void setViewModel(EmoticonsFragmentViewModel viewModel);

    public abstract void setPresenter(EmoticonsPresenter presenter);
}
