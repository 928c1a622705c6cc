/*
 * Binds one filter entry's preview image, name, selection state and progress spinner to an
 * observed view model. Setters and property callbacks set one bit per property and request a
 * rebind. executeBindings takes and clears the bits under the object's lock, rereads the changed
 * properties and writes only the views that depend on them. The spinner's colour is set once on
 * the first pass; everything else follows the view model.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selrito.filter.controller.view_model.FilterViewModel;
import com.selrito.photo.mixer.R;
import ui.bindings.ViewBindings;
import com.selrito.photo.mixer.BR;

public class ItemFilterBindingImpl extends FilterItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id table, all five slots are found by tag, and the constructor clears every tag.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final ProgressBar mboundView2;
    private final FrameLayout contentFrame;
    /**
     * Bits are listed at the end of the class; the constructor replaces this start value with the
     * initial bit 0x40.
     */
    private long mDirtyFlags = -1L;

    public ItemFilterBindingImpl(DataBindingComponent bindingComponent, View root)
    {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    @Override
    public void setViewModel(FilterViewModel ViewModel) {
        // Moves observer slot 0 to the new view model so its property changes reach onFieldChange;
        // bit 0x1 alone triggers a full reread because every mask contains it.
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
            // Assigns the initial bit, which every mask contains, so the next pass rereads all
            // five properties and also sets the spinner colour.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
    private ItemFilterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the image, slot 0 the outer frame and slot 4 the text; slot 1 becomes
        // contentFrame and slot 3 the spinner.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[2]
                , (android.widget.FrameLayout) bindings[0]
                , (android.widget.TextView) bindings[4]
        );
        this.imageView.setTag(null);
        this.frameLayout.setTag(null);
        this.contentFrame = (android.widget.FrameLayout) bindings[1];
        this.contentFrame.setTag(null);
        this.mboundView2 = (android.widget.ProgressBar) bindings[3];
        this.mboundView2.setTag(null);
        this.textView.setTag(null);

        this.setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the viewModel id is accepted; any other returns false.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.selrito.filter.controller.view_model.FilterViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Only slot 0, the view model, is observed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((FilterViewModel) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(FilterViewModel viewModel, int fieldId) {
        // Each of the five properties has its own bit; returning true schedules a rebind, while an
        // unknown field id returns false.
        if (fieldId == BR._all) { // all properties
            synchronized(this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        else if (fieldId == BR.selected) { // viewModel.selected
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.previewAlpha) { // viewModel.previewAlpha
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.filteredBitmap) { // viewModel.filteredBitmap
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.applyingFilter) { // viewModel.applyingFilter
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.name) { // viewModel.name
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Swapping the flags out under the lock keeps any change made during the pass for the next
        // one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float viewModelPreviewAlpha = 0.0f;
        boolean viewModelSelected = false;
        boolean viewModelApplyingFilter = false;
        java.lang.String viewModelName = null;
        FilterViewModel viewModel = mViewModel;
        android.graphics.Bitmap viewModelFilteredBitmap = null;

        // 0x7f covers every bit. With a null viewModel the image gets alpha 0 and no bitmap, the
        // frame is deselected, the spinner is hidden and the text is set to null.
        if ((dirtyFlags & 0x7fL) != 0L) {
            // Masks pair a property bit with 0x1 and 0x40: 0x49 bitmap, 0x43 selected, 0x61 name,
            // 0x45 alpha, 0x51 applyingFilter. For example, a selection change sets 0x2, and only
            // 0x2 & 0x43 is non-zero, so only contentFrame is updated.
            if ((dirtyFlags & 0x49L) != 0L) {
                if (viewModel != null) {
                    // read viewModel.filteredBitmap
                    viewModelFilteredBitmap = viewModel.getFilteredBitmap();
                }
            }
            if ((dirtyFlags & 0x43L) != 0L) {
                if (viewModel != null) {
                    // read viewModel.selected
                    viewModelSelected = viewModel.isSelected();
                }
            }
            if ((dirtyFlags & 0x61L) != 0L) {
                if (viewModel != null) {
                    // read viewModel.name
                    viewModelName = viewModel.getName();
                }
            }
            if ((dirtyFlags & 0x45L) != 0L) {
                if (viewModel != null) {
                    // read viewModel.previewAlpha
                    viewModelPreviewAlpha = viewModel.getPreviewAlpha();
                }
            }
            if ((dirtyFlags & 0x51L) != 0L) {
                if (viewModel != null) {
                    // read viewModel.applyingFilter
                    viewModelApplyingFilter = viewModel.isApplyingFilter();
                }
            }
        }
        if ((dirtyFlags & 0x45L) != 0) {
            // View.setAlpha exists from API level 11 on; on older builds the alpha is read but not
            // applied.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.imageView.setAlpha(viewModelPreviewAlpha);
            }
        }
        if ((dirtyFlags & 0x49L) != 0) {
            this.imageView.setImageBitmap(viewModelFilteredBitmap);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            // Selection is shown on the inner contentFrame, not on the outer frame in slot 0.
            this.contentFrame.setSelected(viewModelSelected);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            ViewBindings.setVisible(this.mboundView2, viewModelApplyingFilter);
        }
        // Runs only on the initial pass; the spinner's visibility follows applyingFilter above.
        if ((dirtyFlags & 0x40L) != 0) {
            ViewBindings.setIndeterminateColor(this.mboundView2, getColorFromResource(this.mboundView2, R.color.colorAccent));
        }
        if ((dirtyFlags & 0x61L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView, viewModelName);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.selected
        flag 2 (0x4L): viewModel.previewAlpha
        flag 3 (0x8L): viewModel.filteredBitmap
        flag 4 (0x10L): viewModel.applyingFilter
        flag 5 (0x20L): viewModel.name
        flag 6 (0x40L): initial binding
    flag mapping end*/
}
