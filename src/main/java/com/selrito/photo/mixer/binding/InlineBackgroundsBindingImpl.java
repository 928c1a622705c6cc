/*
 * Binds the background-picker layout to an InlineBackgroundsFragmentViewModel and an
 * InlineBackgroundsPresenter. The view model is observed in slot 0, and each property change ORs
 * in its own dirty bit. executeBindings then calls only the getters whose bits are set, toggles
 * the error, loading and saving views, and pushes the adapter and layout manager into the
 * RecyclerView. The presenter is only stored: a click on the button goes through an
 * IndexedClickListener back into onItemClick, which calls reload on whichever presenter is set at
 * that moment.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import app.background.ui.InlineBackgroundsPresenter;
import ui.bindings.ViewBindings;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.BR;

public class InlineBackgroundsBindingImpl extends InlineBackgroundsBinding implements com.selrito.photo.mixer.listener.IndexedClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The gallery button and processing spinner have ids, so they land at slots 8 and 9;
        // binding tags supply slots 0 to 7.
        sViewsWithIds.put(R.id.background_add_from_gallery, 8);
        sViewsWithIds.put(R.id.processing_spinner, 9);
    }
    // views
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.Button mboundView4;
    private final android.widget.ProgressBar mboundView5;
    private final android.widget.FrameLayout mboundView6;
    private final android.widget.RelativeLayout mboundView7;
    // listeners
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Bits: 0x1 view model, 0x2 presenter, 0x4 adapter, 0x8 layoutManager, 0x10 error, 0x20
     * loading, 0x40 savingTempFile, 0x80 full invalidation.
     */
    private long mDirtyFlags = -1L;

    public InlineBackgroundsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private InlineBackgroundsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, the view model; the presenter is never registered, so its changes
        // never reach onFieldChange.
        super(bindingComponent, root, 1
                , (android.widget.ImageButton) bindings[8]
                , (android.widget.FrameLayout) bindings[0]
                , (android.widget.ProgressBar) bindings[9]
                , (android.support.v7.widget.RecyclerView) bindings[1]
                );
        this.loadingContainer.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ProgressBar) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.FrameLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.RelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.backgroundList.setTag(null);
        setRootTag(root);
        // Created once, after the views are mapped. The 1 is the sourceId later received by
        // onItemClick.
        mCallback1 = new com.selrito.photo.mixer.listener.IndexedClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Every view mask in executeBindings contains 0x80, so overwriting the flags here
                // still refreshes every view.
                mDirtyFlags = 0x80L;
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
        // The variable named presenter is routed to setHandler; any other id returns false.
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
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.selrito.background.controller.view_model.InlineBackgroundsFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.selrito.background.controller.view_model.InlineBackgroundsFragmentViewModel ViewModel, int fieldId) {
        // whole view model changed
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // adapter changed
        else if (fieldId == BR.adapter) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // layoutManager changed
        else if (fieldId == BR.layoutManager) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // error changed
        else if (fieldId == BR.error) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // loading changed
        else if (fieldId == BR.loading) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // savingTempFile changed
        else if (fieldId == BR.savingTempFile) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(com.selrito.background.controller.view_model.InlineBackgroundsFragmentViewModel ViewModel) {
        // A null model unregisters slot 0; the getters below are then skipped and each view
        // receives its false or null default.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setHandler(InlineBackgroundsPresenter Handler) {
        this.handler = Handler;
        synchronized(this) {
            // Bit 0x2 is outside every view mask, so a presenter change alone reruns
            // executeBindings without touching any view; the new presenter is used at the next
            // click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelError = false;
        boolean viewModelLoading = false;
        com.selrito.background.controller.view_model.InlineBackgroundsFragmentViewModel viewModel = this.viewModel;
        boolean viewModelSavingTempFile = false;
        android.support.v7.widget.RecyclerView.Adapter viewModelAdapter = null;
        android.support.v7.widget.RecyclerView.LayoutManager viewModelLayoutManager = null;

        // 0xfd is every bit except the presenter bit 0x2.
        if ((dirtyFlags & 0xfdL) != 0) {
            // Each property is reread when its own bit, 0x1 or 0x80 is set; e.g. a loading change
            // sets 0x20, which hits 0xa1 but misses 0x91, 0xc1, 0x85 and 0x89, so isLoading is the
            // only getter called.
            if ((dirtyFlags & 0x91L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.error
                        viewModelError = viewModel.isError();
                    }
            }
            if ((dirtyFlags & 0xa1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.isLoading();
                    }
            }
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.savingTempFile
                        viewModelSavingTempFile = viewModel.isSavingTempFile();
                    }
            }
            if ((dirtyFlags & 0x85L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.adapter
                        viewModelAdapter = viewModel.getAdapter();
                    }
            }
            if ((dirtyFlags & 0x89L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.layoutManager
                        viewModelLayoutManager = viewModel.getLayoutManager();
                    }
            }
        }
        if ((dirtyFlags & 0x80L) != 0) {

            // The icon tint, click listener and spinner colour depend on no variable, so they are
            // applied only on full invalidation, which the constructor triggers.
            ViewBindings.setIconTint(this.mboundView3, getDrawableFromResource(this.mboundView3, 2131230869));
            this.mboundView4.setOnClickListener(mCallback1);
            ViewBindings.setIndeterminateColor(this.mboundView5, getColorFromResource(this.mboundView5, R.color.colorAccent));
        }
        if ((dirtyFlags & 0x91L) != 0) {

            ViewBindings.setVisible(this.mboundView2, viewModelError);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            ViewBindings.setVisible(this.mboundView5, viewModelLoading);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // One flag drives two views: the FrameLayout and the RelativeLayout are both shown
            // while savingTempFile is true and both hidden otherwise.
            ViewBindings.setVisible(this.mboundView6, viewModelSavingTempFile);
            ViewBindings.setVisible(this.mboundView7, viewModelSavingTempFile);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            // When the model is absent, or its getters return null, null is passed straight
            // through for the adapter and the layout manager.
            ViewBindings.setRecyclerAdapter(this.backgroundList, viewModelAdapter);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            this.backgroundList.setLayoutManager(viewModelLayoutManager);
        }
    }

    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // The field is read at click time, so the presenter current when the button is pressed is
        // used, and a click before any presenter is set does nothing.
        InlineBackgroundsPresenter handler = this.handler;

        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {

            handler.reload();
        }
    }
}
