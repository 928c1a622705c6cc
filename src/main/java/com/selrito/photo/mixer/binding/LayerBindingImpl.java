/*
 * Binds one layer row to a LayerViewModel. A thumbnail built with the root view's Context fills
 * the image, and the selected flag marks two views as selected. The touchable flag enables the
 * container and an icon, and an overlay shows whenever the layer is not touchable. The model is
 * observed in slot 0; touchable and selected notifications set separate dirty bits, and
 * executeBindings calls only the getters those bits require.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import ui.bindings.ViewBindings;
import com.selrito.photo.mixer.BR;

public class LayerBindingImpl extends LayerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No view is looked up by id; all five slots come from binding tags.
        sViewsWithIds = null;
    }
    // views
    private final android.widget.FrameLayout mboundView1;
    private final android.widget.FrameLayout mboundView3;
    private final android.widget.ImageView mboundView4;

    /**
     * Bits: 0x1 new or wholly changed model, 0x2 touchable, 0x4 selected, 0x8 full invalidation.
     */
    private long mDirtyFlags = -1L;

    public LayerBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayerBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // layerImage is taken from slot 2 and layerContainer from slot 0; slots 1, 3 and 4 are
        // kept as private fields.
        super(bindingComponent, root, 1
                , (com.selrito.photomixer.view.LayerImageView) bindings[2]
                , (android.widget.FrameLayout) bindings[0]
                );
        this.layerImage.setTag(null);
        this.layerContainer.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // No pending change is dropped by overwriting, because every mask in
                // executeBindings includes 0x8.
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
            setViewModel((com.selrito.photomixer.controller.view_model.LayerViewModel) variable);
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
                return onChangeViewModel((com.selrito.photomixer.controller.view_model.LayerViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.selrito.photomixer.controller.view_model.LayerViewModel ViewModel, int fieldId) {
        // whole view model changed
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // touchable changed
        else if (fieldId == BR.touchable) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // selected changed
        else if (fieldId == BR.selected) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(com.selrito.photomixer.controller.view_model.LayerViewModel ViewModel) {
        // Moves the observer to the new model before storing it; null leaves slot 0 unregistered.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.Bitmap viewModelThumbnail = null;
        android.content.Context rootContext = null;
        com.selrito.photomixer.controller.view_model.LayerViewModel viewModel = mViewModel;
        boolean viewModelTouchable = false;
        boolean viewModelNotTouchable = false;
        boolean viewModelSelected = false;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0x9 is 0x8|0x1: no thumbnail bit exists, so the thumbnail is rebuilt only for a new
            // model or full invalidation, never for a touchable or selected change.
            if ((dirtyFlags & 0x9L) != 0) {

                    if (viewModel != null) {
                        // read root.context
                        rootContext = getRoot().getContext();
                        // read viewModel.getThumbnail(root.context)
                        viewModelThumbnail = viewModel.getThumbnail(rootContext);
                    }
            }
            // 0xb is 0x8|0x2|0x1. With no model, touchable stays false and its negation is true,
            // so the overlay is shown and the container and icon are disabled.
            if ((dirtyFlags & 0xbL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.touchable
                        viewModelTouchable = viewModel.isTouchable();
                    }


                    // read !viewModel.touchable
                    viewModelNotTouchable = !viewModelTouchable;
            }
            // 0xd is 0x8|0x4|0x1, so a touchable-only change (0x2) skips isSelected.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selected
                        viewModelSelected = viewModel.isSelected();
                    }
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.layerImage.setImageBitmap(viewModelThumbnail);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The image and the FrameLayout at slot 1 always receive the same selected state.
            this.layerImage.setSelected(viewModelSelected);
            this.mboundView1.setSelected(viewModelSelected);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // For example, with touchable true the container and icon are enabled and the overlay
            // is hidden; with touchable false all three flip.
            this.layerContainer.setEnabled(viewModelTouchable);
            ViewBindings.setVisible(this.mboundView3, viewModelNotTouchable);
            this.mboundView4.setEnabled(viewModelTouchable);
        }
    }
}
