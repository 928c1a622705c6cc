/*
 * Keeps the search screen's views in step with its view model, using a long bitset of pending
 * changes. Setters and property-change callbacks only set bits and request a rebind.
 * executeBindings later takes and clears the bits under a lock, reads just the view-model values
 * whose bits are set, and writes the matching views. Retry clicks come back through onItemClick,
 * which calls reload on whatever handler is set at that moment. The flags field is the one piece
 * of state every method shares, and every update to it takes the object's own lock.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.background.ui.BackgroundCategoryLoader;
import com.selrito.background.controller.view_model.BackgroundsSearchFragmentViewModel;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.listener.IndexedClickListener;
import ui.bindings.ViewBindings;
import com.selrito.photo.mixer.BR;

public class BackgroundsSearchFragmentBindingImpl extends BackgroundsSearchFragmentBinding implements IndexedClickListener.ItemClickCallback {

    /**
     * No included layouts, so the view lookup needs no include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps two view ids to binding slots 8 and 9; those views are found by id rather than by tag,
     * and they are the only ones whose tags the constructor leaves alone.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.es_search_tab_layout, 8);
        sViewsWithIds.put(R.id.processing_spinner, 9);
    }

    // views
    private final TextView mboundView3;
    private final Button mRetryButton;
    private final FrameLayout mboundView6;
    private final RelativeLayout savingOverlay;
    private final LinearLayout errorLayout;
    // listeners
    private final View.OnClickListener clickListener;
    /**
     * One bit per property, as listed at the end of the class; the constructor overwrites this
     * start value through invalidateAll, so the first pass runs with only the initial bit 0x80.
     */
    private long mDirtyFlags = -1L;

    public BackgroundsSearchFragmentBindingImpl(DataBindingComponent bindingComponent, View root)
    {
        // Looks up ten view slots from the inflated root, then hands the array to the private
        // constructor, which casts each slot to its view type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Routes a variable id to its setter, with the presenter id feeding setHandler; any other
        // id returns false so the caller knows the variable does not belong to this layout.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.selrito.background.controller.view_model.BackgroundsSearchFragmentViewModel) variable);
        }
        else if (BR.presenter == variableId) {
            setHandler((app.background.ui.BackgroundCategoryLoader) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Slot 0 is the only observed object, the view model registered in setViewModel; changes
        // from any other slot return false and schedule no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((BackgroundsSearchFragmentViewModel) variable, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(BackgroundsSearchFragmentViewModel viewModel, int fieldId) {
        // Each known property sets its own bit and returns true so a rebind is scheduled; an
        // unlisted field id returns false and leaves the flags untouched. A whole-object change
        // sets the viewModel bit, which every read mask below includes, so all properties get
        // reread.
        if (fieldId == BR._all) { // all properties
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.categoriesEmpty) { // viewModel.categoriesEmpty
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.adapter) { // viewModel.adapter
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
        else if (fieldId == BR.savingTempFile) { // viewModel.savingTempFile
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the flags in one locked step means a change arriving while views
        // are being written sets a fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.selrito.background.controller.view_model.BackgroundsSearchFragmentViewModel viewModel = mViewModel;
        boolean viewModelSavingTempFile = false;
        android.support.v4.app.FragmentPagerAdapter viewModelAdapter = null;
        boolean viewModelLoading = false;
        boolean viewModelCategoriesEmpty = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelCategoriesEmpty = false;
        boolean viewModelError = false;

        // 0xfd is every bit except the handler bit 0x2, which no view depends on, so a rebind
        // caused only by setHandler writes no views. With a null viewModel the booleans stay false
        // and the adapter null.
        if ((dirtyFlags & 0xfdL) != 0L) {
            // Each mask is the property's own bit plus the viewModel bit 0x1 and the initial bit
            // 0x80. For example, 0x89 covers the adapter, so a change of loading alone (0x20)
            // gives 0x20 & 0x89 = 0 and the adapter is not reread.
            if ((dirtyFlags & 0x89L) != 0L) {
                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.getAdapter();
                }
            }
            if ((dirtyFlags & 0xa1L) != 0L) {
                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.isLoading();
                }
            }
            if ((dirtyFlags & 0xc1L) != 0L) {
                if (viewModel != null) {
                    // read viewModel.savingTempFile
                    viewModelSavingTempFile = viewModel.isSavingTempFile();
                }
            }
            if ((dirtyFlags & 0x85L) != 0L) {
                if (viewModel != null) {
                    // read viewModel.categoriesEmpty
                    viewModelCategoriesEmpty = viewModel.isCategoriesEmpty();
                }
                // The pager is shown only when the category list is not empty, so this holds the
                // negation; with a null viewModel it is true and the pager stays visible.
                androidxDatabindingViewDataBindingSafeUnboxViewModelCategoriesEmpty = !viewModelCategoriesEmpty;
            }
            if ((dirtyFlags & 0x91L) != 0L) {
                if (viewModel != null) {
                    // read viewModel.error
                    viewModelError = viewModel.isError();
                }
            }
        }
        // Trace: a loading change sets 0x20, and among the view branches only 0x20 & 0xa1 is
        // non-zero, so only the loading spinner is touched.
        if ((dirtyFlags & 0xa1L) != 0) {
            ViewBindings.setVisible(this.loadingSpinner, viewModelLoading);
        }
        // Runs only on a full invalidation: the spinner colour, the icon tint on mboundView3 and
        // the retry listener never depend on the view model.
        if ((dirtyFlags & 0x80L) != 0) {
            ViewBindings.setIndeterminateColor(this.loadingSpinner, getColorFromResource(this.loadingSpinner, R.color.colorAccent));
            ViewBindings.setIconTint(this.mboundView3, getDrawableFromResource(this.mboundView3, 2131230869));
            this.mRetryButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            ViewBindings.setVisible(this.viewPager, androidxDatabindingViewDataBindingSafeUnboxViewModelCategoriesEmpty);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            ViewBindings.setPagerAdapter(this.viewPager, viewModelAdapter);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            ViewBindings.setVisible(this.errorLayout, viewModelError);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // The frame and the overlay both follow the same savingTempFile value.
            ViewBindings.setVisible(this.mboundView6, viewModelSavingTempFile);
            ViewBindings.setVisible(this.savingOverlay, viewModelSavingTempFile);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this)
        {
            // True while any bit is still waiting for executeBindings, including the handler bit
            // alone.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void setHandler(BackgroundCategoryLoader Handler) {
        // onItemClick reads this field at click time, so a new handler takes effect on the next
        // click without any view update.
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
    public void setViewModel(com.selrito.background.controller.view_model.BackgroundsSearchFragmentViewModel ViewModel) {
        // Moves observer slot 0 to the new object so its property changes reach onFieldChange.
        this.updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this)
        {
            // Setting the viewModel bit alone is enough, since every read mask includes it.
            this.mDirtyFlags |= 0x1L;
        }
        // property id of viewModel
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs: the initial bit is in every mask, so the next pass rereads
            // all properties and rewrites every view, including the once-only setup.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Slots 0, 5, 8, 1 and 9 go to the superclass as content frame, loading spinner, tab layout,
     * pager and processing spinner; the local field count of 1 matches the single observed view
     * model.
     */
    private BackgroundsSearchFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (android.widget.FrameLayout) bindings[0]
                , (android.widget.ProgressBar) bindings[5]
                , (android.support.design.widget.TabLayout) bindings[8]
                , (android.support.v4.view.ViewPager) bindings[1]
                , (android.widget.ProgressBar) bindings[9]
        );
        // Clears the lookup tag on each view found by tag; the tab layout and processing spinner,
        // found by id, keep theirs.
        this.contentFrame.setTag(null);
        this.loadingSpinner.setTag(null);
        this.viewPager.setTag(null);
        this.errorLayout = (android.widget.LinearLayout) bindings[2];
        this.errorLayout.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mRetryButton = (android.widget.Button) bindings[4];
        this.mRetryButton.setTag(null);
        this.mboundView6 = (android.widget.FrameLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.savingOverlay = (android.widget.RelativeLayout) bindings[7];
        this.savingOverlay.setTag(null);

        this.setRootTag(root);
        // listeners
        clickListener = new IndexedClickListener(this, 1);
        // Sets the initial bit and requests the first bind, so the once-only setup runs even
        // before any variable is set.
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View v) {
        // onItemClick ignores both its arguments. Reading the field once means a concurrent
        // setHandler cannot change it between the check and the call; a click before any handler
        // is set does nothing.
        BackgroundCategoryLoader handler = mHandler;
        boolean javaLangObjectNull = (handler) != (null);
        if (javaLangObjectNull) {
            handler.reload();
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): handler
        flag 2 (0x4L): viewModel.categoriesEmpty
        flag 3 (0x8L): viewModel.adapter
        flag 4 (0x10L): viewModel.error
        flag 5 (0x20L): viewModel.loading
        flag 6 (0x40L): viewModel.savingTempFile
        flag 7 (0x80L): initial binding
    flag mapping end*/
}
