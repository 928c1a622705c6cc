/*
 * Binds an emoticon list screen to its view model and presenter with the Android data binding
 * library. The screen has a RecyclerView, a LinearLayout whose visibility follows the error state,
 * a TextView, a Button and a ProgressBar. Setters and view-model property events set bits in
 * mDirtyFlags and request a rebind. executeBindings then takes and clears the bits and touches
 * only the views those bits affect. The adapter, layout manager, error and loading state flow from
 * the view model into the views, and a button tap flows back through clickListener to onItemClick,
 * which asks the presenter to reload.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrito.emoticon.controller.view_model.EmoticonsFragmentViewModel;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.listener.IndexedClickListener;
import ui.bindings.ViewBindings;
import app.emoticon.presenter.EmoticonsPresenter;
import com.selrito.photo.mixer.BR;

public class EmoticonsListBinding extends EmoticonsFragmentBinding implements IndexedClickListener.ItemClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bits: 1 is a new view model or all of its fields changed, 2 is the presenter, 4 adapter, 8
     * layoutManager, 16 error, 32 loading and 64 the initial bind.
     */
    private long mDirtyFlags = -1L;
    private final FrameLayout frameLayout;
    private final LinearLayout linearLayout;
    private final TextView titleView;
    private final Button actionButton;
    private final ProgressBar progressBar;
    private final View.OnClickListener clickListener;

    public EmoticonsListBinding(DataBindingComponent bindingComponent,
                                View root) {
        // mapBindings gathers six tagged views into bindings[0..5]. Index 1 is the RecyclerView
        // kept by the base class as emoticonsList, and the rest are held in this class's fields.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6,
                sIncludes, sViewsWithIds));
    }

    private EmoticonsListBinding(DataBindingComponent bindingComponent,
                                 View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (RecyclerView) bindings[1]
        );
        this.frameLayout = (FrameLayout) bindings[0];
        // Each setTag(null) clears the binding tag that mapBindings used to locate that view.
        this.frameLayout.setTag(null);
        this.linearLayout = (LinearLayout) bindings[2];
        this.linearLayout.setTag(null);
        this.titleView = (TextView) bindings[3];
        this.titleView.setTag(null);
        this.actionButton = (Button) bindings[4];
        this.actionButton.setTag(null);
        this.progressBar = (ProgressBar) bindings[5];
        this.progressBar.setTag(null);
        this.emoticonsList.setTag(null);
        setRootTag(root);
        // Gets this binding as its ItemClickCallback, with id 1. It is attached to actionButton
        // only on the initial bind.
        this.clickListener = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Maps each view-model property id to its own dirty bit and returns true so a rebind follows.
     * Unlisted ids return false and cause no work.
     */
    private boolean onChangeViewModel(EmoticonsFragmentViewModel ViewModel, int fieldId) {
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
        } else if (fieldId == BR.error) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        } else if (fieldId == BR.loading) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(EmoticonsFragmentViewModel ViewModel) {
        // Slot 0 is the one observable field declared to super, so the new view model's property
        // events arrive as onFieldChange with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setPresenter(EmoticonsPresenter Presenter) {
        // Not observed and not read in executeBindings. onItemClick reads it only when the button
        // is tapped.
        this.presenter = Presenter;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.selrito.emoticon.controller.view_model.EmoticonsFragmentViewModel) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((app.emoticon.presenter.EmoticonsPresenter) variable);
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
                return onChangeViewModel((EmoticonsFragmentViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags together under the lock keeps bits set during binding for
        // the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // field declarations
        boolean viewModelIsLoading = false;
        android.support.v7.widget.RecyclerView.Adapter viewModelAdapter = null;
        boolean viewModelIsError = false;
        com.google.android.flexbox.FlexboxLayoutManager viewModelLayoutManager = null;
        com.selrito.emoticon.controller.view_model.EmoticonsFragmentViewModel viewModel = this.viewModel;

        // Mask 125 is every bit except 2, so a presenter-only change skips all view-model reads.
        // Each inner mask is bit 1 plus bit 64 plus one property bit: 69 adapter, 97 loading, 73
        // layoutManager and 81 error. For example, a loading change sets 32. Since 32 & 97 is
        // nonzero and 32 & 69 is 0, only isLoading is read and only the progress bar is updated.
        if ((dirtyFlags & 125) != 0) {
            if ((dirtyFlags & 69) != 0) {

                // With a null view model every local keeps its default, so the views get a null
                // adapter, a null layout manager and false for both visibilities.
                if (viewModel != null) {
                    // read viewModel.getAdapter()
                    viewModelAdapter = viewModel.getAdapter();
                }
            }
            if ((dirtyFlags & 97) != 0) {

                if (viewModel != null) {
                    // read viewModel.isLoading()
                    viewModelIsLoading = viewModel.isLoading();
                }
            }
            if ((dirtyFlags & 73) != 0) {

                if (viewModel != null) {
                    // read viewModel.getLayoutManager()
                    viewModelLayoutManager = viewModel.getLayoutManager();
                }
            }
            if ((dirtyFlags & 81) != 0) {

                if (viewModel != null) {
                    // read viewModel.isError()
                    viewModelIsError = viewModel.isError();
                }
            }
        }
        // Runs only on the initial bind. It passes a drawable resource to ViewBindings.setIconTint
        // for titleView, attaches the click listener and colors the progress bar with colorAccent.
        // None of these depend on the view model.
        if ((dirtyFlags & 64) != 0) {

            ViewBindings.setIconTint(this.titleView, ViewDataBinding.getDrawableFromResource(this.titleView, 2131230869));
            this.actionButton.setOnClickListener(this.clickListener);
            ViewBindings.setIndeterminateColor(this.progressBar, ViewDataBinding.getColorFromResource(progressBar, R.color.colorAccent));
        }
        if ((dirtyFlags & 81) != 0) {
            ViewBindings.setVisible(this.linearLayout, viewModelIsError);
        }
        if ((dirtyFlags & 97) != 0) {
            ViewBindings.setVisible(this.progressBar, viewModelIsLoading);
        }
        if ((dirtyFlags & 69) != 0) {
            ViewBindings.setRecyclerAdapter(this.emoticonsList, viewModelAdapter);
        }
        if ((dirtyFlags & 73) != 0) {
            this.emoticonsList.setLayoutManager(viewModelLayoutManager);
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
            // Assigns rather than ORs, leaving only bit 64. Bit 64 is in every mask, so the next
            // pass reads and applies everything.
            mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public final void onItemClick(int position, android.view.View v) {
        // Reads the field once so the null check and the call see the same reference. The position
        // and view are ignored, and with no presenter the tap does nothing.
        EmoticonsPresenter presenter = this.presenter;
        if ((presenter != null) ? true : false) {

            presenter.reload();
        }
    }
}
