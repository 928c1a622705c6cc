/*
 * Connects a single ColorPickerView to a fragment view model and presenter through the Android
 * data binding library. Setters and view-model property events OR bits into mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits and updates only the picker
 * properties they cover. The start color flows from the view model into the picker, and picked
 * colors flow back through colorChangedListener to onColorSelected and on to the presenter. The
 * constructor's invalidateAll sets the one bit that attaches that listener.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.selrito.photo.mixer.listener.IndexedColorListener;
import com.selrito.text.controller.fragment.ColorPickerFragment;
import com.selrito.text.view.ColorPickerView;
import com.selrito.photo.mixer.BR;

public class ColorPickerBinding extends ColorPickerFragmentBinding  implements IndexedColorListener.ColorSelectCallback {
    private static final SparseIntArray sViewsWithIds = null;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Bits: 1 is a new view model or all of its fields changed, 2 is the presenter, 4 is the
     * startColor property and 8 is the initial full bind. Every read and write happens under
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;
    private final ColorPickerView.ColorChangedListener colorChangedListener;

    public ColorPickerBinding(DataBindingComponent bindingComponent,
                              View root) {
        // mapBindings collects the single tagged view, the color picker, into bindings[0].
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1,
                sIncludes, sViewsWithIds));
    }

    private ColorPickerBinding(DataBindingComponent bindingComponent,
                               View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (ColorPickerView) bindings[0]
        );
        // Clears the binding tag that mapBindings used to find the view.
        this.colorPicker.setTag(null);
        setRootTag(root);
        // Gets this binding as its ColorSelectCallback, with id 1.
        this.colorChangedListener = new IndexedColorListener(this, 1);
        invalidateAll();
    }

    /**
     * Called from onFieldChange with the id of a changed view-model property. Returns true only
     * for ids it maps to a dirty bit, so other properties trigger no rebind.
     */
    private boolean onChangeViewModel(ColorPickerFragment.ViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == BR.startColor) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ColorPickerFragment.ViewModel ViewModel) {
        // Slot 0 is the one observable field declared to super, so the new view model's property
        // changes come back as onFieldChange with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setPresenter(ColorPickerFragment.ColorPresenter Presenter) {
        // Not registered for observation. The presenter is read only when a color is picked, so
        // bit 2 leads to no view update in executeBindings.
        this.presenter = Presenter;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.selrito.text.controller.fragment.ColorPickerFragment.ViewModel) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((com.selrito.text.controller.fragment.ColorPickerFragment.ColorPresenter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((ColorPickerFragment.ViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags under the lock means a change that arrives while binding
        // sets fresh bits and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // field declarations
        int viewModelStartColor = 0;
        com.selrito.text.controller.fragment.ColorPickerFragment.ViewModel viewModel = this.viewModel;

        // Mask 13 is bits 1, 4 and 8: a new view model, a startColor change or the initial bind.
        // For example, setPresenter alone sets 2, and 2 & 13 is 0, so the picker is left alone. A
        // null view model leaves the color at 0, and 0 is pushed.
        if ((dirtyFlags & 13) != 0) {
            if (viewModel != null) {
                // read viewModel.getStartColor()
                viewModelStartColor = viewModel.getStartColor();
            }
        }
        // Only the initial-bind bit attaches the listener, and it is the same final instance every
        // time.
        if ((dirtyFlags & 8) != 0) {

            this.colorPicker.setOnColorChanged(this.colorChangedListener);
        }
        if ((dirtyFlags & 13) != 0) {
            this.colorPicker.setStartColor(viewModelStartColor);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, leaving only bit 8. Bit 8 is in both masks, so the next
            // pass reads and pushes everything.
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public final void onColorSelected(int index, int color) {
        // Reads the field once so the null check and the call use the same reference. The index is
        // ignored, and with no presenter the pick is dropped.
        ColorPickerFragment.ColorPresenter presenter = this.presenter;
        if ((presenter != null) ? true : false) {

            presenter.selectColor(color);
        }
    }

}
