/*
 * Abstract base for a layout binding that exposes an edit text, a linear layout, a tab container
 * and a tab layout, plus presenter and view model fields. The four views are final and set once by
 * the constructor. The presenter and view model are stored through the abstract setters, which a
 * concrete binding must implement.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;

import app.modules.text.controller.presenter.TextPresenter;
import com.selrito.text.controller.view_model.TextFragmentViewModel;
import com.selrito.text.view.SmartEditText;
import com.selrito.text.view.SmartLinearLayout;

public abstract class TextFragmentBaseBinding extends ViewDataBinding {

    public final SmartEditText editText;
    public final SmartLinearLayout linearLayout;
    public final FrameLayout tabContainer;
    public final TabLayout tabLayout;
    protected TextPresenter presenter;
    protected TextFragmentViewModel viewModel;

    protected TextFragmentBaseBinding(Object bindingComponent, View root, int localFieldCount, SmartEditText editText, SmartLinearLayout linearLayout, FrameLayout tabContainer, TabLayout tabLayout) {
        super(bindingComponent, root, localFieldCount);
        this.editText = editText;
        this.linearLayout = linearLayout;
        this.tabContainer = tabContainer;
        this.tabLayout = tabLayout;
    }

    public abstract void setPresenter(TextPresenter presenter);

    public abstract void setViewModel(TextFragmentViewModel viewModel);
}
