/*
 * Binds the emoticon search screen to an EmoticonsSearchFragmentViewModel. The progress bar shows
 * while loading, the LinearLayout at index 2 shows on error, and the ViewPager is shown and given
 * the view model's adapter. The Button at index 4 reaches the presenter's reload through mCallback
 * and onItemClick. The setters and the view model's change callbacks set bits in mDirtyFlags and
 * request a rebind, and executeBindings takes those bits and updates only the affected views. The
 * bits are 0x1 for the view model, 0x2 for the presenter, 0x4 for categories empty, 0x8 for the
 * adapter, 0x10 for error, 0x20 for loading and 0x40 for a full refresh.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import app.emoticon.presenter.EmoticonSearchPresenter;
import com.selrito.emoticon.controller.view_model.EmoticonsSearchFragmentViewModel;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.BR;

public class EmoticonsSearchFragmentBindingImpl extends EmoticonsSearchBinding implements com.selrito.photo.mixer.listener.IndexedClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The tab layout is the only view found by id rather than by tag, and it lands at index 6
        // of the mapped array.
        sViewsWithIds.put(R.id.es_search_tab_layout, 6);
    }
    // views
    private final android.widget.FrameLayout mboundView0;
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.Button mboundView4;
    // listeners
    private final android.view.View.OnClickListener mCallback;

    public EmoticonsSearchFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven views are mapped: 0 is the root FrameLayout, 1 the ViewPager, 2 the LinearLayout,
        // 3 the TextView, 4 the Button, 5 the ProgressBar and 6 the TabLayout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private EmoticonsSearchFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, number 0, is reserved for the view model. The TabLayout is handed
        // to the superclass but is never bound in this class.
        super(bindingComponent, root, 1
            , (android.widget.ProgressBar) bindings[5]
            , (android.support.design.widget.TabLayout) bindings[6]
            , (android.support.v4.view.ViewPager) bindings[1]
            );
        this.progressBar.setTag(null);
        this.viewPager.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.selrito.photo.mixer.listener.IndexedClickListener(this, 1);
        // invalidate all
        invalidateAll();
    }

    /**
     * Sets only 0x40, which every mask includes. The next pass therefore rereads all view model
     * values and also redoes the setup of the progress bar colour, the icon tint and the click
     * listener, which only this bit triggers.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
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
    public void setViewModel(EmoticonsSearchFragmentViewModel ViewModel) {
        // Slot 0 now observes the new view model. Bit 0x1 is in every view-model mask, so loading,
        // error, adapter and ViewPager visibility are all refreshed.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Override
    public void setPresenter(EmoticonSearchPresenter Presenter) {
        // Bit 0x2 appears in no mask of executeBindings, so this only records the presenter.
        // onItemClick reads it when a click happens.
        this.presenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown variable ids fall through to false, telling the caller this layout does not use
        // them.
        if (BR.viewModel == variableId) {
            setViewModel((com.selrito.emoticon.controller.view_model.EmoticonsSearchFragmentViewModel) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((app.emoticon.presenter.EmoticonSearchPresenter) variable);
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
                return onChangeViewModel((EmoticonsSearchFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(EmoticonsSearchFragmentViewModel ViewModel, int fieldId) {
        // Each known property sets its own bit and returns true to ask for a rebind, and any other
        // id returns false. For example, loading alone sets 0x20, which matches only mask 0x61, so
        // only the progress bar visibility is updated.
        if (fieldId == BR._all) {
            // whole view model
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.emoticonsCategoriesEmpty) {
            // categories empty
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.adapter) {
            // adapter
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.error) {
            // error
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.loading) {
            // loading
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and zeroed under the lock, so a change arriving mid-pass sets
            // new bits for a following pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelCategoriesNotEmpty = false;
        boolean viewModelIsLoading = false;
        boolean viewModelIsError = false;
        android.support.v4.app.FragmentPagerAdapter viewModelAdapter = null;
        boolean viewModelCategoriesEmpty = false;
        com.selrito.emoticon.controller.view_model.EmoticonsSearchFragmentViewModel viewModel = this.viewModel;

        // Mask 0x7d covers every bit except 0x2, so a change to the presenter alone skips every
        // view model read.
        if ((dirtyFlags & 0x7dL) != 0) {


            // Mask 0x49 matches an adapter, view model or full-refresh change.
            if (((dirtyFlags & 0x49L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.adapter
                        viewModelAdapter = viewModel.getAdapter();
                    }
            }
            // Mask 0x61 matches a loading, view model or full-refresh change.
            if (((dirtyFlags & 0x61L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.isLoading
                        viewModelIsLoading = viewModel.isLoading();
                    }
            }
            // Mask 0x51 matches an error, view model or full-refresh change.
            if (((dirtyFlags & 0x51L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.isError
                        viewModelIsError = viewModel.isError();
                    }
            }
            // Mask 0x45 matches a categories-empty, view model or full-refresh change.
            if (((dirtyFlags & 0x45L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isEmoticonsCategoriesEmpty
                        viewModelCategoriesEmpty = viewModel.isEmoticonsCategoriesEmpty();
                    }


                    // read !viewModel.isEmoticonsCategoriesEmpty
                    viewModelCategoriesNotEmpty = !viewModelCategoriesEmpty;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x61L) != 0) {

            ui.bindings.ViewBindings.setVisible(this.progressBar, viewModelIsLoading);
        }
        // Only a full refresh reaches this block, because none of these settings depend on the
        // view model.
        if ((dirtyFlags & 0x40L) != 0) {

            ui.bindings.ViewBindings.setIndeterminateColor(this.progressBar, ViewDataBinding.getColorFromResource(progressBar, R.color.colorAccent));
            ui.bindings.ViewBindings.setIconTint(this.mboundView3, ViewDataBinding.getDrawableFromResource(mboundView3, 2131230869));
            this.mboundView4.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            ui.bindings.ViewBindings.setVisible(this.viewPager, viewModelCategoriesNotEmpty);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            ui.bindings.ViewBindings.setPagerAdapter(this.viewPager, viewModelAdapter);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            ui.bindings.ViewBindings.setVisible(this.mboundView2, viewModelIsError);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onItemClick(int id, android.view.View view) {
        // presenter
        EmoticonSearchPresenter presenter = this.presenter;

        // The presenter is read at click time, so one set after binding still takes effect, and
        // with none set the click does nothing. The id is not checked, because mCallback, built
        // with index 1, is the only listener using this callback.
        if ((presenter) != null) {
            presenter.reload();
        }
    }

    // dirty flag
    private  long mDirtyFlags = -1L;
}
