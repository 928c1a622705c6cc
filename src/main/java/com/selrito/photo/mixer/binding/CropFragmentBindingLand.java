/*
 * Binds a crop screen's views to a crop view model and a presenter using Android data binding.
 * Setters and observed-field callbacks only OR bits into a shared dirty mask under the object's
 * lock and then request a rebind. executeBindings later takes and clears that mask, re-reads only
 * the view-model values whose bits are set, and pushes them into the views. The view model is
 * observed as local field 1 and its current sampled image result as local field 0; the second
 * registration is refreshed on each pass that re-reads it. Retry button clicks arrive through
 * indexed listeners and are forwarded to the presenter.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.crop.presenter.CropPresenter;
import ui.bindings.ViewBindings;
import image.loader.BitmapLoader.ImageResult;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.selrito.crop.controller.view_model.CropFragmentViewModel;
import com.selrito.photo.mixer.listener.IndexedClickListener;
import com.selrito.photo.mixer.BR;

public class CropFragmentBindingLand extends AbstractCropFragmentBinding implements IndexedClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Filled by the static block below; maps the two spinner view ids to slots 15 and 16 of the
     * bindings array.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Both listeners call back into onItemClick with their own index, 1 or 2, which selects the
     * presenter method to run.
     */
    private final View.OnClickListener loadRetryClickListener;
    private final View.OnClickListener cropRetryClickListener;

    /**
     * Bit mask of pending updates, guarded by synchronized(this). Bits used here: 1 sampled image
     * result, 2 view model, 4 presenter, 8/16/32/64 the image result's
     * originalWidth/originalHeight/width/height fields, 128 adapter, 256 layout manager, 512
     * loadingImage, 1024 cropping, 2048 loadingError, 4096 croppingError, 8192 full invalidation.
     * It starts at -1 (all bits) until the constructor's invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    private final FrameLayout cropRootContainer;
    private final TextView loadErrorText;
    private final Button loadRetryButton;
    private final LinearLayout cropErrorLayout;
    private final TextView cropLabelText;
    private final TextView originalDimensText;
    private final TextView loadedDimensText;
    private final FrameLayout loadingImageContainer;
    private final RelativeLayout loadingImageLayout;
    private final FrameLayout croppingContainer;
    private final RelativeLayout croppingLayout;
    private final LinearLayout errorLayout;

    public CropFragmentBindingLand(DataBindingComponent bindingComponent, View root) {
        // 17 is the size of the bindings array that mapBindings fills; the private constructor
        // reads slots 0 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    @Override
    public void setCallbacks(CropPresenter callbacks) {
        this.callbacks = callbacks;
        synchronized (this) {
            // Bit 4 is not part of any mask tested in executeBindings, so a new presenter changes
            // no view; onItemClick reads the field at click time instead.
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    public void invalidateAll() {
        // Marks every binding dirty so the next pass rebinds all views.
        synchronized (this) {
            // 8192 is included in every mask in executeBindings, and it is the only bit that wires
            // the click listeners and icon tints.
            this.mDirtyFlags = 8192L;
        }

        requestRebind();
    }

    // Views that have ids but no binding expressions.
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.selrito.photo.mixer.R.id.loading_spinner, 15);
        sViewsWithIds.put(com.selrito.photo.mixer.R.id.cropping_spinner, 16);
    }

    private CropFragmentBindingLand(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 14, 4, 1, 16 and 15 go to the inherited view fields; the two progress bars come
        // from the ids registered in sViewsWithIds.
        super(bindingComponent, root, 2, (Button) bindings[14], (CropImageView) bindings[4], (RecyclerView) bindings[1], (ProgressBar) bindings[16], (ProgressBar) bindings[15]);
        this.cropRetryButton.setTag(null);
        this.cropImageView.setTag(null);
        this.recyclerView.setTag(null);
        this.cropRootContainer = (FrameLayout) bindings[0];
        this.cropRootContainer.setTag(null);
        this.loadErrorText = (TextView) bindings[10];
        this.loadErrorText.setTag(null);
        this.loadRetryButton = (Button) bindings[11];
        this.loadRetryButton.setTag(null);
        this.cropErrorLayout = (LinearLayout) bindings[12];
        this.cropErrorLayout.setTag(null);
        this.cropLabelText = (TextView) bindings[13];
        this.cropLabelText.setTag(null);
        this.originalDimensText = (TextView) bindings[2];
        this.originalDimensText.setTag(null);
        this.loadedDimensText = (TextView) bindings[3];
        this.loadedDimensText.setTag(null);
        this.loadingImageContainer = (FrameLayout) bindings[5];
        this.loadingImageContainer.setTag(null);
        this.loadingImageLayout = (RelativeLayout) bindings[6];
        this.loadingImageLayout.setTag(null);
        this.croppingContainer = (FrameLayout) bindings[7];
        this.croppingContainer.setTag(null);
        this.croppingLayout = (RelativeLayout) bindings[8];
        this.croppingLayout.setTag(null);
        this.errorLayout = (LinearLayout) bindings[9];
        this.errorLayout.setTag(null);
        setRootTag(root);
        this.loadRetryClickListener = new IndexedClickListener(this, 1);
        this.cropRetryClickListener = new IndexedClickListener(this, 2);
        // Must come after every view field is assigned, since the rebind it requests touches all
        // of them.
        invalidateAll();
    }

    @Override
    public void setViewModel(CropFragmentViewModel viewModel) {
        // Local field 1 matches case 1 in onFieldChange, so property changes on the model reach
        // onChangeViewModel.
        updateRegistration(1, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 2 is in every value mask, so a new view model refreshes every model-derived
            // view.
            this.mDirtyFlags |= 2L;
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
            case 0:
                return this.onChangeSampledBitmap((ImageResult) object, fieldId);
            case 1:
                return this.onChangeViewModel((CropFragmentViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSampledBitmap(ImageResult SampledBitmap, int fieldId) {
        // A whole-object change sets the same bit as replacing the image result, so every
        // image-derived value is re-read.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        }
        // In executeBindings, bits 8 and 16 refresh the original-dimension text, and bits 32 and
        // 64 refresh the loaded-dimension text.
        if (fieldId == BR.originalWidth) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }

            return true;
        }
        if (fieldId == BR.originalHeight) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }

            return true;
        }
        if (fieldId == BR.width) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }

            return true;
        }
        if (fieldId == BR.height) {
            synchronized (this) {
                this.mDirtyFlags |= 64L;
            }

            return true;
        }
        return false;
    }

    private boolean onChangeViewModel(CropFragmentViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        }
        if (fieldId == BR.adapter) {
            synchronized (this) {
                this.mDirtyFlags |= 128L;
            }

            return true;
        }
        if (fieldId == BR.layoutManager) {
            synchronized (this) {
                this.mDirtyFlags |= 256L;
            }

            return true;
        }
        // A new sampled image result sets bit 1, which makes executeBindings fetch it again and
        // move the local-field-0 registration onto it.
        if (fieldId == BR.sampledBitmap) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        }
        if (fieldId == BR.loadingImage) {
            synchronized (this) {
                this.mDirtyFlags |= 512L;
            }

            return true;
        }
        if (fieldId == BR.cropping) {
            synchronized (this) {
                this.mDirtyFlags |= 1024L;
            }

            return true;
        }
        if (fieldId == BR.loadingError) {
            synchronized (this) {
                this.mDirtyFlags |= 2048L;
            }

            return true;
        }
        if (fieldId == BR.croppingError) {
            synchronized (this) {
                this.mDirtyFlags |= 4096L;
            }

            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Take and clear the mask in one locked step, so a change arriving during this pass sets a
        // fresh bit and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // These defaults are what the views receive when the view model is null: false flags, a
        // null adapter and layout manager, and dimension texts formatted from 0 and 0.
        boolean loadingError = false;
        String originalDimens = null;
        String loadedDimens = null;
        Bitmap bitmap = null;
        boolean loadingImage = false;
        boolean cropping = false;
        RecyclerView.Adapter adapter = null;
        LinearLayoutManager layoutManager = null;
        boolean croppingError = false;

        CropFragmentViewModel ViewModel = this.viewModel;
        // 16379 is every bit from 1 to 8192 except 4, so a presenter-only change skips all
        // view-model reads.
        if ((16379 & dirtyFlags) != 0L) {
            // 8315 = 8192|64|32|16|8|2|1: any change that can affect the image result or its four
            // size fields.
            if ((8315 & dirtyFlags) != 0L) {
                ImageResult ImageResult;

                if (ViewModel != null) {
                    ImageResult = ViewModel.getSampledBitmap();
                } else {
                    ImageResult = null;
                }

                // Re-registers local field 0 on the image result just read, which may be null, so
                // its field changes arrive at onChangeSampledBitmap.
                updateRegistration(0, ImageResult);
                // 8219 = 8192|16|8|2|1. The string is formatted from the bounds width and height;
                // with no image result it gets 0 and 0.
                if ((dirtyFlags & 8219) != 0L) {
                    int width = 0;
                    int height = 0;

                    if (ImageResult != null) {
                        width = ImageResult.getBoundsWidth();
                        height = ImageResult.getBoundsHeight();
                    }

                    originalDimens = this.originalDimensText.getResources().getString(com.selrito.photo.mixer.R.string.original_dimens, width, height);
                }

                // 8195 = 8192|2|1, because the bitmap depends only on which image result is
                // current. A null result leaves bitmap null, and that null is still passed to the
                // crop view.
                if ((dirtyFlags & 8195) != 0L && ImageResult != null) {
                    bitmap = ImageResult.getBitmap();
                }
                // 8291 = 8192|64|32|2|1, gated by the width and height fields; the text is
                // formatted from getWidth and getHeight.
                if ((dirtyFlags & 8291) != 0L) {
                    int originalWidth = 0;
                    int originalHeight = 0;

                    if (ImageResult != null) {
                        originalWidth = ImageResult.getWidth();
                        originalHeight = ImageResult.getHeight();
                    }

                    loadedDimens = this.loadedDimensText.getResources().getString(com.selrito.photo.mixer.R.string.loaded_dimens, originalWidth, originalHeight);
                }
            }

            // Each remaining mask is 8192|2 plus that property's own bit, e.g. 8322 = 8192|128|2
            // for the adapter and 12290 = 8192|4096|2 for croppingError.
            if ((dirtyFlags & 8322) != 0L) {
                if (ViewModel != null) {
                    adapter = ViewModel.getAdapter();
                }
            }
            if ((dirtyFlags & 8450) != 0L) {
                if (ViewModel != null) {
                    layoutManager = ViewModel.getLayoutManager();
                }
            }
            if ((dirtyFlags & 10242) != 0L) {
                if (ViewModel != null) {
                    loadingError = ViewModel.isLoadingError();
                }
            }
            if ((dirtyFlags & 8706) != 0L) {
                if (ViewModel != null) {
                    loadingImage = ViewModel.isLoadingImage();
                }
            }
            if ((dirtyFlags & 9218) != 0L) {
                if (ViewModel != null) {
                    cropping = ViewModel.isCropping();
                }
            }
            if ((dirtyFlags & 12290) != 0L) {
                if (ViewModel != null) {
                    croppingError = ViewModel.isCroppingError();
                }
            }
        }

        // Runs only when bit 8192 is set, which here happens only through invalidateAll, as from
        // the constructor. So listeners and tints are applied once per full invalidation, not on
        // ordinary updates.
        if ((dirtyFlags & 8192) != 0L) {
            this.cropRetryButton.setOnClickListener(this.cropRetryClickListener);
            // Both text views get the same drawable resource through ViewBindings.setIconTint.
            ViewBindings.setIconTint(this.loadErrorText, ViewDataBinding.getDrawableFromResource(this.loadErrorText, 2131230873));
            this.loadRetryButton.setOnClickListener(this.loadRetryClickListener);
            ViewBindings.setIconTint(this.cropLabelText, ViewDataBinding.getDrawableFromResource(this.cropLabelText, 2131230873));
        }

        if ((dirtyFlags & 8195) != 0L) {
            this.cropImageView.setImageBitmap(bitmap);
        }

        if ((dirtyFlags & 8322) != 0L) {
            ViewBindings.setRecyclerAdapter(this.recyclerView, adapter);
        }
        if ((dirtyFlags & 8450) != 0L) {
            this.recyclerView.setLayoutManager(layoutManager);
        }
        if ((dirtyFlags & 12290) != 0L) {
            ViewBindings.setVisible(this.cropErrorLayout, Boolean.valueOf(croppingError));
        }
        if ((dirtyFlags & 8219) != 0L) {
            TextViewBindingAdapter.setText(this.originalDimensText, originalDimens);
        }

        if ((dirtyFlags & 8291) != 0L) {
            TextViewBindingAdapter.setText(this.loadedDimensText, loadedDimens);
        }
        if ((dirtyFlags & 8706) != 0L) {
            ViewBindings.setVisible(this.loadingImageContainer, Boolean.valueOf(loadingImage));
            // The container and its inner layout always follow the same loadingImage value; the
            // cropping pair below works the same way.
            ViewBindings.setVisible(this.loadingImageLayout, Boolean.valueOf(loadingImage));
        }
        if ((dirtyFlags & 9218) != 0L) {
            ViewBindings.setVisible(this.croppingContainer, Boolean.valueOf(cropping));
            ViewBindings.setVisible(this.croppingLayout, Boolean.valueOf(cropping));
        }
        if ((dirtyFlags & 10242) != 0L) {
            ViewBindings.setVisible(this.errorLayout, Boolean.valueOf(loadingError));
        }
    }

    @Override
    public final void onItemClick(int index, View view) {
        boolean callbacksNNull = false;
        switch (index) {
            case 1: {
                callbacksNNull = this.callbacks != null;
                if (callbacksNNull) {
                    this.callbacks.loadImage();
                }
                break;
            }
            case 2: {
                callbacksNNull = this.callbacks != null;
                if (callbacksNNull) {
                    this.callbacks.startCrop();
                }
                break;
            }
        }
    }
}
