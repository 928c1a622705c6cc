/*
 * Binds one emoticon item: a ViewBindings helper draws the view model's emoticon into the single
 * ImageView, using the presenter. Each setter or observed change ORs a bit into dirtyFlags and
 * requests a rebind. executeBindings then takes and clears those bits and calls the helper with
 * the image view, the presenter and the current emoticon. The view model is watched as local field
 * 0, so changes to its emoticon property arrive through onFieldChange.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import app.emoticon.presenter.EmoticonImageBinder;
import com.selrito.emoticon.controller.view_model.EmoticonViewModel;
import com.selrito.photo.mixer.BR;

public class EmoticonItemBindingLand extends EmoticonBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bits: 0x1 view model set or fully changed, 0x2 presenter, 0x4 emoticon, 0x8 invalidateAll.
     * The -1 start value is overwritten when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    public EmoticonItemBindingLand(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The layout has one bound view, index 0, which the next constructor casts to the
        // ImageView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private EmoticonItemBindingLand(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // This 1 is the local field count: one slot, which setViewModel uses as slot 0.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[0]
        );
        this.emoticonImage.setTag(null);
        setRootTag(root);
        // Sets 0x8, so the first pass reads the emoticon and calls the helper.
        invalidateAll();
    }

    @Override
    public void setPresenter(EmoticonImageBinder presenter) {
        this.presenter = presenter;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(EmoticonViewModel viewModel) {
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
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
                return onChangeViewModel((com.selrito.emoticon.controller.view_model.EmoticonViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(com.selrito.emoticon.controller.view_model.EmoticonViewModel ViewModel, int fieldId) {
        // Returning true requests a rebind; an unlisted field id returns false and leaves the
        // image untouched.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BR.emoticon) {
            // emoticon
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives mid-bind sets
        // fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.selrito.emoticon.controller.view_model.EmoticonViewModel viewModel = this.viewModel;
        com.selrito.emoticon.model.entity.Emoticon viewModelEmoticonGet = null;

        // 0xf covers all four bits, so even a presenter-only change re-runs the helper; a null
        // view model passes a null emoticon.
        if ((dirtyFlags & 0xfL) != 0) {
            // read viewModel.emoticon
            viewModelEmoticonGet = viewModel != null ? viewModel.getEmoticon() : null;
        }
        if ((dirtyFlags & 0xfL) != 0) {
            ui.bindings.ViewBindings.bindEmoticonImage(this.emoticonImage, presenter, viewModelEmoticonGet);
        }
    }
}
