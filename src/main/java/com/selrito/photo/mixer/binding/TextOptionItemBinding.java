/*
 * Binds one text option row: a name label and a selection marker image are driven by a
 * TextOptionViewModel using Android data binding. setViewModel and the model's name and selected
 * changes set bits in a dirty mask under the object's lock. executeBindings then clears the mask
 * and updates only the views whose bits are set.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.bindings.ViewBindings;
import com.selrito.text.controller.view_model.TextOptionViewModel;
import com.selrito.photo.mixer.BR;

public class TextOptionItemBinding extends AbstractTextOptionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bits: 1 view model replaced or wholly changed, 2 name, 4 selected, 8 full invalidation. It
     * is -1 until the constructor's invalidateAll sets it to 8.
     */
    private long mDirtyFlags = -1L;
    private final TextView nameText;
    private final ImageView selectedImage;

    public TextOptionItemBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root layout at 0, the name text at 1, the selected image at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    public void setViewModel(TextOptionViewModel viewModel) {
        // Local field 0, matched by case 0 in onFieldChange.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    public void invalidateAll() {
        // Marks every binding dirty so the next pass rebinds all views.
        synchronized (this) {
            this.mDirtyFlags = 8L;
        }

        requestRebind();
    }

    private TextOptionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (LinearLayout) bindings[0]);
        this.optionsLayout.setTag(null);
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        this.selectedImage = (ImageView) bindings[2];
        this.selectedImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // viewModel is the only variable this layout accepts; any other id, including presenter,
        // returns false.
        if (BR.viewModel == variableId) {
            setViewModel((com.selrito.text.controller.view_model.TextOptionViewModel) variable);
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
                return this.onChangeViewModel((TextOptionViewModel) object, fieldId);
        }

        return false;
    }

    private boolean onChangeViewModel(TextOptionViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        }
        if (fieldId == BR.name) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        }
        if (fieldId == BR.selected) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        }

        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so changes made during the pass schedule a new
            // one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String name = null;
        // With a null view model, the label gets null text and the marker gets false.
        boolean selected = false;

        TextOptionViewModel viewModel = this.viewModel;
        if ((dirtyFlags & 15) != 0L) {
            // 11 = 8|2|1: the name is re-read on invalidation, on a new model, or on a name
            // change, but not on a selected-only change.
            if ((dirtyFlags & 11) != 0L) {
                if (viewModel != null) {
                    name = viewModel.getName();
                }
            }
            // 13 = 8|4|1, the same shape for the selected flag.
            if ((dirtyFlags & 13) != 0L) {
                if (viewModel != null) {
                    selected = viewModel.isSelected();
                }
            }
        }

        // Example: a change to selected alone leaves dirtyFlags = 4. Since 4 & 11 is 0, the name
        // text is untouched, and since 4 & 13 is 4, only the image visibility updates.
        if ((dirtyFlags & 11) != 0L) {
            TextViewBindingAdapter.setText(this.nameText, name);
        }
        if ((dirtyFlags & 13) != 0L) {
            ViewBindings.setVisible(this.selectedImage, Boolean.valueOf(selected));
        }

    }
}
