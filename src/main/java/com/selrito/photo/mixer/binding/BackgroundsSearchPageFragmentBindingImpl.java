/*
 * Keeps a search page's list, error panel and loading spinner in step with its view model through
 * a bitset of pending changes. Setters and observed property changes set bits and request a
 * rebind. executeBindings takes and clears the bits under the object's lock, rereads only the
 * properties whose bits are set, and passes the adapter and layout manager straight to the
 * recycler view. The retry button's click reaches onItemClick, which calls reload on the presenter
 * set at that moment.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;
import app.background.ui.BackgroundsSearchPagePresenter;
import app.recycler.base.ViewportAwareAdapter;
import com.selrito.background.controller.view_model.BackgroundsSearchPageFragmentViewModel;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.listener.IndexedClickListener;
import ui.bindings.ViewBindings;
import com.selrito.photo.mixer.BR;

public class BackgroundsSearchPageFragmentBindingImpl extends BackgroundsSearchPageFragmentBinding implements IndexedClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id table, every one of the six slots is found by tag, and the constructor clears all
     * six tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final FrameLayout mboundView0;
    private final TextView mboundView3;
    private final ProgressBar mboundView5;
    private final Button mRetryButton;
    private final LinearLayout errorLayout;
    // listeners
    private final View.OnClickListener clickListener;
    /**
     * Bit meanings are listed at the end of the class; the constructor replaces this start value
     * with the initial bit 0x40.
     */
    private long mDirtyFlags = -1L;

    public BackgroundsSearchPageFragmentBindingImpl(DataBindingComponent bindingComponent, View root)
    {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The presenter id feeds setHandler; any other id returns false.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.selrito.background.controller.view_model.BackgroundsSearchPageFragmentViewModel) variable);
        }
        else if (BR.presenter == variableId) {
            setHandler((app.background.ui.BackgroundsSearchPagePresenter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Only slot 0, the view model, is observed; other slots return false and schedule nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((BackgroundsSearchPageFragmentViewModel) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(BackgroundsSearchPageFragmentViewModel viewModel, int fieldId) {
        // Known properties set their own bit and return true; an unlisted field id returns false.
        // The whole-object bit 0x1 is in every read mask, so it forces a full reread.
        if (fieldId == BR._all) { // all properties
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.adapter) { // viewModel.adapter
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.layoutManager) { // viewModel.layoutManager
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.error) { // viewModel.error
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.loading) { // viewModel.loading
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags together keeps a change that arrives mid-pass for the next
        // one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelError = false;
        boolean viewModelLoading = false;
        ViewportAwareAdapter viewModelAdapter = null;
        FlexboxLayoutManager viewModelLayoutManager = null;
        com.selrito.background.controller.view_model.BackgroundsSearchPageFragmentViewModel viewModel = mViewModel;

        // 0x7d is every bit except the handler bit 0x2, so a rebind caused only by setHandler
        // writes nothing. With a null viewModel the list gets a null adapter and layout manager,
        // and the error panel and spinner are hidden.
        if ((dirtyFlags & 0x7dL) != 0L) {
            // Masks pair a property bit with 0x1 and 0x40: 0x45 adapter, 0x61 loading, 0x49 layout
            // manager, 0x51 error. For example, a layoutManager change gives 0x8, and only 0x8 &
            // 0x49 is non-zero, so the adapter is left as it is.
            if ((dirtyFlags & 0x45L) != 0L) {
                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.getAdapter();
                }
            }
            if ((dirtyFlags & 0x61L) != 0L) {
                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.isLoading();
                }
            }
            if ((dirtyFlags & 0x49L) != 0L) {
                if (viewModel != null) {
                    // read viewModel.layoutManager
                    viewModelLayoutManager = viewModel.getLayoutManager();
                }
            }
            if ((dirtyFlags & 0x51L) != 0L) {
                if (viewModel != null) {
                    // read viewModel.error
                    viewModelError = viewModel.isError();
                }
            }
        }
        if ((dirtyFlags & 0x51L) != 0) {
            ViewBindings.setVisible(this.errorLayout, viewModelError);
        }
        // Initial pass only: the icon tint, the retry listener and the spinner colour do not
        // depend on the view model.
        if ((dirtyFlags & 0x40L) != 0) {
            ViewBindings.setIconTint(this.mboundView3, getDrawableFromResource(this.mboundView3, 2131230869));
            this.mRetryButton.setOnClickListener(clickListener);
            ViewBindings.setIndeterminateColor(this.mboundView5, getColorFromResource(this.mboundView5, R.color.colorAccent));
        }
        if ((dirtyFlags & 0x61L) != 0) {
            ViewBindings.setVisible(this.mboundView5, viewModelLoading);
        }
        // When both bits are set, as on the first pass, the adapter is written before the layout
        // manager.
        if ((dirtyFlags & 0x45L) != 0) {
            this.pageList.setAdapter(viewModelAdapter);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            this.pageList.setLayoutManager(viewModelLayoutManager);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this)
        {
            // True while any bit is pending, including the handler bit alone.
            return this.mDirtyFlags != 0L;
        }
    }
    @Override
    public void setHandler(BackgroundsSearchPagePresenter Handler) {
        // onItemClick reads this field on each click, so the new presenter needs no view update.
        this.mHandler = Handler;
        synchronized(this)
        {
            this.mDirtyFlags |= 0x2L;
        }
        // property id of handler
        this.notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Override
    public void setViewModel(com.selrito.background.controller.view_model.BackgroundsSearchPageFragmentViewModel ViewModel) {
        // Moves observer slot 0 to the new view model so its property changes reach onFieldChange.
        this.updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this)
        {
            this.mDirtyFlags |= 0x1L;
        }
        // property id of viewModel
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public void invalidateAll() {
        synchronized(this) {
            // Assigns the initial bit, which every mask contains, so the next pass rereads
            // everything and repeats the once-only setup.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
    private BackgroundsSearchPageFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the recycler view handed to the superclass; a local field count of 1 is the
        // single observed view model.
        super(bindingComponent, root, 1
                , (com.selrito.background.view.SmartRecyclerView) bindings[1]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.errorLayout = (android.widget.LinearLayout) bindings[2];
        this.errorLayout.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mRetryButton = (android.widget.Button) bindings[4];
        this.mRetryButton.setTag(null);
        this.mboundView5 = (android.widget.ProgressBar) bindings[5];
        this.mboundView5.setTag(null);
        this.pageList.setTag(null);

        this.setRootTag(root);
        // listeners
        clickListener = new IndexedClickListener(this, 1);
        // Requests the first bind so the once-only setup runs even before variables are set.
        invalidateAll();
    }
    @Override
    public final void onItemClick(int position, View v) {
        BackgroundsSearchPagePresenter handler = mHandler;
        // onItemClick ignores both arguments, so the one listener only triggers reload. The field
        // is read once into a local, and a click before any presenter is set does nothing.
        boolean javaLangObjectNull = (handler) != (null);
        if (javaLangObjectNull) {
            handler.reload();
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): handler
        flag 2 (0x4L): viewModel.adapter
        flag 3 (0x8L): viewModel.layoutManager
        flag 4 (0x10L): viewModel.error
        flag 5 (0x20L): viewModel.loading
        flag 6 (0x40L): initial binding
    flag mapping end*/
}
