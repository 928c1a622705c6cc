/*
 * Binds an aspect-ratio item: a RatioViewModel's ratio text and selected flag drive the button's
 * text and selected state. setViewModel registers the model under local id 0, so its property
 * changes come back through onFieldChange, which marks text (0x2) or selection (0x4).
 * executeBindings() reads and applies only what those bits ask for; a new model (0x1) or a full
 * invalidate (0x8) refreshes both.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import com.selrito.photo.mixer.BR;

public class RatioItemBinding extends AbstractRatioBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view needs lookup by id; both views carry binding expressions and are found through
        // their layout tags.
        sViewsWithIds = null;
    }
    private final FrameLayout frameLayout;

    public RatioItemBinding(DataBindingComponent bindingComponent, View root) {
        // 2 view slots: the outer frame at 0 and the button at 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private RatioItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            );
        this.button.setTag(null);
        this.frameLayout = (android.widget.FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in every mask in executeBindings(), so it alone forces both the text and the selected
                // state to refresh.
                mDirtyFlags = 0x8L;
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
    public void setViewModel(com.selrito.crop.controller.view_model.RatioViewModel viewModel) {
        // Registering at local id 0 replaces any earlier model, so only the new model's ratioText
        // and selected changes reach onFieldChange.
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
            setViewModel((com.selrito.crop.controller.view_model.RatioViewModel) variable);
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
                return onChangeViewModel((com.selrito.crop.controller.view_model.RatioViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * _all sets 0x1, which is in both masks, so text and selection both refresh; ratioText and
     * selected each set a bit that is in only one mask.
     */
    private boolean onChangeViewModel(com.selrito.crop.controller.view_model.RatioViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.ratioText) {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        else if (fieldId == BR.selected) {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
        com.selrito.crop.controller.view_model.RatioViewModel viewModel = this.viewModel;
        java.lang.String viewModelRatioText = null;

        // 0xd is 0x8, 0x4 and 0x1 (selection); 0xb is 0x8, 0x2 and 0x1 (text). For example, a
        // ratioText change sets 0x2: 0x2 and 0xd share no bit, so selected is not read, while 0x2
        // and 0xb do, so only the text is fetched and set.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                if(viewModel != null) {
                    // read ViewModel.selected
                    viewModelSelected = viewModel.isSelected();
                }
            }
            if ((dirtyFlags & 0xbL) != 0) {
                if(viewModel != null) {
                    // read ViewModel.ratioText
                    viewModelRatioText = viewModel.getRatioText();
                }
            }
        }
        // With a null model the button gets null text and, in the next block, an unselected state.
        if ((dirtyFlags & 0xbL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.button, viewModelRatioText);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.button.setSelected(viewModelSelected);
        }
    }
    /**
     * Replaced by 0x8 when the constructor calls invalidateAll(), before any bind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
