/*
 * Keeps the photo mixer screen in step with three observable models and two plain objects, and
 * sends clicks, seek-bar moves, frame touches and view-group offset changes back to them. Setters
 * and observed property changes OR bits into mDirtyFlags and request a rebind. executeBindings
 * takes and clears those bits under the lock, reads the affected values, then writes only the
 * views whose masks match. The models use observation slots 0 to 2, which match the cases in
 * onFieldChange. Callbacks and actions are read at click time or wrapped in the two seek-bar
 * listener classes.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ui.bindings.ViewBindings;
import ui.mixer.MixerPresenter;
import ui.mixer.MixerTouchController;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.listener.IndexedClickListener;
import com.selrito.photomixer.controller.view_model.DocumentViewModel;
import com.selrito.photomixer.controller.view_model.PhotoMixerFragmentViewModel;
import com.selrito.photomixer.controller.view_model.PhotoMixerViewModel;
import com.selrito.photomixer.model.MixablePhotoLayer;
import com.selrito.photomixer.view.PhotoMixerView;
import com.selrito.photomixer.view.PhotoMixerViewGroup;
import com.selrito.photo.mixer.BR;

/**
 * Binds three observable models (documentViewModel, viewModel, fragmentViewModel) and two plain
 * objects (callbacks, actions) to the photo mixer layout. The mDirtyFlags bits are: 1, 2 and 4 for
 * the three models, 8 callbacks, 0x10 actions, 0x20 to 0x800 and 0x10000000 viewModel properties, 0x1000 to
 * 0x40000 fragmentViewModel properties, and 0x80000 a full rebind. Every mask tested during
 * binding contains 0x80000 and the bit of the object that owns the value.
 */
