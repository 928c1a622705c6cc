/*
 * Binds one emoticon image view to a presenter and an emoticon view model using Android data
 * binding. Setters and the view model's change callback OR bits into a dirty mask under the
 * object's lock, then request a rebind. executeBindings takes and clears the mask. If any bit is
 * set, it hands the image view, the presenter and the current emoticon to
 * ViewBindings.bindEmoticonImage.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import app.emoticon.presenter.EmoticonImageBinder;
import ui.bindings.ViewBindings;
import com.selrito.emoticon.controller.view_model.EmoticonViewModel;
import com.selrito.emoticon.model.entity.Emoticon;
import com.selrito.photo.mixer.BR;

public class EmoticonItemBinding extends EmoticonBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bits: 1 view model replaced or wholly changed, 2 presenter, 4 emoticon field, 8 full
     * invalidation. It starts at -1 until the constructor's invalidateAll sets it to 8.
     */
    private long mDirtyFlags = -1L;

    public EmoticonItemBinding(DataBindingComponent bindingComponent, View root) {
        // One slot: the image view at slot 0 is the root itself.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    @Override
    public void setPresenter(EmoticonImageBinder presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // Bit 2 falls within mask 15, so a new presenter triggers a fresh bindEmoticonImage
            // call.
            this.mDirtyFlags |= 2L;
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
            this.mDirtyFlags = 8L;
        }

        requestRebind();
    }

    private EmoticonItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (ImageView) bindings[0]);
        this.emoticonImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(EmoticonViewModel viewModel) {
        // Observed as local field 0, so property changes on the model reach onChangeViewModel
        // through onFieldChange.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((app.emoticon.presenter.EmoticonImageBinder) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.selrito.emoticon.controller.view_model.EmoticonViewModel) variable);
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
                return this.onChangeViewModel((EmoticonViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(EmoticonViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        }
        // Only the emoticon property and whole-object changes mark bits; any other property
        // returns false and causes no rebind.
        if (fieldId == BR.emoticon) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so a change made during this pass schedules another
        // one.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        Emoticon emoticon = null;

        EmoticonImageBinder presenter = this.presenter;
        EmoticonViewModel viewModel = this.viewModel;
        // 15 = 8|4|2|1, so any pending bit leads to one call; with a null view model the emoticon
        // passed is null.
        if ((dirtyFlags & 15) != 0L) {
            if (viewModel != null) {
                emoticon = viewModel.getEmoticon();
            }
        }

        if ((dirtyFlags & 15) != 0L) {
            // Presenter and emoticon are always passed together, even when only one of them
            // changed.
            ViewBindings.bindEmoticonImage(this.emoticonImage, presenter, emoticon);
        }
    }
}
