/*
 * Binds a RecyclerView, which is also the layout root, to a TextOptionsFragment.ViewModel, taking
 * its adapter and LinearLayoutManager from that view model. setViewModel and the view model's
 * change callbacks set bits in mDirtyFlags and request a rebind. executeBindings then takes and
 * clears those bits and reapplies only what they mark. The bits are 0x1 for the view model, 0x4
 * for the adapter, 0x8 for the layout manager and 0x10 for a full refresh.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.selrito.text.controller.fragment.TextOptionsFragment;
import com.selrito.photo.mixer.BR;

public class TextOptionsFragmentBindingImpl extends TextOptionsFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    public TextOptionsFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Only one view is mapped: the root RecyclerView at index 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private TextOptionsFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, number 0, is reserved for the view model registered in
        // setViewModel.
        super(bindingComponent, root, 1
            , (android.support.v7.widget.RecyclerView) bindings[0]
            );
        this.recyclerView.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    /**
     * Replaces pending bits with 0x10, which both masks in executeBindings contain, so the next
     * pass sets the adapter and the layout manager again. The constructor calls this to get a
     * first full bind.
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
    public void setPresenter(com.selrito.text.controller.fragment.TextOptionsFragment.OptionsPresenter Presenter) {
    }
    @Override
    public void setViewModel(TextOptionsFragment.ViewModel ViewModel) {
        // Slot 0 now observes the new view model so its property changes reach onFieldChange. Bit
        // 0x1 is in both masks, so the adapter and the layout manager are both reapplied.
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
        // Ids other than viewModel and presenter return false.
        if (BR.viewModel == variableId) {
            setViewModel((com.selrito.text.controller.fragment.TextOptionsFragment.ViewModel) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((com.selrito.text.controller.fragment.TextOptionsFragment.OptionsPresenter) variable);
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
                return onChangeViewModel((TextOptionsFragment.ViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(TextOptionsFragment.ViewModel ViewModel, int fieldId) {
        // Known properties set their own bit and return true to ask for a rebind, and other ids
        // return false. For example, a layoutManager change sets 0x8, which matches 0x19 but not
        // 0x15, so only setLayoutManager runs.
        if (fieldId == BR._all) {
            // whole view model
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.adapter) {
            // adapter
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.layoutManager) {
            // layout manager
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
            // The bits are copied and zeroed under the lock, so a change during this pass marks
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.selrito.text.controller.fragment.TextOptionsFragment.ViewModel viewModel = mViewModel;
        android.support.v7.widget.LinearLayoutManager viewModelLayoutManager = null;
        android.support.v7.widget.RecyclerView.Adapter viewModelAdapter = null;

        // Mask 0x1d holds the view model, adapter, layout manager and full-refresh bits.
        if ((dirtyFlags & 0x1dL) != 0) {


            // Mask 0x15 matches a view model, adapter or full-refresh change.
            if (((dirtyFlags & 0x15L) != 0)) {
                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.getAdapter();
                }
            }
            // Mask 0x19 matches a view model, layout manager or full-refresh change.
            if (((dirtyFlags & 0x19L) != 0)) {
                if (viewModel != null) {
                    // read viewModel.layoutManager
                    viewModelLayoutManager = viewModel.getLayoutManager();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x15L) != 0) {

            // With a null view model, null is passed as the adapter.
            ui.bindings.ViewBindings.setRecyclerAdapter(this.recyclerView, viewModelAdapter);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // With a null view model, the RecyclerView is given a null layout manager.
            this.recyclerView.setLayoutManager(viewModelLayoutManager);
        }
    }

    // dirty flag
    private  long mDirtyFlags = -1L;
}
