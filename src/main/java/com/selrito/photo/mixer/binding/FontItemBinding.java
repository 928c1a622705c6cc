/*
 * Binds a font list item: the FontViewModel's selected flag drives the selected state of an inner
 * selection frame. Setting the view model or a change to its selected property ORs a bit into
 * mDirtyFlags under this object's lock and requests a rebind. executeBindings() then takes and
 * clears the bits and copies the flag to the frame.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.BR;

public class FontItemBinding extends AbstractFontBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The font text view has an id but no expression, so mapBindings stores it at slot 2 by
        // id, and the constructor passes it to the base class.
        sViewsWithIds.put(R.id.tv_font, 2);
    }
    private final FrameLayout selectionFrame;

    public FontItemBinding(DataBindingComponent bindingComponent, View root) {
        // 3 is the number of view slots: the outer frame at 0, the selection frame at 1 and the
        // id-only text view at 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FontItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        this.frameLayout.setTag(null);
        this.selectionFrame = (android.widget.FrameLayout) bindings[1];
        this.selectionFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is set only here and lies inside the single 0x7 mask, so a full invalidate
                // re-reads selected.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(com.selrito.text.controller.view_model.FontViewModel viewModel) {
        // Local id 0 is the only id allowed by the localFieldCount of 1; registering replaces any
        // model watched before.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.selrito.text.controller.view_model.FontViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.selrito.text.controller.view_model.FontViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * _all sets 0x1 and a selected change sets 0x2; both lie in the 0x7 mask, so either one leads
     * to a fresh read of selected.
     */
    private boolean onChangeViewModel(com.selrito.text.controller.view_model.FontViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.selected) {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelSelected = false;
        com.selrito.text.controller.view_model.FontViewModel viewModel = this.viewModel;

        // Both blocks test 0x7, so any pending bit, whether a new model (0x1), a selected change
        // (0x2) or a full invalidate (0x4), re-reads and applies the flag. With a null model the
        // frame is set to unselected.
        if ((dirtyFlags & 0x7L) != 0) {
            if(viewModel != null) {
                // read ViewModel.selected
                viewModelSelected = viewModel.isSelected();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.selectionFrame.setSelected(viewModelSelected);
        }
    }
    /**
     * Overwritten with 0x4 by invalidateAll() in the constructor, before the first bind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
