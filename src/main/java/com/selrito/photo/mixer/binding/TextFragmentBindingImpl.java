/*
 * Binds the text-editing layout with a FrameLayout root to a TextFragmentViewModel and a
 * TextPresenter. View-model properties (gravity, text, color, font, bold, italic, shadow) flow one
 * way onto the SmartEditText and the alignment buttons' selected state, and user edits flow back
 * through an inverse listener that writes the text into the view model. Setters and observed
 * property changes each OR a bit into dirtyFlags and request a rebind. executeBindings then takes
 * and clears the bits and re-reads and re-applies only the flagged properties. Clicks on the
 * action button and the three alignment buttons go through IndexedClickListener, whose source id
 * selects the presenter call in onItemClick.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import com.selrito.photo.mixer.listener.IndexedClickListener;
import com.selrito.text.controller.view_model.TextFragmentViewModel;

import app.modules.text.controller.presenter.TextPresenter;
import com.selrito.photo.mixer.BR;

public class TextFragmentBindingImpl extends TextFragmentBaseBinding implements IndexedClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These views are found by id rather than by a binding tag, and they are placed at indices 6
     * to 8 of the bindings array, after the tagged views 0 to 5.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * This is the write-back half of the text binding. It reads viewModel at the moment of the
     * edit, so text typed before a view model is set is dropped rather than stored.
     */
    private android.databinding.InverseBindingListener etInputListener = new android.databinding.InverseBindingListener() {
        // Runs on each edit reported by the text watcher that executeBindings attaches.
        @Override
        public void onChange() {
            // writes the edited text back into the view model
            java.lang.String textEdittext = TextViewBindingAdapter.getTextString(editText);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // The field is read once into a local, so the null check and setText use the same
            // reference.
            com.selrito.text.controller.view_model.TextFragmentViewModel viewModel = TextFragmentBindingImpl.this.viewModel;
            viewModelJavaLangObjectNull = (viewModel) != (null);

            if (viewModelJavaLangObjectNull) {
                viewModel.setText(textEdittext);
            }
        }
    };
    /**
     * Bits: 0x1 view model set or _all, 0x2 presenter, 0x4 gravity, 0x8 text, 0x10 color, 0x20
     * font, 0x40 bold, 0x80 italic, 0x100 shadow, 0x200 invalidateAll. The -1 start is overwritten
     * when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.selrito.photo.mixer.R.id.et_input_text_container, 6);
        sViewsWithIds.put(com.selrito.photo.mixer.R.id.tl_text_options, 7);
        sViewsWithIds.put(com.selrito.photo.mixer.R.id.frame_container, 8);
    }

    private final android.widget.FrameLayout rootContainer;
    private final android.widget.Button actionButton;
    private final android.widget.ImageButton alignLeftButton;
    private final android.widget.ImageButton alignCenterButton;
    private final android.widget.ImageButton alignRightButton;
    private final View.OnClickListener actionClickListener;
    private final View.OnClickListener centerClickListener;
    private final View.OnClickListener rightClickListener;
    private final View.OnClickListener leftClickListener;

    public TextFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 9 is the length of the bindings array, indices 0 to 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private TextFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count; its only slot, 0, holds the view model registered in
        // setViewModel.
        super(bindingComponent, root, 1
                , (com.selrito.text.view.SmartEditText) bindings[1]
                , (com.selrito.text.view.SmartLinearLayout) bindings[6]
                , (android.widget.FrameLayout) bindings[8]
                , (android.support.design.widget.TabLayout) bindings[7]
        );
        // Each view kept from the bindings array has its tag cleared once it is held in a field.
        this.editText.setTag(null);
        this.rootContainer = (android.widget.FrameLayout) bindings[0];
        this.rootContainer.setTag(null);
        this.actionButton = (android.widget.Button) bindings[2];
        this.actionButton.setTag(null);
        this.alignLeftButton = (android.widget.ImageButton) bindings[3];
        this.alignLeftButton.setTag(null);
        this.alignCenterButton = (android.widget.ImageButton) bindings[4];
        this.alignCenterButton.setTag(null);
        this.alignRightButton = (android.widget.ImageButton) bindings[5];
        this.alignRightButton.setTag(null);
        setRootTag(root);
        // listeners
        this.actionClickListener = new com.selrito.photo.mixer.listener.IndexedClickListener(this, 1);
        this.centerClickListener = new com.selrito.photo.mixer.listener.IndexedClickListener(this, 3);
        this.rightClickListener = new com.selrito.photo.mixer.listener.IndexedClickListener(this, 4);
        this.leftClickListener = new com.selrito.photo.mixer.listener.IndexedClickListener(this, 2);
        // Sets only 0x200, which every read and apply mask includes, so the first pass pushes all
        // seven properties and attaches the listeners.
        invalidateAll();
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

    /**
     * Overwrites the flags rather than ORing into them; nothing pending is lost, because 0x200
     * alone triggers every read and apply.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 512;
        }
        requestRebind();
    }

    @Override
    public void setPresenter(TextPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // 0x2 is outside the 0x3fd read mask and every apply mask, so a new presenter updates
            // no views; onItemClick reads the presenter field at click time instead.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public void setViewModel(TextFragmentViewModel viewModel) {
        // Registers the view model in slot 0, replacing any previous registration, so its property
        // notifications reach onFieldChange.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x1 is in each property's read and apply mask, so a new view model re-reads and
            // re-applies all seven properties, but not the listeners.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id other than presenter and viewModel; a value of the wrong type
        // fails at the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((app.modules.text.controller.presenter.TextPresenter) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.selrito.text.controller.view_model.TextFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the view model, is registered, so any other local field id reports no
        // change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((com.selrito.text.controller.view_model.TextFragmentViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(com.selrito.text.controller.view_model.TextFragmentViewModel ViewModel, int fieldId) {
        // Returning true requests a rebind. BR._all sets 0x1, so every property is refreshed; an
        // unlisted field id returns false and changes nothing.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BR.gravity) {
            // gravity
            synchronized (this) {
                // Example: a gravity change sets 0x4, which passes only the 0x3fd and 0x205 tests
                // in executeBindings, so gravity and the three buttons update while the other six
                // properties are neither read nor applied.
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == BR.text) {
            // text
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == BR.color) {
            // color
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == BR.font) {
            // font
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == BR.bold) {
            // bold
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == BR.italic) {
            // italic
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == BR.shadow) {
            // shadow
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change that arrives mid-bind
            // sets fresh bits and schedules another pass rather than being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.selrito.text.controller.view_model.TextFragmentViewModel viewModel = this.viewModel;
        // These defaults stand when the view model is null: 0 for gravity and color, null for text
        // and font, false for the styles. They are still applied when their bits are set.
        int viewModelColorGet = 0;
        int viewModelGravityGet = 0;
        boolean gravityCenter = false;
        boolean gravityRight = false;
        boolean viewModelIsShadow = false;
        java.lang.String viewModelTextGet = null;
        boolean viewModelIsItalic = false;
        java.lang.CharSequence viewModelFontGet = null;
        boolean viewModelIsBold = false;
        boolean gravityLeft = false;

        // 0x3fd is every bit except the presenter's 0x2.
        if ((dirtyFlags & 0x3fdL) != 0) {
            if (((dirtyFlags & 0x301L) != 0) && (viewModel != null)) {
                // read viewModel.isShadow
                viewModelIsShadow = viewModel.isShadow();
            }
            if (((dirtyFlags & 0x211L) != 0) && (viewModel != null)) {
                // read viewModel.color
                viewModelColorGet = viewModel.getColor();
            }
            long gravityDirtyFlags = dirtyFlags & 0x205L;
            // Gravity is read even when the view model is null, falling back to 0, which matches
            // none of 17, 21 or 19, so no align button is selected.
            if (gravityDirtyFlags != 0) {
                // read viewModel.gravity
                viewModelGravityGet = viewModel != null ? viewModel.getGravity() : 0;
                // centered
                gravityCenter = viewModelGravityGet == 17;
                // right, centered vertically
                gravityRight = viewModelGravityGet == 21;
                // left, centered vertically
                gravityLeft = viewModelGravityGet == 19;
                if (gravityDirtyFlags != 0) {
                    dirtyFlags |= gravityCenter ? 0x2000L : 0x1000L;
                }
                if ((dirtyFlags & 0x205L) != 0) {
                    dirtyFlags |= gravityRight ? 0x800L : 0x400L;
                }
                if ((dirtyFlags & 0x205L) != 0) {
                    dirtyFlags |= gravityLeft ? 0x8000L : 0x4000L;
                }
            }
            if (((dirtyFlags & 0x209L) != 0) && (viewModel != null)) {
                // read viewModel.text
                viewModelTextGet = viewModel.getText();
            }
            if (((dirtyFlags & 0x281L) != 0) && (viewModel != null)) {
                // read viewModel.isItalic
                viewModelIsItalic = viewModel.isItalic();
            }
            if (((dirtyFlags & 0x221L) != 0) && (viewModel != null)) {
                // read viewModel.font
                viewModelFontGet = viewModel.getFont();
            }
            if (((dirtyFlags & 0x241L) != 0) && (viewModel != null)) {
                // read viewModel.isBold
                viewModelIsBold = viewModel.isBold();
            }
        }
        // At most one of the three gravity flags is true, so at most one align button shows as
        // selected; for example, gravity 21 selects only the right button.
        if ((dirtyFlags & 0x205L) != 0) {
            this.editText.setGravity(viewModelGravityGet);
            this.alignLeftButton.setSelected(gravityLeft);
            this.alignCenterButton.setSelected(gravityCenter);
            this.alignRightButton.setSelected(gravityRight);
        }
        if ((dirtyFlags & 0x209L) != 0) {
            // Pushes the view model's text into the field; edits come back through
            // etInputListener.
            TextViewBindingAdapter.setText(this.editText, viewModelTextGet);
        }
        if ((dirtyFlags & 0x211L) != 0) {
            this.editText.setTextColor(viewModelColorGet);
        }
        if ((dirtyFlags & 0x221L) != 0) {
            this.editText.setTypeface(viewModelFontGet);
        }
        if ((dirtyFlags & 0x241L) != 0) {
            this.editText.setBold(viewModelIsBold);
        }
        if ((dirtyFlags & 0x281L) != 0) {
            this.editText.setItalic(viewModelIsItalic);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            this.editText.setShadow(viewModelIsShadow);
        }
        // Listeners and the text watcher are attached only on a pass that carries 0x200, that is
        // after invalidateAll, and not on ordinary property changes.
        if ((dirtyFlags & 0x200L) != 0) {
            // The three nulls leave the before, on and after text callbacks unset; only
            // etInputListener is told of changes.
            TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, etInputListener);
            this.actionButton.setOnClickListener(this.actionClickListener);
            this.alignLeftButton.setOnClickListener(this.leftClickListener);
            this.alignCenterButton.setOnClickListener(this.centerClickListener);
            this.alignRightButton.setOnClickListener(this.rightClickListener);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId, android.view.View callbackArg0) {
        boolean androidDatabindingViewDataBindingPresenterJavaLangObjectNull = false;
        // presenter
        TextPresenter androidDatabindingViewDataBindingPresenter = null;

        // sourceId is the id given to IndexedClickListener in the constructor. Each case reads the
        // presenter at click time and drops the click if none is set; an unknown id does nothing.
        switch (sourceId) {
            case 1: {
                androidDatabindingViewDataBindingPresenter = presenter;

                // presenter != null
                androidDatabindingViewDataBindingPresenterJavaLangObjectNull = (androidDatabindingViewDataBindingPresenter) != (null);
                if (androidDatabindingViewDataBindingPresenterJavaLangObjectNull) {
                    // Only the action click passes the clicked view on; the align calls take no
                    // arguments.
                    androidDatabindingViewDataBindingPresenter.onActionClick(callbackArg0);
                }
                break;
            }
            case 2: {
                androidDatabindingViewDataBindingPresenter = presenter;

                // presenter != null
                androidDatabindingViewDataBindingPresenterJavaLangObjectNull = (androidDatabindingViewDataBindingPresenter) != (null);
                if (androidDatabindingViewDataBindingPresenterJavaLangObjectNull) {
                    androidDatabindingViewDataBindingPresenter.onAlignLeft();
                }
                break;
            }
            case 3: {
                androidDatabindingViewDataBindingPresenter = presenter;

                // presenter != null
                androidDatabindingViewDataBindingPresenterJavaLangObjectNull = (androidDatabindingViewDataBindingPresenter) != (null);
                if (androidDatabindingViewDataBindingPresenterJavaLangObjectNull) {
                    androidDatabindingViewDataBindingPresenter.onAlignCenter();
                }
                break;
            }
            case 4: {
                androidDatabindingViewDataBindingPresenter = presenter;

                // presenter != null
                androidDatabindingViewDataBindingPresenterJavaLangObjectNull = (androidDatabindingViewDataBindingPresenter) != (null);
                if (androidDatabindingViewDataBindingPresenterJavaLangObjectNull) {
                    androidDatabindingViewDataBindingPresenter.onAlignRight();
                }
                break;
            }
        }
    }
}