public class PhotoMixerFragmentBindingImpl extends PhotoMixerFragmentBinding implements IndexedClickListener.ItemClickCallback {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Fixes slots 24 to 28 of the 29-slot mapBindings array; the private constructor takes slots 0
     * to 23 by index.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.photomixer_btn_retry, 24);
        sViewsWithIds.put(R.id.ll_topContainer, 25);
        sViewsWithIds.put(R.id.ll_layersContainer, 26);
        sViewsWithIds.put(R.id.loading_spinner, 27);
        sViewsWithIds.put(R.id.processing_spinner, 28);
    }

    // Views
    private final View mDivider;
    private final SeekBar mAlphaSeekBar;
    /**
     * Receives childLeft and childTop from the view model and reports its own changes through
     * mChildLeftListener and mChildTopListener.
     */
    private final PhotoMixerViewGroup mViewGroup;
    private final SeekBar mShapeSeekBar;
    private final LinearLayout mBottomPanel;
    private final ImageButton mToggleButton;
    private final View mDimView;
    private final LinearLayout mActionPanel;
    private final View.OnClickListener mToggleClickListener;
    private final LinearLayout mMixablePanel;
    private final View.OnClickListener mRemoveLayerClickListener;
    private final LinearLayout mErrorPanel;
    private final FrameLayout mLoadingFrame;
    private final TextView mMessageText;
    private final FrameLayout mSavingFrame;
    private final RelativeLayout mLoadingLayout;
    private final RelativeLayout mSavingLayout;
    private long mDirtyFlags;
    /**
     * Created lazily in executeBindings and kept for later passes, so a new actions object only
     * replaces the wrapped target instead of building a new listener.
     */
    private ShapeSeekBarListener mShapeSizeListener;
    private AlphaSeekBarListener mAlphaListener;
    /**
     * Two-way path for the view group's left offset. When the view group reports a change, its
     * current getChildLeft() is copied into the view model, and nothing happens while no view
     * model is set. It is attached only on a full rebind.
     */
    private InverseBindingListener mChildLeftListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int childLeft = mViewGroup.getChildLeft();
            // localize variables for thread safety
            PhotoMixerViewModel viewModel = PhotoMixerFragmentBindingImpl.this.mViewModel;
            if (viewModel != null) {
                viewModel.setChildLeft(childLeft);
            }
        }
    };
    /**
     * Same as mChildLeftListener, but for the top offset through getChildTop and setChildTop.
     */
    private InverseBindingListener mChildTopListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int childTop = mViewGroup.getChildTop();
            // localize variables for thread safety
            PhotoMixerViewModel viewModel = PhotoMixerFragmentBindingImpl.this.mViewModel;
            if (viewModel != null) {
                viewModel.setChildTop(childTop);
            }
        }
    };

    public PhotoMixerFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 29 slots hold indices 0 to 28, which the private constructor casts to concrete
        // views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }

    @Override
    public void setCallbacks(MixerPresenter callbacks) {
        this.callbacks = callbacks;
        synchronized (this) {
            mDirtyFlags |= 8;
        }
        // Notifies BR.presenter, the id that setVariable maps to setCallbacks. Bit 8 is in no
        // binding mask, because onItemClick reads callbacks when a click happens.
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public void setActions(MixerTouchController actions) {
        this.actions = actions;
        synchronized (this) {
            // Bit 0x10 makes executeBindings rebuild the seek-bar listeners and the mixerFrame
            // touch listener; the remove-layer click reads actions directly.
            mDirtyFlags |= 16;
        }
        notifyPropertyChanged(BR.photoMixerViewTouchController);
        super.requestRebind();
    }

    @Override
    public void setViewModel(PhotoMixerViewModel viewModel) {
        // Observation moves to slot 1 before the field is stored, so property changes from the new
        // view model reach onChangePhotoMixerViewModel.
        updateRegistration(1, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        // The notified ids follow setVariable: this setter answers BR.photoMixerViewModel, while
        // setFragmentViewModel answers BR.viewModel.
        notifyPropertyChanged(BR.photoMixerViewModel);
        super.requestRebind();
    }

    @Override
    public void setFragmentViewModel(PhotoMixerFragmentViewModel fragmentViewModel) {
        // Slot 2 matches case 2 in onFieldChange.
        updateRegistration(2, fragmentViewModel);
        this.mFragmentViewModel = fragmentViewModel;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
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
            // 524288 is 0x80000, the full-rebind bit found in every mask, so the next pass
            // re-reads every value and attaches all listeners again. Assignment replaces the -1
            // set in the constructor.
            mDirtyFlags = 524288;
        }
        requestRebind();
    }

    private PhotoMixerFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observation slots passed to updateRegistration: 0 documentViewModel,
        // 1 viewModel, 2 fragmentViewModel.
        super(bindingComponent, root, 3
                , (ImageButton) bindings[12]
                , (LinearLayoutCompat) bindings[26]
                , (LinearLayoutCompat) bindings[25]
                , (ProgressBar) bindings[27]
                , (PhotoMixerView) bindings[3]
                , (Button) bindings[24]
                , (FrameLayout) bindings[0]
                , (FrameLayout) bindings[19]
                , (FrameLayout) bindings[1]
                , (ImageButton) bindings[15]
                , (ImageButton) bindings[16]
                , (ImageButton) bindings[17]
                , (RecyclerView) bindings[13]
                , (ProgressBar) bindings[28]
        );
        // -1 marks every bit pending until invalidateAll at the end of the constructor narrows it
        // to 0x80000.
        this.mDirtyFlags = -1L;
        this.removeLayerButton.setTag(null);
        this.mDivider = (View) bindings[10];
        this.mDivider.setTag(null);
        this.mBottomPanel = (LinearLayout) bindings[11];
        this.mBottomPanel.setTag(null);
        this.mActionPanel = (LinearLayout) bindings[14];
        this.mActionPanel.setTag(null);
        this.mToggleButton = (ImageButton) bindings[18];
        this.mToggleButton.setTag(null);
        this.mViewGroup = (PhotoMixerViewGroup) bindings[2];
        this.mViewGroup.setTag(null);
        this.mLoadingFrame = (FrameLayout) bindings[20];
        this.mLoadingFrame.setTag(null);
        this.mLoadingLayout = (RelativeLayout) bindings[21];
        this.mLoadingLayout.setTag(null);
        this.mSavingFrame = (FrameLayout) bindings[22];
        this.mSavingFrame.setTag(null);
        this.mSavingLayout = (RelativeLayout) bindings[23];
        this.mSavingLayout.setTag(null);
        this.mErrorPanel = (LinearLayout) bindings[4];
        this.mErrorPanel.setTag(null);
        this.mMessageText = (TextView) bindings[5];
        this.mMessageText.setTag(null);
        this.mMixablePanel = (LinearLayout) bindings[6];
        this.mMixablePanel.setTag(null);
        this.mAlphaSeekBar = (SeekBar) bindings[7];
        this.mAlphaSeekBar.setTag(null);
        this.mShapeSeekBar = (SeekBar) bindings[8];
        this.mShapeSeekBar.setTag(null);
        this.mDimView = (View) bindings[9];
        this.mDimView.setTag(null);
        this.photoMixerView.setTag(null);
        this.rootFrame.setTag(null);
        this.panelContainer.setTag(null);
        this.mixerFrame.setTag(null);
        this.backgroundsButton.setTag(null);
        this.emoticonsButton.setTag(null);
        this.textButton.setTag(null);
        this.listView.setTag(null);
        setRootTag(root);
        // UI handlers
        this.mToggleClickListener = new IndexedClickListener(this, 2);
        this.mRemoveLayerClickListener = new IndexedClickListener(this, 1);
        // Invalidate
        invalidateAll();
    }

    @Override
    public void setDocumentViewModel(DocumentViewModel documentViewModel) {
        // Slot 0 is observed, but onChangeDocumentViewModel reacts only to BR._all. Only a
        // whole-object change therefore hands the model to photoMixerView again.
        updateRegistration(0, documentViewModel);
        this.documentViewModel = documentViewModel;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.documentViewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id other than the five this binding declares.
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setCallbacks((ui.mixer.MixerPresenter) variable);
        }
        else if (BR.photoMixerViewModel == variableId) {
            setViewModel((com.selrito.photomixer.controller.view_model.PhotoMixerViewModel) variable);
        }
        else if (BR.documentViewModel == variableId) {
            setDocumentViewModel((com.selrito.photomixer.controller.view_model.DocumentViewModel) variable);
        }
        else if (BR.viewModel == variableId) {
            setFragmentViewModel((com.selrito.photomixer.controller.view_model.PhotoMixerFragmentViewModel) variable);
        }
        else if (BR.photoMixerViewTouchController == variableId) {
            setActions((ui.mixer.MixerTouchController) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case matches a slot passed to updateRegistration; any other slot returns false and
        // sets no bit.
        switch (localFieldId) {
            case 0:
                return onChangeDocumentViewModel((DocumentViewModel) object, fieldId);
            case 1:
                return onChangePhotoMixerViewModel((PhotoMixerViewModel) object, fieldId);
            case 2:
                return onChangePhotoMixerFragmentViewModel((PhotoMixerFragmentViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeDocumentViewModel(DocumentViewModel object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePhotoMixerViewModel(PhotoMixerViewModel object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == BR.childLeft) {
            synchronized (this) {
                mDirtyFlags |= 0x20;
            }
            return true;
        } else if (fieldId == BR.childTop) {
            synchronized (this) {
                mDirtyFlags |= 0x40;
            }
            return true;
        } else if (fieldId == BR.invalidate) {
            synchronized (this) {
                mDirtyFlags |= 0x80;
            }
            return true;
        } else if (fieldId == BR.mixableLayer) {
            synchronized (this) {
                // mixableLayer sets two bits. 0x100 drives the visibility of mMixablePanel from
                // isMixableLayer, and 0x200 recomputes both seek-bar positions from
                // getMixableLayer.
                mDirtyFlags |= 0x300;
            }
            return true;
        } else if (fieldId == BR.onlyBackgroundInProject) {
            synchronized (this) {
                mDirtyFlags |= 0x400;
            }
            return true;
        } else if (fieldId == BR.actionsOnLayerEnabled) {
            synchronized (this) {
                mDirtyFlags |= 0x800;
            }
            return true;
        } else if (fieldId == BR.requestLayout) {
            synchronized (this) {
                // Bit 0x10000000 lies outside the 0x80fe2 read mask, so requestLayout is read
                // directly where photoMixerView is updated.
                mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePhotoMixerFragmentViewModel(PhotoMixerFragmentViewModel object, int fieldId) {
        // BR._all sets only bit 4, which re-reads every fragmentViewModel value because each of
        // its masks contains 4.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == BR.error) {
            synchronized (this) {
                mDirtyFlags |= 0x1000;
            }
            return true;
        } else if (fieldId == BR.adapter) {
            synchronized (this) {
                mDirtyFlags |= 0x2000;
            }
            return true;
        } else if (fieldId == BR.layoutManager) {
            synchronized (this) {
                mDirtyFlags |= 0x4000;
            }
            return true;
        } else if (fieldId == BR.selectedCategory) {
            synchronized (this) {
                mDirtyFlags |= 0x8000;
            }
            return true;
        } else if (fieldId == BR.toggleBottomPanelOpen) {
            synchronized (this) {
                mDirtyFlags |= 0x10000;
            }
            return true;
        } else if (fieldId == BR.loadingImage) {
            synchronized (this) {
                mDirtyFlags |= 0x20000;
            }
            return true;
        } else if (fieldId == BR.savingTempFile) {
            synchronized (this) {
                mDirtyFlags |= 0x40000;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copy and clear under the lock, so changes made while views are being written set
            // fresh bits for a later pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        DocumentViewModel documentViewModel = this.documentViewModel;
        MixerTouchController actions = this.actions;
        PhotoMixerViewModel viewModel = this.mViewModel;
        PhotoMixerFragmentViewModel fragmentViewModel = this.mFragmentViewModel;
        ShapeSeekBarListener shapeSizeListenerValue = null;
        AlphaSeekBarListener alphaListenerValue = null;
        boolean booleanIsBackGround = false;
        boolean booleanIsEmoticons = false;
        boolean booleanIsText = false;
        boolean booleanLoadingImage = false;
        boolean booleanIsError = false;
        boolean booleanSavingTempFile = false;
        boolean integerBooleanMixableLayer = false;
        boolean booleanIsOnlyBackgroundInProject = false;
        boolean notPhotoMixerViewModelOnlyBackgroundProject = false;
        boolean viewModelInvalidate = false;
        boolean viewModelActionsOnLayerEnabled = false;
        boolean fragmentViewModelisToggleBottomPanelOpen = false;
        int viewModelChildLeft = 0;
        int viewModelChildTop = 0;
        int alphaProgress = 0;
        int shapeSizeProgress = 0;
        RecyclerView.Adapter valueAdapter = null;
        LinearLayoutManager valueLayoutManager = null;
        Drawable drawableRToggleBottomPanelClosedTrue = null;

        // The wrappers are refreshed only when actions or a full rebind is pending and actions is
        // set. With null actions both values stay null, so the block tested with 0x80010 gives the
        // seek bars and mixerFrame null listeners.
        if ((dirtyFlags & 0x80010L) != 0 && actions != null) {
            ShapeSeekBarListener shapeSizeListener = (mShapeSizeListener);
            if (shapeSizeListener == null) {
                shapeSizeListener = new ShapeSeekBarListener();
                mShapeSizeListener = shapeSizeListener;
            }
            // setListener returns the wrapper itself for any non-null actions, which the condition
            // above guarantees.
            shapeSizeListenerValue = shapeSizeListener.setListener(actions);

            AlphaSeekBarListener alphaListener = (mAlphaListener);
            if (alphaListener == null) {
                alphaListener = new AlphaSeekBarListener();
                mAlphaListener = alphaListener;
            }
            alphaListenerValue = alphaListener.setListener(actions);
        }

        // 0x80fe2 combines the viewModel bit 2, its property bits 0x20 to 0x800 and the
        // full-rebind bit. A null viewModel leaves each value at its default.
        if ((dirtyFlags & 0x80fe2L) != 0) {

            if ((dirtyFlags & 0x80022L) != 0) {

                if (viewModel != null) {
                    // read viewModel.childLeft
                    viewModelChildLeft = viewModel.getChildLeft();
                }
            }
            if ((dirtyFlags & 0x80082L) != 0) {

                if (viewModel != null) {
                    // read viewModel.invalidate
                    viewModelInvalidate = viewModel.isInvalidate();
                }
            }
            if ((dirtyFlags & 0x80802L) != 0) {

                if (viewModel != null) {
                    // read viewModel.actionsOnLayerEnabled
                    viewModelActionsOnLayerEnabled = viewModel.isActionsOnLayerEnabled();
                }
            }
            if ((dirtyFlags & 0x80202L) != 0) {

                // read viewModel.mixableLayer
                MixablePhotoLayer mixableLayer = ((viewModel) != null) ? viewModel.getMixableLayer() : null;
                float floatAlphaShapeSizePercentageMixableLayer = 0f;
                float floatAlphaPercentageMixableLayer = 0f;

                if (mixableLayer != null) {
                    // read mixableLayer.alphaShapeSizePercentage
                    floatAlphaShapeSizePercentageMixableLayer = mixableLayer.getAlphaShapeSizePercentage();
                    // read mixableLayer.alphaPercentage
                    floatAlphaPercentageMixableLayer = mixableLayer.getAlphaPercentage();
                }
                // Example: alphaPercentage 0.5 gives progress 50, and alphaShapeSizePercentage
                // 0.25 gives (1 - 0.25) * 100 = 75. The cast truncates, and a null layer gives 0
                // and 100.
                alphaProgress = (int) (floatAlphaPercentageMixableLayer * 100.0F);
                // the shape seek bar shows the inverse of the shape size
                shapeSizeProgress = (int) ((1.0F - floatAlphaShapeSizePercentageMixableLayer) * 100.0F);
            }
            if ((dirtyFlags & 0x80402L) != 0) {

                    // read viewModel.onlyBackgroundInProject
                    booleanIsOnlyBackgroundInProject = ((viewModel) != null) ? viewModel.isOnlyBackgroundInProject() : false;
                // A null viewModel counts as not only-background, so the divider, bottom panel,
                // action panel and dim view all receive true.
                notPhotoMixerViewModelOnlyBackgroundProject = !booleanIsOnlyBackgroundInProject;
            }
            if ((dirtyFlags & 0x80042L) != 0) {

                if (viewModel != null) {
                    // read viewModel.childTop
                    viewModelChildTop = viewModel.getChildTop();
                }
            }
            if ((dirtyFlags & 0x80102L) != 0) {

                if (viewModel != null) {
                    // read viewModel.mixableLayer
                    integerBooleanMixableLayer = viewModel.isMixableLayer();
                }
            }
        }
        // 0xff004 combines the fragmentViewModel bit 4, its property bits 0x1000 to 0x40000 and
        // the full-rebind bit.
        if ((dirtyFlags & 0xff004L) != 0) {

            if ((dirtyFlags & 0x90004L) != 0) {

                if (fragmentViewModel != null) {
                    // read fragmentViewModel.toggleBottomPanelOpen
                    fragmentViewModelisToggleBottomPanelOpen = fragmentViewModel.isToggleBottomPanelOpen();
                }
                if ((dirtyFlags & 0x90004L) != 0) {
                    if ((fragmentViewModelisToggleBottomPanelOpen) != (false)) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }

                // The toggle icon is resolved again from the open state whenever
                // toggleBottomPanelOpen changes. The same flag shows or hides panelContainer below.
                drawableRToggleBottomPanelClosedTrue = getDrawableFromResource(this.mToggleButton, fragmentViewModelisToggleBottomPanelOpen ? 2131230875 : 2131230874);
            }
            if ((dirtyFlags & 0x84004L) != 0) {

                if (fragmentViewModel != null) {
                    // read fragmentViewModel.layoutManager
                    valueLayoutManager = fragmentViewModel.getLayoutManager();
                }
            }
            if ((dirtyFlags & 0xc0004L) != 0) {

                if (fragmentViewModel != null) {
                    // read fragmentViewModel.savingTempFile
                    booleanSavingTempFile = fragmentViewModel.isSavingTempFile();
                }
            }
            if ((dirtyFlags & 0x81004L) != 0) {

                if (fragmentViewModel != null) {
                    // read fragmentViewModel.error
                    booleanIsError = fragmentViewModel.isError();
                }
            }
            if ((dirtyFlags & 0x88004L) != 0) {

                    // read fragmentViewModel.selectedCategory
                    PhotoMixerFragmentViewModel.ImageCategory selectedCategory = ((fragmentViewModel) != null) ? fragmentViewModel.getSelectedCategory() : null;

                // A null fragmentViewModel or null category leaves all three flags false, so none
                // of backgroundsButton, emoticonsButton or textButton is selected. BACKGROUND selects
                // backgroundsButton, EMOTICONS selects emoticonsButton, and TEXT selects textButton.
                booleanIsText = (selectedCategory) == (PhotoMixerFragmentViewModel.ImageCategory.TEXT);
                booleanIsBackGround = (selectedCategory) == (PhotoMixerFragmentViewModel.ImageCategory.BACKGROUND);
                booleanIsEmoticons = (selectedCategory) == (PhotoMixerFragmentViewModel.ImageCategory.EMOTICONS);
                if ((dirtyFlags & 0x88004L) != 0) {
                    dirtyFlags |= booleanIsText ? 0x800000L : 0x400000L;
                }
                if ((dirtyFlags & 0x88004L) != 0) {
                    dirtyFlags |= booleanIsBackGround ? 0x2000000L : 0x1000000L;
                }
                if ((dirtyFlags & 0x88004L) != 0) {
                    dirtyFlags |= booleanIsEmoticons ? 0x8000000L : 0x4000000L;
                }
            }
            if ((dirtyFlags & 0x82004L) != 0) {

                if (fragmentViewModel != null) {
                    // read fragmentViewModel.adapter
                    valueAdapter = fragmentViewModel.getAdapter();
                }
            }
            if ((dirtyFlags & 0xa0004L) != 0) {

                if (fragmentViewModel != null) {
                    // read fragmentViewModel.loadingImage
                    booleanLoadingImage = fragmentViewModel.isLoadingImage();
                }
            }
        }

        // Each write block uses the same mask as the read that produced its value, so a view
        // changes only when its source changed or on a full rebind.
        if ((dirtyFlags & 0x80802L) != 0) {

            this.removeLayerButton.setEnabled(viewModelActionsOnLayerEnabled);
        }
        // These listeners and the message icon depend on no variable, so they are set only on a
        // full rebind. This is the only place the two inverse listeners are attached to the view
        // group.
        if ((dirtyFlags & 0x80000L) != 0) {

            this.removeLayerButton.setOnClickListener(mRemoveLayerClickListener);
            this.mToggleButton.setOnClickListener(mToggleClickListener);
            this.mViewGroup.setChildLeftChangeListener(this.mChildLeftListener);
            this.mViewGroup.setChildTopChangeListener(this.mChildTopListener);
                ViewBindings.setIconTint(this.mMessageText, getDrawableFromResource(this.mMessageText, 2131230869));
        }
        if ((dirtyFlags & 0x80402L) != 0) {

            ViewBindings.setVisible(this.mDivider, notPhotoMixerViewModelOnlyBackgroundProject);
            ViewBindings.setVisible(this.mBottomPanel, notPhotoMixerViewModelOnlyBackgroundProject);
            ViewBindings.setVisible(this.mActionPanel, notPhotoMixerViewModelOnlyBackgroundProject);
            ViewBindings.setVisible(this.mDimView, notPhotoMixerViewModelOnlyBackgroundProject);
        }
        if ((dirtyFlags & 0x90004L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mToggleButton, drawableRToggleBottomPanelClosedTrue);
            ViewBindings.setVisible(this.panelContainer, fragmentViewModelisToggleBottomPanelOpen);
        }
        if ((dirtyFlags & 0x80022L) != 0) {

            // Applied under 0x80022 alone, so a childTop change does not reset the left offset.
            this.mViewGroup.setChildLeft(viewModelChildLeft);
        }
        if ((dirtyFlags & 0x80042L) != 0) {

            this.mViewGroup.setChildTop(viewModelChildTop);
        }
        if ((dirtyFlags & 0xa0004L) != 0) {

            ViewBindings.setVisible(this.mLoadingFrame, booleanLoadingImage);
            ViewBindings.setVisible(this.mLoadingLayout, booleanLoadingImage);
        }
        if ((dirtyFlags & 0xc0004L) != 0) {

            ViewBindings.setVisible(this.mSavingFrame, booleanSavingTempFile);
            ViewBindings.setVisible(this.mSavingLayout, booleanSavingTempFile);
        }
        if ((dirtyFlags & 0x81004L) != 0) {

            ViewBindings.setVisible(this.mErrorPanel, booleanIsError);
        }
        if ((dirtyFlags & 0x80102L) != 0) {

            ViewBindings.setVisible(this.mMixablePanel, integerBooleanMixableLayer);
        }
        if ((dirtyFlags & 0x80202L) != 0) {

            // Progress moves made by the user travel back through AlphaSeekBarListener and
            // ShapeSeekBarListener, not through these bits.
            android.databinding.adapters.SeekBarBindingAdapter.setProgress(this.mAlphaSeekBar, alphaProgress);
            android.databinding.adapters.SeekBarBindingAdapter.setProgress(this.mShapeSeekBar, shapeSizeProgress);
        }
        if ((dirtyFlags & 0x80010L) != 0) {

            android.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.mAlphaSeekBar, null, null, alphaListenerValue, null);
            android.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.mShapeSeekBar, null, null, shapeSizeListenerValue, null);
            // Touches on mixerFrame go straight to actions. A null actions removes the touch
            // listener.
            this.mixerFrame.setOnTouchListener(actions);
        }
        if ((dirtyFlags & 0x80001L) != 0) {

            // photoMixerView gets the document model only when the model is replaced or on a full
            // rebind, because only BR._all is handled for it.
            this.photoMixerView.setDocumentViewModel(documentViewModel);
        }
        if ((dirtyFlags & 0x80082L) != 0) {

            this.photoMixerView.setInvalidate(viewModelInvalidate);
        }
        if ((dirtyFlags & 0x80002L) != 0) {

            this.photoMixerView.setPhotoMixerViewModel(viewModel);
        }
        // Unlike the other properties, a null viewModel skips this call, so photoMixerView keeps
        // its last requestLayout value. Bit 2 and the full-rebind bit also trigger it.
        if ((dirtyFlags & 0x10080002L) != 0 && viewModel != null) {

            this.photoMixerView.setRequestLayout(viewModel.isRequestLayout());
        }
        if ((dirtyFlags & 0x88004L) != 0) {

            this.backgroundsButton.setSelected(booleanIsBackGround);
            this.emoticonsButton.setSelected(booleanIsEmoticons);
            this.textButton.setSelected(booleanIsText);
        }
        if ((dirtyFlags & 0x82004L) != 0) {

            // The adapter and the layout manager use separate bits, so changing one leaves the
            // other in place.
            ViewBindings.setRecyclerAdapter(this.listView, valueAdapter);
        }
        if ((dirtyFlags & 0x84004L) != 0) {

            this.listView.setLayoutManager(valueLayoutManager);
        }
    }

    @Override
    public final void onItemClick(int callbackArg, View v) {
        // The indexes match the listeners built in the constructor: 2 is the toggle button and 1
        // is the remove-layer button. Each case reads its target once into a local and does nothing when
        // that target is null.
        switch(callbackArg) {
            case 2: {
                // localize variables for thread safety
                MixerPresenter callbacks = PhotoMixerFragmentBindingImpl.this.callbacks;
                // callbacks != null
                boolean callbacksJavalangObjectNull = false;

                callbacksJavalangObjectNull = (callbacks) != (null);
                if (callbacksJavalangObjectNull) {

                    callbacks.toggleBottomPanel();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // actions != null
                boolean actionsJavaLangObjectNull1 = false;
                MixerTouchController actions = PhotoMixerFragmentBindingImpl.this.actions;

                actionsJavaLangObjectNull1 = (actions) != (null);
                if (actionsJavaLangObjectNull1) {

                    actions.removeSelectedLayers();
                }
                break;
            }
        }
    }

    // Listener Stub Implementations
    public static class AlphaSeekBarListener implements android.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged {

        /**
         * onProgressChanged dereferences this field directly. executeBindings passes the wrapper
         * to the seek bar only after setListener has stored a non-null value.
         */
        private MixerTouchController value;

        public AlphaSeekBarListener setListener(MixerTouchController value) {
            this.value = value;
            // Returning null for a null target lets the caller hand null to the seek-bar adapter
            // instead of a wrapper with nothing to call.
            return (value == null) ? null : this;
        }

        @Override
        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            // Forwards the seek bar, the new progress and the from-user flag unchanged to
            // onAlphaChanged.
            this.value.onAlphaChanged(arg0, arg1, arg2);
        }
    }

    /**
     * Same pattern as AlphaSeekBarListener, but forwarding to onShapeSizeChanged. Progress on this
     * bar runs opposite to the layer's shape size, as set in executeBindings.
     */
    public static class ShapeSeekBarListener implements android.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged {

        private MixerTouchController value;

        public ShapeSeekBarListener setListener(MixerTouchController value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            value.onShapeSizeChanged(arg0, arg1, arg2);
        }
    }
}
