/*
 * Binds the crop screen layout to a CropFragmentViewModel and a CropPresenter. Setters and
 * observable property changes OR bits into mDirtyFlags under this object's lock and request a
 * rebind. executeBindings() then takes and clears the flags, reads only the view-model values
 * whose bits are set, and pushes them into the views. The view model is watched under local id 1
 * and its sampled ImageResult under local id 0, so a change on either is routed by onFieldChange
 * to the handler that picks the bit. Two retry buttons send clicks through onItemClick to the
 * presenter.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.listener.IndexedClickListener;
import app.crop.presenter.CropPresenter;
import ui.bindings.ViewBindings;
import image.loader.BitmapLoader;
import com.selrito.photo.mixer.BR;

public class CropFragmentBinding extends AbstractCropFragmentBinding implements IndexedClickListener.ItemClickCallback {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have an id but no binding expression; mapBindings places them at the given slots
     * so they can still be handed to the base class.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loading_spinner, 15);
        sViewsWithIds.put(R.id.cropping_spinner, 16);
    }
    private final FrameLayout containerFrame;
    private final TextView originalDimensText;
    private final TextView loadErrorText;
    private final Button loadRetryButton;
    private final LinearLayout errorLayout;
    private final TextView cropErrorText;
    private final TextView loadedDimensText;
    private final FrameLayout loadingContainer;
    private final RelativeLayout loadingLayout;
    private final FrameLayout croppingContainer;
    private final RelativeLayout croppingLayout;
    private final LinearLayout loadErrorLayout;
    private final android.view.View.OnClickListener onLoadRetryClickListener;
    private final android.view.View.OnClickListener onCropRetryClickListener;

    public CropFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 17 is the number of view slots, indices 0 to 16, matching the highest index read from
        // bindings in the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private CropFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 2 matches local ids 0 (the ImageResult) and 1 (the view model) in onFieldChange(int,
        // Object, int).
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[14]
            , (com.theartofdev.edmodo.cropper.CropImageView) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[4]
            , (android.widget.ProgressBar) bindings[16]
            , (android.widget.ProgressBar) bindings[15]
            );
        // Each setTag(null) clears the layout tag that mapBindings used to locate the view, once
        // the view is stored in a field.
        this.cropRetryButton.setTag(null);
        this.cropImageView.setTag(null);
        this.recyclerView.setTag(null);
        this.containerFrame = (android.widget.FrameLayout) bindings[0];
        this.containerFrame.setTag(null);
        this.originalDimensText = (android.widget.TextView) bindings[1];
        this.originalDimensText.setTag(null);
        this.loadErrorText = (android.widget.TextView) bindings[10];
        this.loadErrorText.setTag(null);
        this.loadRetryButton = (android.widget.Button) bindings[11];
        this.loadRetryButton.setTag(null);
        this.errorLayout = (android.widget.LinearLayout) bindings[12];
        this.errorLayout.setTag(null);
        this.cropErrorText = (android.widget.TextView) bindings[13];
        this.cropErrorText.setTag(null);
        this.loadedDimensText = (android.widget.TextView) bindings[2];
        this.loadedDimensText.setTag(null);
        this.loadingContainer = (android.widget.FrameLayout) bindings[5];
        this.loadingContainer.setTag(null);
        this.loadingLayout = (android.widget.RelativeLayout) bindings[6];
        this.loadingLayout.setTag(null);
        this.croppingContainer = (android.widget.FrameLayout) bindings[7];
        this.croppingContainer.setTag(null);
        this.croppingLayout = (android.widget.RelativeLayout) bindings[8];
        this.croppingLayout.setTag(null);
        this.loadErrorLayout = (android.widget.LinearLayout) bindings[9];
        this.loadErrorLayout.setTag(null);
        // Links this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        // Ids 1 and 2 are the cases in onItemClick. Both listeners exist before
        // invalidateAll sets 0x2000, the bit under which executeBindings() attaches them.
        this.onLoadRetryClickListener = new IndexedClickListener(this, 1);
        this.onCropRetryClickListener = new IndexedClickListener(this, 2);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings() contains 0x2000, so a full invalidate refreshes every view and
                // reattaches the listeners.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    /**
     * Reads the flags under the same lock the setters and executeBindings() use, so a bit set on
     * another thread is seen; any nonzero value means a bind is still owed.
     */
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
    public void setCallbacks(CropPresenter callbacks) {
        this.callbacks = callbacks;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Override
    public void setViewModel(com.selrito.crop.controller.view_model.CropFragmentViewModel viewModel) {
        updateRegistration(1, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setCallbacks((app.crop.presenter.CropPresenter) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.selrito.crop.controller.view_model.CropFragmentViewModel) variable);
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
                return onChangeSampledBitmap((BitmapLoader.ImageResult) object, fieldId);
            case 1 :
                return onChangeViewModel((com.selrito.crop.controller.view_model.CropFragmentViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Handles changes on the ImageResult. _all sets 0x1, which is in the bitmap mask and both
     * dimension masks, so everything image-derived refreshes. The four size properties each set
     * their own bit, covered by the original-dimens mask (0x8, 0x10) or the loaded-dimens mask
     * (0x20, 0x40).
     */
    private boolean onChangeSampledBitmap(BitmapLoader.ImageResult SampledBitmap, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.originalWidth) {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        else if (fieldId == BR.originalHeight) {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        else if (fieldId == BR.width) {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
        }
        else if (fieldId == BR.height) {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }
    /**
     * Handles property changes on the view model. _all sets 0x2, which is in every view-model
     * mask. A new sampledBitmap shares bit 0x1 with the ImageResult's _all, so the bitmap is
     * re-read, re-registered under id 0 and its dimensions reformatted. Each other property maps
     * to one bit read by exactly one block in executeBindings().
     */
    private boolean onChangeViewModel(com.selrito.crop.controller.view_model.CropFragmentViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.sampledBitmap) {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        else if (fieldId == BR.adapter) {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
        }
        else if (fieldId == BR.layoutManager) {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
        }
        else if (fieldId == BR.loadingImage) {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
        }
        else if (fieldId == BR.cropping) {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
        }
        else if (fieldId == BR.loadingError) {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
        }
        else if (fieldId == BR.croppingError) {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step; a change that arrives during the
        // bind sets fresh bits and leads to another pass, not a lost update.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when the view model or ImageResult is null: views are hidden, the
        // adapter and layout manager are null, the image is cleared, and the sizes format as 0 by
        // 0.
        boolean viewModelLoadingError = false;
        com.selrito.crop.controller.view_model.CropFragmentViewModel viewModel = this.viewModel;
        BitmapLoader.ImageResult viewModelSampledBitmap = null;
        android.graphics.Bitmap sampledBitmapBitmap = null;
        java.lang.String valueForLoadedDimens = null;
        java.lang.String valueForOriginalDimens = null;
        int sampledBitmapBoundsWidth = 0;
        int sampledBitmapBoundsHeight = 0;
        int sampledBitmapWidth = 0;
        int sampledBitmapHeight = 0;
        android.support.v7.widget.RecyclerView.Adapter viewModelAdapter = null;
        boolean viewModelCropping = false;
        android.support.v7.widget.LinearLayoutManager viewModelLayoutManager = null;
        boolean viewModelLoadingImage = false;
        boolean viewModelCroppingError = false;

        // 0x3ffb is every bit except the presenter's 0x4. For example, a loadingImage change sets
        // only 0x200, which misses 0x207b, so the ImageResult is not touched; it matches only
        // 0x2202, so just isLoadingImage is read.
        if ((dirtyFlags & 0x3ffbL) != 0) {
            // 0x207b gathers the bits that depend on the ImageResult: view model (0x2), its
            // sampledBitmap or _all (0x1), the four size bits and a full invalidate.
            if ((dirtyFlags & 0x207bL) != 0) {
                if(viewModel != null) {
                    // read viewModel.sampledBitmap
                    viewModelSampledBitmap = viewModel.getSampledBitmap();
                }
                // This call runs even with a null ImageResult, under local id 0, which onFieldChange(int,
                // Object, int) routes to onChangeSampledBitmap.
                updateRegistration(0, viewModelSampledBitmap);

                // The original-dimens text uses the bounds size. For bounds of 4000 by 3000 the
                // string is formatted with 4000 and 3000; with no ImageResult it is formatted with
                // 0 and 0.
                if ((dirtyFlags & 0x201bL) != 0) {
                    if (viewModelSampledBitmap != null) {
                        sampledBitmapBoundsWidth = viewModelSampledBitmap.getBoundsWidth();
                        sampledBitmapBoundsHeight = viewModelSampledBitmap.getBoundsHeight();
                    }
                    valueForOriginalDimens = originalDimensText.getResources().getString(R.string.original_dimens, sampledBitmapBoundsWidth, sampledBitmapBoundsHeight);
                }
                if ((dirtyFlags & 0x2003L) != 0) {
                    sampledBitmapBitmap = ((viewModelSampledBitmap) != (null)) ? viewModelSampledBitmap.getBitmap() : null;
                }
                // The loaded-dimens text uses the sampled width and height, refreshed by the width
                // (0x20) and height (0x40) bits or by a new image or model.
                if ((dirtyFlags & 0x2063L) != 0) {
                    if (viewModelSampledBitmap != null) {
                        sampledBitmapWidth = viewModelSampledBitmap.getWidth();
                        sampledBitmapHeight = viewModelSampledBitmap.getHeight();
                    }
                    valueForLoadedDimens = loadedDimensText.getResources().getString(R.string.loaded_dimens, sampledBitmapWidth, sampledBitmapHeight);
                }
            }
            if ((dirtyFlags & 0x2082L) != 0) {
                if(viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.getAdapter();
                }
            }
            if ((dirtyFlags & 0x2102L) != 0) {
                if(viewModel != null) {
                    // read viewModel.layoutManager
                    viewModelLayoutManager = viewModel.getLayoutManager();
                }
            }
            if ((dirtyFlags & 0x2802L) != 0) {
                if(viewModel != null) {
                    // read viewModel.loadingError
                    viewModelLoadingError = viewModel.isLoadingError();
                }
            }
            if ((dirtyFlags & 0x2202L) != 0) {
                if(viewModel != null) {
                    // read viewModel.loadingImage
                    viewModelLoadingImage = viewModel.isLoadingImage();
                }
            }
            if ((dirtyFlags & 0x2402L) != 0) {
                if(viewModel != null) {
                    // read viewModel.cropping
                    viewModelCropping = viewModel.isCropping();
                }
            }
            if ((dirtyFlags & 0x3002L) != 0) {
                if(viewModel != null) {
                    // read viewModel.croppingError
                    viewModelCroppingError = viewModel.isCroppingError();
                }
            }
        }
        // Bit 0x2000 is set only by invalidateAll(), so the click listeners and error-text icon
        // tints are applied on a full invalidate and not on ordinary property changes.
        if ((dirtyFlags & 0x2000L) != 0) {
            this.cropRetryButton.setOnClickListener(onCropRetryClickListener);
            ViewBindings.setIconTint(this.loadErrorText, ViewDataBinding.getDrawableFromResource(this.loadErrorText, 2131230873));
            this.loadRetryButton.setOnClickListener(onLoadRetryClickListener);
            ViewBindings.setIconTint(this.cropErrorText, ViewDataBinding.getDrawableFromResource(this.cropErrorText, 2131230873));
        }
        if ((dirtyFlags & 0x2003L) != 0) {
            // A null bitmap clears the crop view, which happens when the view model or its
            // ImageResult is null.
            this.cropImageView.setImageBitmap(sampledBitmapBitmap);
        }
        if ((dirtyFlags & 0x2082L) != 0) {
            ViewBindings.setRecyclerAdapter(this.recyclerView, viewModelAdapter);
        }
        if ((dirtyFlags & 0x2102L) != 0) {
            this.recyclerView.setLayoutManager(viewModelLayoutManager);
        }
        if ((dirtyFlags & 0x201bL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.originalDimensText, valueForOriginalDimens);
        }
        if ((dirtyFlags & 0x3002L) != 0) {
            // Each visibility call passes false when the view model is null, so the error and
            // progress layouts hide until a model says otherwise.
            ViewBindings.setVisible(this.errorLayout, viewModelCroppingError);
        }
        if ((dirtyFlags & 0x2063L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.loadedDimensText, valueForLoadedDimens);
        }
        if ((dirtyFlags & 0x2202L) != 0) {
            ViewBindings.setVisible(this.loadingContainer, viewModelLoadingImage);
            ViewBindings.setVisible(this.loadingLayout, viewModelLoadingImage);
        }
        if ((dirtyFlags & 0x2402L) != 0) {
            ViewBindings.setVisible(this.croppingContainer, viewModelCropping);
            ViewBindings.setVisible(this.croppingLayout, viewModelCropping);
        }
        if ((dirtyFlags & 0x2802L) != 0) {
            ViewBindings.setVisible(this.loadErrorLayout, viewModelLoadingError);
        }
    }
    @Override
    public final void onItemClick(int id, View view) {
        switch(id) {
            case 1: {
                boolean callbacksNotNull = false;
                CropPresenter callbacks = this.callbacks;
                callbacksNotNull = (callbacks) != (null);
                if (callbacksNotNull) {
                    callbacks.loadImage();
                }
                break;
            }
            case 2: {
                boolean callbacksNotNull1 = false;
                CropPresenter callbacks1 = this.callbacks;
                callbacksNotNull1 = (callbacks1) != (null);
                if (callbacksNotNull1) {
                    callbacks1.startCrop();
                }
                break;
            }
        }
    }
    /**
     * Field initializers run right after the super constructor, so this all-ones value is replaced
     * by 0x2000 when the constructor calls invalidateAll() before any bind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
