/*
 * Binds a filter dialog layout to a FilterDialogViewModel: the filtered bitmap goes into the
 * preview image and the applying-filter flag shows a second progress bar, while both spinners get
 * the accent colour once. setViewModel registers the model in observer slot 0, and setVariable
 * reaches it too. The model's property notifications arrive in onFieldChange, which ORs in a dirty
 * bit. executeBindings later swaps the bits out under the lock and updates only the views whose
 * masks intersect them.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import ui.bindings.ViewBindings;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.BR;

public class FilterDialogBindingLandImpl extends FilterDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The list and the spinner container are found by id and go to slots 4 and 5; binding tags
        // supply slots 0 to 3.
        sViewsWithIds.put(R.id.rv_filters, 4);
        sViewsWithIds.put(R.id.rl_loading_spinner, 5);
    }
    // views
    private final android.widget.ProgressBar mboundView3;

    /**
     * Bits: 0x1 model replaced or changed as a whole, 0x2 filteredBitmap, 0x4 applyingFilter, 0x8
     * full invalidation.
     */
    private long mDirtyFlags = -1L;

    public FilterDialogBindingLandImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FilterDialogBindingLandImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: only the view model, in slot 0.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ProgressBar) bindings[1]
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[0]
                , (android.support.v7.widget.RecyclerView) bindings[4]
                );
        this.imagePreview.setTag(null);
        this.loadingSpinner.setTag(null);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        this.listLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, but no pending change is dropped, because every
                // mask tested in executeBindings includes 0x8.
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.selrito.filter.controller.view_model.FilterDialogViewModel) variable);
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
                // Slot 0 is the only registered observable; notifications from any other slot
                // return false.
                return onChangeViewModel((com.selrito.filter.controller.view_model.FilterDialogViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.selrito.filter.controller.view_model.FilterDialogViewModel ViewModel, int fieldId) {
        // whole view model changed
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // filteredBitmap changed
        else if (fieldId == BR.filteredBitmap) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // applyingFilter changed
        else if (fieldId == BR.applyingFilter) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // An unknown property returns false and leaves the flags untouched.
        return false;
    }

    @Override
    public void setViewModel(com.selrito.filter.controller.view_model.FilterDialogViewModel ViewModel) {
        // Registering before storing moves the observer from the previous model to the new one; a
        // null model just unregisters slot 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock lets notifications that arrive during
            // this pass set bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.Bitmap viewModelFilteredBitmap = null;
        com.selrito.filter.controller.view_model.FilterDialogViewModel viewModel = this.mViewModel;
        boolean viewModelApplyingFilter = false;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xb is 0x8|0x2|0x1, so the bitmap is reread on full invalidation, a new model or a
            // filteredBitmap change, but not when only applyingFilter changes (0x4 & 0xb == 0).
            if ((dirtyFlags & 0xbL) != 0) {

                    // With no model the bitmap stays null and the flag stays false, so the preview
                    // gets null and the extra progress bar is hidden.
                    if (viewModel != null) {
                        // read viewModel.filteredBitmap
                        viewModelFilteredBitmap = viewModel.getFilteredBitmap();
                    }
            }
            // 0xd is 0x8|0x4|0x1, so a change to filteredBitmap alone (0x2) skips this read.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.applyingFilter
                        viewModelApplyingFilter = viewModel.isApplyingFilter();
                    }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            this.imagePreview.setImageBitmap(viewModelFilteredBitmap);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The colours depend on no model state, so they are applied only when 0x8 is set by
            // invalidateAll, which the constructor calls.
            ViewBindings.setIndeterminateColor(this.loadingSpinner, getColorFromResource(this.loadingSpinner, R.color.colorAccent));
            ViewBindings.setIndeterminateColor(this.mboundView3, getColorFromResource(this.mboundView3, R.color.colorAccent));
        }
        if ((dirtyFlags & 0xdL) != 0) {

            ViewBindings.setVisible(this.mboundView3, viewModelApplyingFilter);
        }
    }
}
