/*
 * Abstract binding base for a color picker layout: it holds the ColorPickerView taken from the
 * layout, plus the view model and presenter that a concrete subclass stores and binds in the two
 * setters.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.selrito.text.controller.fragment.ColorPickerFragment;
import com.selrito.text.view.ColorPickerView;

public abstract class ColorPickerFragmentBinding extends ViewDataBinding {

    // views
    public final ColorPickerView colorPicker;

    // variables
    protected ColorPickerFragment.ViewModel viewModel;
    protected ColorPickerFragment.ColorPresenter presenter;

    /**
     * localFieldCount is how many observable variables the subclass can register.
     */
    protected ColorPickerFragmentBinding(Object bindingComponent, View root, int localFieldCount
        , ColorPickerView colorPicker
    ) {
        super(bindingComponent, root, localFieldCount);
        this.colorPicker = colorPicker;
    }

    public abstract void setViewModel(ColorPickerFragment.ViewModel viewModel);

    public abstract void setPresenter(ColorPickerFragment.ColorPresenter presenter);
}
