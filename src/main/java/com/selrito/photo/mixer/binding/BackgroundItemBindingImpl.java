/*
 * Binds one background item so that the FrameLayout root and its ImageView take their selected
 * state and image from a BackgroundViewModel, and a ThumbnailBinder is handed to
 * bindBackgroundImage. The setters and the view model's change callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits and updates
 * just the views whose inputs changed. The bits are 0x1 for the view model, 0x2 for the presenter,
 * 0x4 for selected, 0x8 for background and 0x10 for a full refresh.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import app.background.ui.ThumbnailBinder;
import com.selrito.background.controller.view_model.BackgroundViewModel;
import com.selrito.photo.mixer.BR;

public class BackgroundItemBindingImpl extends BackgroundItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final android.widget.FrameLayout mboundView0;

    public BackgroundItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two views are mapped: index 0 is the root FrameLayout and index 1 is the ImageView.
        // Because sViewsWithIds is null, both are found by their binding tags rather than by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private BackgroundItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, number 0, is reserved, and setViewModel uses it for the view model.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            );
        this.imageView.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x10 instead of adding to them. That is safe because 0x10 is
     * in every mask in executeBindings, so the next pass rereads and reapplies everything. The
     * constructor calls this so the first pass is a full one.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
    public void setPresenter(ThumbnailBinder Presenter) {
        // Only the image depends on the presenter. Bit 0x2 is in mask 0x1b but not in 0x15, so a
        // new presenter rebinds the image and leaves the selected state alone.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Override
    public void setViewModel(BackgroundViewModel ViewModel) {
        // Moves observable slot 0 to the new view model so its property changes arrive in
        // onFieldChange. Bit 0x1 is in both masks, so a new view model refreshes both selection
        // and image.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any id other than presenter or viewModel returns false, so the caller can tell the
        // variable is not part of this layout.
        if (BR.presenter == variableId) {
            setPresenter((app.background.ui.ThumbnailBinder) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.selrito.background.controller.view_model.BackgroundViewModel) variable);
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
                return onChangeViewModel((BackgroundViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(BackgroundViewModel ViewModel, int fieldId) {
        // A known property returns true, which asks for a rebind, and any other id is ignored. For
        // example, a change to selected alone sets 0x4. That bit matches mask 0x15 but not 0x1b,
        // so only the selected state is reapplied.
        if (fieldId == BR._all) {
            // whole view model
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.selected) {
            // selected
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.background) {
            // background
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A change that arrives during this
            // pass therefore sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ThumbnailBinder presenter = mPresenter;
        boolean viewModelSelected = false;
        com.selrito.background.model.entity.Background viewModelBackground = null;
        com.selrito.background.controller.view_model.BackgroundViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Mask 0x15 matches a view model, selected or full-refresh change.
            if (((dirtyFlags & 0x15L) != 0)) {
                if (viewModel != null) {
                    // read viewModel.selected
                    viewModelSelected = viewModel.isSelected();
                }
            }
            // Mask 0x1b matches a view model, presenter, background or full-refresh change. The
            // presenter counts because it is an argument of bindBackgroundImage.
            if (((dirtyFlags & 0x1bL) != 0)) {
                if (viewModel != null) {
                    // read viewModel.background
                    viewModelBackground = viewModel.getBackground();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x15L) != 0) {

            // With a null view model the defaults are pushed, so both views become unselected.
            this.imageView.setSelected(viewModelSelected);
            this.mboundView0.setSelected(viewModelSelected);
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            // With a null view model the image is bound with a null background.
            ui.bindings.ViewBindings.bindBackgroundImage(this.imageView, presenter, viewModelBackground);
        }
    }

    // dirty flag
    private  long mDirtyFlags = -1L;
}
