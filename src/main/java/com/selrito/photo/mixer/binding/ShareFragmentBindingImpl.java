/*
 * Binds the share screen: a ShareFragmentViewModel's current image fills an ImageView and its
 * saving flag toggles a progress bar, whose indeterminate colour is set from the accent colour on
 * a full invalidate. Changes arrive through setShareFragmentViewModel or, once the model is
 * registered under local id 0, through onFieldChange; each ORs a bit into mDirtyFlags.
 * executeBindings() takes and clears the bits and updates only the matching views.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import com.selrito.photo.mixer.R;
import ui.bindings.ViewBindings;
import ui.mixer.SharePresenter;
import com.selrito.photo.mixer.BR;

public class ShareFragmentBindingImpl extends ShareFragmentBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is looked up by id; the image, progress bar and container are all found through
        // their layout tags.
        sViewsWithIds = null;
    }

    public ShareFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 view slots: the container at 0, the image at 1 and the progress bar at 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ShareFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 matches the single local id, 0 for the view model, that onFieldChange(int, Object,
        // int) dispatches.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            );
        this.image.setTag(null);
        this.progressBar.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Every mask in executeBindings() includes 0x10, so this bit alone
                // refreshes every view.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checked under the same lock the setters and executeBindings() use; any nonzero bit means
        // a bind is still owed.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setPresenter(SharePresenter presenter) {
    }
    @Override
    public void setShareFragmentViewModel(com.selrito.photomixer.controller.view_model.ShareFragmentViewModel shareViewModel) {
        // Registering at local id 0 replaces any model watched before, so later currentImage and
        // savingTempFile changes come from this model only.
        updateRegistration(0, shareViewModel);
        this.shareViewModel = shareViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((ui.mixer.SharePresenter) variable);
        }
        else if (BR.viewModel == variableId) {
            setShareFragmentViewModel((com.selrito.photomixer.controller.view_model.ShareFragmentViewModel) variable);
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
                return onChangeViewModel((com.selrito.photomixer.controller.view_model.ShareFragmentViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * _all sets 0x1, which is in both the image and progress masks; currentImage sets 0x4 and
     * savingTempFile sets 0x8, each in only one mask.
     */
    private boolean onChangeViewModel(com.selrito.photomixer.controller.view_model.ShareFragmentViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.currentImage) {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        else if (fieldId == BR.savingTempFile) {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock in one step, so a change that lands
        // mid-bind sets new bits and triggers another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean shareViewModelSavingTempFile = false;
        android.graphics.Bitmap shareViewModelCurrentImage = null;
        com.selrito.photomixer.controller.view_model.ShareFragmentViewModel shareViewModel = this.shareViewModel;

        // 0x15 is 0x10, 0x4 and 0x1 (image); 0x19 is 0x10, 0x8 and 0x1 (progress). A
        // savingTempFile change sets 0x8, which misses 0x15, so the image is left alone and only
        // the progress bar's visibility is updated.
        if ((dirtyFlags & 0x1dL) != 0) {
            if ((dirtyFlags & 0x15L) != 0) {
                if(shareViewModel != null) {
                    // read shareViewModel.currentImage
                    shareViewModelCurrentImage = shareViewModel.getCurrentImage();
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if(shareViewModel != null) {
                    // read shareViewModel.savingTempFile
                    shareViewModelSavingTempFile = shareViewModel.isSavingTempFile();
                }
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // With a null model the image is cleared and, below, the progress bar is hidden.
            this.image.setImageBitmap(shareViewModelCurrentImage);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            ViewBindings.setVisible(this.progressBar, shareViewModelSavingTempFile);
        }
        // Only 0x10, set by invalidateAll(), reaches this block, since the colour comes from a
        // resource and not from the model; it is applied once per full invalidate.
        if ((dirtyFlags & 0x10L) != 0) {
            ViewBindings.setIndeterminateColor(this.progressBar, ViewDataBinding.getColorFromResource(this.progressBar, R.color.colorAccent));
        }
    }
    /**
     * invalidateAll() in the constructor replaces this all-ones value with 0x10 before the first
     * bind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
