/*
 * Binds a filter dialog's preview image and its filter-progress spinner to an observed view model
 * through a small bitset of pending changes. setViewModel and property callbacks set bits and
 * request a rebind. executeBindings swaps the bits out under a lock, rereads only the properties
 * whose bits are set and writes the matching views. Both spinners get the accent colour once on
 * the first pass, but only the second one's visibility follows the view model.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import com.selrito.filter.controller.view_model.FilterDialogViewModel;
import com.selrito.photo.mixer.R;
import ui.bindings.ViewBindings;
import com.selrito.photo.mixer.BR;

public class FilterDialogBindingImpl extends FilterDialogBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the loading layout and filter list ids to slots 4 and 5; those two are found by id and
     * keep their tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rl_loading_spinner, 4);
        sViewsWithIds.put(R.id.rv_filters, 5);
    }

    // views
    private final ProgressBar mboundView3;
    /**
     * The constructor replaces this start value with 0x8 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FilterDialogBindingImpl(DataBindingComponent bindingComponent, View root)
    {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    @Override
    public void setViewModel(FilterDialogViewModel ViewModel) {
        // Moves observer slot 0 to the new object; bit 0x1 alone suffices because both read masks
        // include it.
        this.updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this)
        {
            this.mDirtyFlags |= 1L;
        }
        // property id of viewModel
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this)
        {
            return this.mDirtyFlags != 0L;
        }
    }
    public void invalidateAll() {
        synchronized(this) {
            // Assigns the initial bit, present in every mask, so the next pass reloads the bitmap,
            // the flag and both spinner colours.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    private FilterDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2, 1, 4, 0 and 5 become the preview, loading spinner, loading layout, list layout
        // and filter list; slot 3 is the second spinner kept locally.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ProgressBar) bindings[1]
                , (android.widget.RelativeLayout) bindings[4]
                , (android.widget.LinearLayout) bindings[0]
                , (android.support.v7.widget.RecyclerView) bindings[5]
        );
        this.imagePreview.setTag(null);
        this.loadingSpinner.setTag(null);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        this.listLayout.setTag(null);

        this.setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the viewModel id is accepted; any other returns false.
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
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Slot 0 is the only observed object; other slots cause no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((FilterDialogViewModel) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(FilterDialogViewModel viewModel, int fieldId) {
        // Returns true for whole-object changes and the two bound properties; other field ids
        // leave the flags unchanged and return false.
        if (fieldId == BR._all) { // all properties
            synchronized(this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        else if (fieldId == BR.filteredBitmap) { // viewModel.filteredBitmap
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.applyingFilter) { // viewModel.applyingFilter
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
        android.graphics.Bitmap viewModelFilteredBitmap = null;
        boolean viewModelApplyingFilter = false;
        com.selrito.filter.controller.view_model.FilterDialogViewModel viewModel = mViewModel;

        // 0xf covers every bit. With a null viewModel the preview gets a null bitmap and the
        // progress spinner is hidden.
        if ((dirtyFlags & 0xfL) != 0L) {
            // 0xb is the bitmap bit 0x2 plus 0x1 and 0x8, and 0xd is the applyingFilter bit 0x4
            // plus the same two. For example, an applyingFilter change sets 0x4, and 0x4 & 0xb is
            // 0, so the bitmap is neither reread nor reset.
            if ((dirtyFlags & 0xbL) != 0L) {
                if (viewModel != null) {
                    // read viewModel.filteredBitmap
                    viewModelFilteredBitmap = viewModel.getFilteredBitmap();
                }
            }
            if ((dirtyFlags & 0xdL) != 0L) {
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
            ViewBindings.setIndeterminateColor(this.loadingSpinner, getColorFromResource(this.loadingSpinner, R.color.colorAccent));
            ViewBindings.setIndeterminateColor(this.mboundView3, getColorFromResource(this.mboundView3, R.color.colorAccent));
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Only mboundView3 follows applyingFilter; loadingSpinner's visibility is not bound
            // here.
            ViewBindings.setVisible(this.mboundView3, viewModelApplyingFilter);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.filteredBitmap
        flag 2 (0x4L): viewModel.applyingFilter
        flag 3 (0x8L): initial binding
    flag mapping end*/
}
