/*
 * Keeps the inline backgrounds layout in step with an InlineBackgroundsFragmentViewModel and sends
 * the retry button to an InlineBackgroundsPresenter. Setters and observed property changes only OR
 * bits into mDirtyFlags and request a rebind. executeBindings then takes and clears those bits
 * under the object lock, reads only the affected view-model values and writes only the matching
 * views. The view model is observed through slot 0, so its property notifications return through
 * onFieldChange. The presenter is not observed and is read only when the retry button is clicked.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.background.ui.InlineBackgroundsPresenter;
import ui.bindings.ViewBindings;
import com.selrito.background.controller.view_model.InlineBackgroundsFragmentViewModel;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.listener.IndexedClickListener;
import com.selrito.photo.mixer.BR;

/**
 * Bits of mDirtyFlags: 1 viewModel, 2 handler, 4 adapter, 8 layoutManager, 0x10 error, 0x20
 * loading, 0x40 savingTempFile, 0x80 full rebind. Each step in executeBindings tests its property
 * bit together with the viewModel bit and 0x80, for example 0x91 for error.
 */
public class InlineBackgroundsBindingLandImpl extends InlineBackgroundsBinding implements IndexedClickListener.ItemClickCallback {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Fixes slots 8 and 9 of the array filled by mapBindings; the private constructor takes slots
     * 0 to 7 by index.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.background_add_from_gallery, 8);
        sViewsWithIds.put(R.id.processing_spinner, 9);
    }

    // Views
    private final ProgressBar mProgressBar;
    private final RelativeLayout mSavingLayout;
    private final TextView mMessageText;
    private final View.OnClickListener mRetryClickListener;
    private final FrameLayout mSavingFrame;
    private final LinearLayout mContainer;
    private final Button mRetryButton;
    /**
     * Read and written only inside synchronized (this). It starts at -1 and is set to 0x80 by
     * invalidateAll before the constructor returns.
     */
    private long mDirtyFlags;

    public InlineBackgroundsBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        // The slot count 10 covers indices 0 to 9, which the private constructor casts to concrete
        // views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    @Override
    public void setHandler(InlineBackgroundsPresenter handler) {
        this.handler = handler;
        synchronized (this) {
            // Bit 2 appears in no mask in executeBindings, because onItemClick reads handler when
            // the button is clicked instead of copying it into a view.
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x80 alone is enough because every mask in executeBindings
            // contains it, so the next pass re-reads every value and attaches the retry listener
            // again.
            mDirtyFlags = 128;
        }
        requestRebind();
    }

    private InlineBackgroundsBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed slots; only viewModel, in slot 0, is registered.
        super(bindingComponent, root, 1
                , (ImageButton) bindings[8]
                , (FrameLayout) bindings[0]
                , (ProgressBar) bindings[9]
                , (RecyclerView) bindings[1]
        );
        // -1 marks everything pending until invalidateAll at the end of the constructor narrows it
        // to the full-rebind bit.
        this.mDirtyFlags = -1L;
        this.loadingContainer.setTag(null);
        this.mContainer = (LinearLayout) bindings[2];
        this.mContainer.setTag(null);
        this.mMessageText = (TextView) bindings[3];
        this.mMessageText.setTag(null);
        this.mRetryButton = (Button) bindings[4];
        this.mRetryButton.setTag(null);
        this.mProgressBar = (ProgressBar) bindings[5];
        this.mProgressBar.setTag(null);
        this.mSavingFrame = (FrameLayout) bindings[6];
        this.mSavingFrame.setTag(null);
        this.mSavingLayout = (RelativeLayout) bindings[7];
        this.mSavingLayout.setTag(null);
        this.backgroundList.setTag(null);
        setRootTag(root);
        // UI handlers
        this.mRetryClickListener = new IndexedClickListener(this, 1);
        // Invalidate
        invalidateAll();
    }

    @Override
    public void setViewModel(InlineBackgroundsFragmentViewModel viewModel) {
        // Observation moves to the new view model in slot 0 before the field is stored, so its
        // later property changes reach onFieldChange.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id other than BR.viewModel and BR.presenter; the presenter id is
        // stored through setHandler.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.selrito.background.controller.view_model.InlineBackgroundsFragmentViewModel) variable);
        }
        else if (BR.presenter == variableId) {
            setHandler((app.background.ui.InlineBackgroundsPresenter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot, so a change from any other slot is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((InlineBackgroundsFragmentViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(InlineBackgroundsFragmentViewModel object, int fieldId) {
        // BR._all sets only bit 1, which is enough to re-read every view-model value because each
        // property mask contains it. An unknown field id returns false and sets no bit.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == BR.adapter) {
            synchronized (this) {
                mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == BR.layoutManager) {
            synchronized (this) {
                mDirtyFlags |= 8;
            }
            return true;
        } else if (fieldId == BR.error) {
            synchronized (this) {
                mDirtyFlags |= 16;
            }
            return true;
        } else if (fieldId == BR.loading) {
            synchronized (this) {
                mDirtyFlags |= 32;
            }
            return true;
        } else if (fieldId == BR.savingTempFile) {
            synchronized (this) {
                mDirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copy and clear under the lock, so a change that arrives while views are being
            // written sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        boolean booleanError = false;
        RecyclerView.LayoutManager valueLayoutManager = null;
        boolean booleanSavingTempFile = false;
        boolean booleanLoading = false;
        RecyclerView.Adapter valueAdapter = null;
        InlineBackgroundsFragmentViewModel viewModel = this.viewModel;

        // 0xfd is every bit except 2, the handler bit, so any view-model or full-rebind change
        // enters this read phase.
        if ((dirtyFlags & 0xfdL) != 0) {

            if ((dirtyFlags & 0x85L) != 0) {

                // With a null view model every value keeps its default of null or false, and the
                // views below receive those defaults.
                if (viewModel != null) {
                    // read viewModel.adapter
                    valueAdapter = viewModel.getAdapter();
                }
            }
            if ((dirtyFlags & 0xa1L) != 0) {

                if (viewModel != null) {
                    // read viewModel.loading
                    booleanLoading = viewModel.isLoading();
                }
            }
            if ((dirtyFlags & 0x89L) != 0) {

                if (viewModel != null) {
                    // read viewModel.layoutManager
                    valueLayoutManager = viewModel.getLayoutManager();
                }
            }
            if ((dirtyFlags & 0xc1L) != 0) {

                if (viewModel != null) {
                    // read viewModel.savingTempFile
                    booleanSavingTempFile = viewModel.isSavingTempFile();
                }
            }
            if ((dirtyFlags & 0x91L) != 0) {

                if (viewModel != null) {
                    // read viewModel.error
                    booleanError = viewModel.isError();
                }
            }
        }
        // Example: an error change sets 0x10. Since 0x10 & 0x91 is non-zero, mContainer is
        // updated, while 0x10 misses 0x85, 0x89, 0xa1 and 0xc1, so the other views are skipped.
        if ((dirtyFlags & 0x91L) != 0) {

            ViewBindings.setVisible(this.mContainer, booleanError);
        }
        // These values depend on no variable, so they are set only on a full rebind.
        if ((dirtyFlags & 0x80L) != 0) {

                ViewBindings.setIconTint(this.mMessageText, getDrawableFromResource(this.mMessageText, 2131230869));
            this.mRetryButton.setOnClickListener(mRetryClickListener);
                ViewBindings.setIndeterminateColor(this.mProgressBar, getColorFromResource(this.mProgressBar, R.color.colorAccent));
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            ViewBindings.setVisible(this.mProgressBar, booleanLoading);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            ViewBindings.setVisible(this.mSavingFrame, booleanSavingTempFile);
            ViewBindings.setVisible(this.mSavingLayout, booleanSavingTempFile);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            // The adapter (bit 4) and the layout manager (bit 8) are applied under separate masks,
            // so changing one does not reset the other.
            ViewBindings.setRecyclerAdapter(this.backgroundList, valueAdapter);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            this.backgroundList.setLayoutManager(valueLayoutManager);
        }
    }

    @Override
    public final void onItemClick(int callbackArg, View v) {
        // localize variables for thread safety
        InlineBackgroundsPresenter handler = this.handler;
        // handler != null
        boolean handlerJavaLangObjectNull1 = false;

        // callbackArg is not consulted, because the retry listener is the only click listener this
        // binding creates.
        handlerJavaLangObjectNull1 = (handler) != (null);
        if (handlerJavaLangObjectNull1) {

            handler.reload();
        }
    }
}
