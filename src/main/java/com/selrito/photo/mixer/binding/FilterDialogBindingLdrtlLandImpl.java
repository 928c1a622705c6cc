/*
 * Connects a filter dialog layout to a FilterDialogViewModel, showing the filtered bitmap in the
 * preview image and using the applying-filter flag to show or hide a second progress bar; both
 * spinners are tinted with the accent colour on full invalidation. The model is observed in slot
 * 0, and each notification ORs in its own dirty bit in onFieldChange. executeBindings drains the
 * bits under the lock and calls only the getters and setters whose masks those bits hit.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import ui.bindings.ViewBindings;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.BR;

public class FilterDialogBindingLdrtlLandImpl extends FilterDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The RecyclerView and spinner container are located by id into slots 4 and 5; the
        // remaining views come from binding tags in slots 0 to 3.
        sViewsWithIds.put(R.id.rv_filters, 4);
        sViewsWithIds.put(R.id.rl_loading_spinner, 5);
    }
    // views
    private final android.widget.ProgressBar mboundView3;

    /**
     * Bits: 0x1 new or wholly changed model, 0x2 filteredBitmap, 0x4 applyingFilter, 0x8 full
     * invalidation.
     */
    private long mDirtyFlags = -1L;

    public FilterDialogBindingLdrtlLandImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FilterDialogBindingLdrtlLandImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, the view model in slot 0; the five views arrive in the order
        // the superclass expects.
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
                // Overwriting is enough here because 0x8 is part of every mask checked in
                // executeBindings.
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
        // Only slot 0 is ever registered, so any other slot id returns false.
        switch (localFieldId) {
            case 0 :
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
        return false;
    }

    @Override
    public void setViewModel(com.selrito.filter.controller.view_model.FilterDialogViewModel ViewModel) {
        // updateRegistration detaches the old model's listener before the new one is stored;
        // passing null leaves slot 0 unregistered.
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
            // Bits set by notifications that arrive after this swap stay in mDirtyFlags and
            // trigger the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.Bitmap viewModelFilteredBitmap = null;
        com.selrito.filter.controller.view_model.FilterDialogViewModel viewModel = this.mViewModel;
        boolean viewModelApplyingFilter = false;

        if ((dirtyFlags & 0xfL) != 0) {
            // Example: a notification for applyingFilter alone sets 0x4; 0x4 & 0xb is 0, so
            // getFilteredBitmap is not called and the preview is left as it is.
            if ((dirtyFlags & 0xbL) != 0) {

                    // With no model, null is pushed to the preview and false to the progress bar
                    // below.
                    if (viewModel != null) {
                        // read viewModel.filteredBitmap
                        viewModelFilteredBitmap = viewModel.getFilteredBitmap();
                    }
            }
            // 0xd covers full invalidation, a new model and applyingFilter, not filteredBitmap.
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
        // Tinting depends on no variable, so it runs only on full invalidation.
        if ((dirtyFlags & 0x8L) != 0) {

            ViewBindings.setIndeterminateColor(this.loadingSpinner, getColorFromResource(this.loadingSpinner, R.color.colorAccent));
            ViewBindings.setIndeterminateColor(this.mboundView3, getColorFromResource(this.mboundView3, R.color.colorAccent));
        }
        if ((dirtyFlags & 0xdL) != 0) {

            ViewBindings.setVisible(this.mboundView3, viewModelApplyingFilter);
        }
    }
}
