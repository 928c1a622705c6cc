/*
 * Binds a fonts RecyclerView to a FontsViewModel with the Android data binding library.
 * setViewModel and view-model property events OR bits into mDirtyFlags and request a rebind.
 * executeBindings then snapshots and clears the bits and, depending on which are set, pushes the
 * view model's adapter and GridLayoutManager into the RecyclerView. The constructor's
 * invalidateAll queues the first full bind.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.selrito.text.controller.view_model.FontsViewModel;
import ui.bindings.ViewBindings;
import core.kit.text.controller.presenter.FontsPresenter;
import com.selrito.photo.mixer.BR;

public class FontsListBinding extends FontsBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bits: 1 is a new view model or all of its fields changed, 4 the adapter property, 8 the
     * layoutManager property and 16 the initial bind.
     */
    private long mDirtyFlags = -1L;

    public FontsListBinding(DataBindingComponent bindingComponent,
                            View root) {
        // The only tagged view, the RecyclerView, lands in bindings[0] and is handed to the base
        // class.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1,
                sIncludes, sViewsWithIds));
    }

    private FontsListBinding(DataBindingComponent bindingComponent,
                             View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (RecyclerView) bindings[0]
        );
        // Clears the binding tag that mapBindings used to find the view.
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Called from onFieldChange for slot 0. Returns true only for the ids mapped to a bit, so
     * other view-model properties cause no rebind.
     */
    private boolean onChangeViewModel(FontsViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == BR.adapter) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        } else if (fieldId == BR.layoutManager) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(FontsViewModel ViewModel) {
        // Registers the new view model in slot 0, the single observable field declared to super,
        // so its property events arrive through onFieldChange.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setFontsPresenter(FontsPresenter Presenter) {

    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // A presenter variable is routed to setFontsPresenter. Ids other than viewModel and
        // presenter return false.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.selrito.text.controller.view_model.FontsViewModel) variable);
        }
        else if (BR.presenter == variableId) {
            setFontsPresenter((core.kit.text.controller.presenter.FontsPresenter) variable);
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
                return onChangeViewModel((FontsViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen together under the lock, so changes made during binding set
        // new bits for another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // field declarations
        android.support.v7.widget.RecyclerView.Adapter viewModelAdapter = null;
        GridLayoutManager viewModelLayoutManager = null;
        com.selrito.text.controller.view_model.FontsViewModel viewModel = this.viewModel;

        // Mask 29 is bits 1, 4, 8 and 16. The inner masks add one property bit to 1 and 16: 21
        // adapter and 25 layoutManager. For example, a layoutManager change sets 8. Since 8 & 25
        // is nonzero and 8 & 21 is 0, only the layout manager is read and set.
        if ((dirtyFlags & 29) != 0) {
            if ((dirtyFlags & 21) != 0) {

                // With a null view model the adapter and layout manager stay null, and null is
                // passed to the RecyclerView.
                if (viewModel != null) {
                    // read viewModel.getAdapter()
                    viewModelAdapter = viewModel.getAdapter();
                }
            }
            if ((dirtyFlags & 25) != 0) {

                if (viewModel != null) {
                    // read viewModel.getLayoutManager()
                    viewModelLayoutManager = viewModel.getLayoutManager();
                }
            }
        }
        if ((dirtyFlags & 21) != 0) {
            ViewBindings.setRecyclerAdapter(this.recyclerView, viewModelAdapter);
        }
        if ((dirtyFlags & 25) != 0) {
            this.recyclerView.setLayoutManager(viewModelLayoutManager);
        }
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
            // Assigns rather than ORs, leaving bit 16, which appears in every mask, so the next
            // pass applies both values.
            mDirtyFlags = 16;
        }
        requestRebind();
    }

}
