/*
 * Binds the landscape photo mixer screen to three observable view models, a presenter and a touch
 * controller. Setters and observed property changes OR bits into mDirtyFlags. executeBindings
 * takes and clears those bits in one step, calls only the getters whose bits are set, and then
 * updates just the views that depend on them. Clicks on the bottom panel toggle and the
 * remove-layer button go through IndexedClickListener into onItemClick, which dispatches by source
 * id to the presenter or the touch controller. Child position changes reported by the mixer view
 * are copied back into the photo mixer view model by two inverse listeners.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.SeekBarBindingAdapter;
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
import com.selrito.photo.mixer.listener.IndexedClickListener;
import com.selrito.photomixer.controller.view_model.DocumentViewModel;
import com.selrito.photomixer.controller.view_model.PhotoMixerFragmentViewModel;
import com.selrito.photomixer.controller.view_model.PhotoMixerViewModel;
import com.selrito.photomixer.model.MixablePhotoLayer;
import com.selrito.photomixer.view.PhotoMixerView;
import com.selrito.photomixer.view.PhotoMixerViewGroup;
import com.selrito.photo.mixer.BR;

public class PhotoMixerFragmentBindingLandImpl extends PhotoMixerFragmentBinding implements IndexedClickListener.ItemClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Slots 24 to 28 are found by view id rather than by tag. These views carry no binding
   * expressions here: they are only passed to the base class and never have their tag cleared.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.selrito.photo.mixer.R.id.photomixer_btn_retry, 24);
    sViewsWithIds.put(com.selrito.photo.mixer.R.id.ll_topContainer, 25);
    sViewsWithIds.put(com.selrito.photo.mixer.R.id.ll_layersContainer, 26);
    sViewsWithIds.put(com.selrito.photo.mixer.R.id.loading_spinner, 27);
    sViewsWithIds.put(com.selrito.photo.mixer.R.id.processing_spinner, 28);
  }
  // listeners
  private ShapeSizeSeekListener shapeSizeSeekBarsetOnSeekBarChangeListenerComAndroidDataBindingLibExtrasSeekBarSetOnSeekBarChangeAdapter;
  /**
   * Both seek adapters are created the first time a touch controller is bound and are reused
   * afterwards; later binds only swap their handler.
   */
  private AlphaSeekListener alphaSeekBarsetOnSeekBarChangeListenerComAndroidDataBindingLibExtrasSeekBarSetOnSeekBarChangeAdapter;
  /**
   * Called by mixerView when its child left position changes. It copies the value into the photo
   * mixer view model, or drops it when no model is set. It is attached only during a full rebind.
   */
  private android.databinding.InverseBindingListener childLeftAttrChanged = new android.databinding.InverseBindingListener() {
    @Override
    public void onChange() {
      // Reads the position from the view rather than from the model, so the view's value is the
      // one pushed back.
      int childLeft = PhotoMixerFragmentBindingLandImpl.this.mixerView.getChildLeft();
      // localize variables for thread safety
      PhotoMixerViewModel viewModel = PhotoMixerFragmentBindingLandImpl.this.mViewModel;
      if (viewModel != null) {
        viewModel.setChildLeft(childLeft);
      }
    }
  };
  /**
   * Does the same as childLeftAttrChanged, for the child top position.
   */
  private android.databinding.InverseBindingListener childTopAttrChanged = new android.databinding.InverseBindingListener() {
    @Override
    public void onChange() {
      int childTop = PhotoMixerFragmentBindingLandImpl.this.mixerView.getChildTop();
      // localize variables for thread safety
      PhotoMixerViewModel viewModel = PhotoMixerFragmentBindingLandImpl.this.mViewModel;
      if (viewModel != null) {
        viewModel.setChildTop(childTop);
      }
    }
  };
  /**
   * Bits: 0x1 document model, 0x2 photo mixer model, 0x4 fragment model, 0x8 callbacks, 0x10
   * actions, 0x20 to 0x800 photo mixer properties, 0x1000 to 0x40000 fragment properties, 0x80000
   * full rebind. The initial -1 marks everything dirty until the constructor narrows it.
   */
  private long mDirtyFlags = -1L;
  // views
  private final LinearLayout backgroundPanel;
  private final LinearLayout errorPanel;
  private final TextView titleText;
  private final LinearLayout mixableLayerPanel;
  private final SeekBar alphaSeekBar;
  private final SeekBar shapeSizeSeekBar;
  private final View backgroundSeparatorTop;
  private final View backgroundSeparatorBottom;
  private final LinearLayout bottomActions;
  private final FrameLayout backgroundLoading;
  private final RelativeLayout loadingContainer;
  private final FrameLayout backgroundSaving;
  private final RelativeLayout savingContainer;
  private final ImageButton bottomPanelToggle;
  private final PhotoMixerViewGroup mixerView;
  // callback impls
  private final View.OnClickListener bottomPanelToggleonClickAndroidViewViewOnClickListener;
  private final View.OnClickListener removeLayerButtonAndroidViewViewOnClickListener;

  public PhotoMixerFragmentBindingLandImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
    // Reserves 29 view slots, matching the indices the private constructor reads.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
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

  public void invalidateAll() {
    synchronized(this) {
      // Sets only 0x80000. Every update mask includes it, so each view refreshes and the listeners
      // that are attached only on 0x80000 get installed.
      mDirtyFlags = 0x80000L;
    }
    requestRebind();
  }

  private PhotoMixerFragmentBindingLandImpl(android.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 3 gives observer slots 0, 1 and 2 to the document, photo mixer and
    // fragment view models, matching the updateRegistration calls in their setters.
    super(bindingComponent, root, 3
      , (ImageButton) bindings[18]
      , (LinearLayoutCompat) bindings[26]
      , (LinearLayoutCompat) bindings[25]
      , (ProgressBar) bindings[27]
      , (PhotoMixerView) bindings[9]
      , (Button) bindings[24]
      , (FrameLayout) bindings[0]
      , (FrameLayout) bindings[2]
      , (FrameLayout) bindings[7]
      , (ImageButton) bindings[3]
      , (ImageButton) bindings[4]
      , (ImageButton) bindings[5]
      , (RecyclerView) bindings[19]
      , (ProgressBar) bindings[28]
      );
    this.removeLayerButton.setTag(null);
    this.backgroundPanel = (LinearLayout) bindings[1];
    this.backgroundPanel.setTag(null);
    this.errorPanel = (LinearLayout) bindings[10];
    this.errorPanel.setTag(null);
    this.titleText = (TextView) bindings[11];
    this.titleText.setTag(null);
    this.mixableLayerPanel = (LinearLayout) bindings[12];
    this.mixableLayerPanel.setTag(null);
    this.alphaSeekBar = (SeekBar) bindings[13];
    this.alphaSeekBar.setTag(null);
    this.shapeSizeSeekBar = (SeekBar) bindings[14];
    this.shapeSizeSeekBar.setTag(null);
    this.backgroundSeparatorTop = (View) bindings[15];
    this.backgroundSeparatorTop.setTag(null);
    this.backgroundSeparatorBottom = (View) bindings[16];
    this.backgroundSeparatorBottom.setTag(null);
    this.bottomActions = (LinearLayout) bindings[17];
    this.bottomActions.setTag(null);
    this.backgroundLoading = (FrameLayout) bindings[20];
    this.backgroundLoading.setTag(null);
    this.loadingContainer = (RelativeLayout) bindings[21];
    this.loadingContainer.setTag(null);
    this.backgroundSaving = (FrameLayout) bindings[22];
    this.backgroundSaving.setTag(null);
    this.savingContainer = (RelativeLayout) bindings[23];
    this.savingContainer.setTag(null);
    this.bottomPanelToggle = (ImageButton) bindings[6];
    this.bottomPanelToggle.setTag(null);
    this.mixerView = (PhotoMixerViewGroup) bindings[8];
    this.mixerView.setTag(null);
    this.photoMixerView.setTag(null);
    this.rootFrame.setTag(null);
    this.panelContainer.setTag(null);
    this.mixerFrame.setTag(null);
    this.backgroundsButton.setTag(null);
    this.emoticonsButton.setTag(null);
    this.textButton.setTag(null);
    this.listView.setTag(null);
    setRootTag(root);
    // listeners
    this.bottomPanelToggleonClickAndroidViewViewOnClickListener = new IndexedClickListener(this, 1);
    this.removeLayerButtonAndroidViewViewOnClickListener = new IndexedClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void setCallbacks(MixerPresenter callbacks) {
    // Bit 0x8 is in no update mask. Callbacks are read at click time in onItemClick, so a new
    // presenter takes effect without any view being rebound.
    this.callbacks = callbacks;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }

  @Override
  public void setDocumentViewModel(DocumentViewModel documentViewModel) {
    updateRegistration(0, documentViewModel);
    this.documentViewModel = documentViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.documentViewModel);
    super.requestRebind();
  }

  @Override
  public void setActions(MixerTouchController actions) {
    // Bit 0x10 rewires both seek bar listeners and the mixer frame's touch listener to the new
    // controller.
    this.actions = actions;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.photoMixerViewTouchController);
    super.requestRebind();
  }

  @Override
  public void setViewModel(PhotoMixerViewModel viewModel) {
    // Slot 1 observes this model, so its property changes come back through onChangeViewModel.
    updateRegistration(1, viewModel);
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.photoMixerViewModel);
    super.requestRebind();
  }

  @Override
  public void setFragmentViewModel(PhotoMixerFragmentViewModel fragmentViewModel) {
    // Slot 2 observes this model, so its property changes come back through
    // onChangeFragmentViewModel.
    updateRegistration(2, fragmentViewModel);
    this.mFragmentViewModel = fragmentViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Variable ids differ from field names: presenter sets callbacks, photoMixerViewModel sets
    // mViewModel, and viewModel sets the fragment view model. Any other id returns false.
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
    switch (localFieldId) {
      case 0 :
        return onChangeDocumentViewModel((DocumentViewModel) object, fieldId);
      case 1 :
        return onChangeViewModel((PhotoMixerViewModel) object, fieldId);
      case 2 :
        return onChangeFragmentViewModel((PhotoMixerFragmentViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeDocumentViewModel(DocumentViewModel ViewModel, int fieldId) {
    // Only whole-object notifications are tracked for the document model. Any other field id
    // returns false and requests no rebind.
    switch (fieldId) {
      // all properties
      case BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeViewModel(PhotoMixerViewModel ViewModel, int fieldId) {
    switch (fieldId) {
      // all properties
      case BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
      }
      // onlyBackgroundInProject
      case BR.onlyBackgroundInProject: {
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        return true;
      }
      // childLeft
      case BR.childLeft: {
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        return true;
      }
      // childTop
      case BR.childTop: {
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        return true;
      }
      // invalidate
      case BR.invalidate: {
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        return true;
      }
      // mixableLayer
      case BR.mixableLayer: {
        synchronized(this) {
            // One property feeds two updates, so both bits are set: 0x200 drives the layer panel's
            // visibility and 0x400 the two seek bar positions.
            mDirtyFlags |= 0x600L;
        }
        return true;
      }
      // actionsOnLayerEnabled
      case BR.actionsOnLayerEnabled: {
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeFragmentViewModel(PhotoMixerFragmentViewModel ViewModel, int fieldId) {
    switch (fieldId) {
      // all properties
      case BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
      }
      // toggleBottomPanelOpen
      case BR.toggleBottomPanelOpen: {
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        return true;
      }
      // selectedCategory
      case BR.selectedCategory: {
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        return true;
      }
      // error
      case BR.error: {
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        return true;
      }
      // adapter
      case BR.adapter: {
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        return true;
      }
      // layoutManager
      case BR.layoutManager: {
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        return true;
      }
      // loadingImage
      case BR.loadingImage: {
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        return true;
      }
      // savingTempFile
      case BR.savingTempFile: {
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Taking and clearing the bits under the lock means a change that arrives during binding
      // sets a fresh bit and is handled on the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    DocumentViewModel documentViewModel = this.documentViewModel;
    MixerTouchController actions = this.actions;
    PhotoMixerViewModel viewModel = this.mViewModel;
    PhotoMixerFragmentViewModel fragmentViewModel = this.mFragmentViewModel;
    ShapeSizeSeekListener actionsOnShapeSizeSeekBarChange;
    AlphaSeekListener actionsOnAlphaSeekBarChange;
    // Without a touch controller both listeners stay null, and the 0x80010 update below then
    // detaches them from the seek bars.
    if ((dirtyFlags & 0x80010L) != 0 && actions != null) {
      if (shapeSizeSeekBarsetOnSeekBarChangeListenerComAndroidDataBindingLibExtrasSeekBarSetOnSeekBarChangeAdapter == null) {
        shapeSizeSeekBarsetOnSeekBarChangeListenerComAndroidDataBindingLibExtrasSeekBarSetOnSeekBarChangeAdapter = new ShapeSizeSeekListener();
      }
      // setHandler returns the reused adapter itself, or null for a null controller.
      actionsOnShapeSizeSeekBarChange = shapeSizeSeekBarsetOnSeekBarChangeListenerComAndroidDataBindingLibExtrasSeekBarSetOnSeekBarChangeAdapter.setHandler(actions);
      if (alphaSeekBarsetOnSeekBarChangeListenerComAndroidDataBindingLibExtrasSeekBarSetOnSeekBarChangeAdapter == null) {
        alphaSeekBarsetOnSeekBarChangeListenerComAndroidDataBindingLibExtrasSeekBarSetOnSeekBarChangeAdapter = new AlphaSeekListener();
      }
      actionsOnAlphaSeekBarChange = alphaSeekBarsetOnSeekBarChangeListenerComAndroidDataBindingLibExtrasSeekBarSetOnSeekBarChangeAdapter.setHandler(actions);
    } else {
      actionsOnShapeSizeSeekBarChange = null;
      actionsOnAlphaSeekBarChange = null;
    }
    boolean categoryEmoticons = true;
    boolean fragmentViewModelError = false;
    int viewModelChildLeft;
    boolean notOnlyBackgroundInProject;
    int alphaProgress;
    int shapeSizeProgress;
    int viewModelChildTop;
    boolean viewModelIsMixableLayer;
    boolean viewModelActionsOnLayerEnabled;
    boolean viewModelInvalidate;
    // Each getter runs only when its own bit, the model bit 0x2 or the full-rebind bit is set.
    // Otherwise the local keeps a default that no update below applies.
    if ((dirtyFlags & 0x80fe2L) != 0) {
      viewModelChildLeft = (dirtyFlags & 0x80042L) != 0 && viewModel != null ? viewModel.getChildLeft() : 0;
      if ((dirtyFlags & 0x80102L) != 0 && viewModel != null) {
        viewModelInvalidate = viewModel.isInvalidate();
      } else {
        viewModelInvalidate = false;
      }
      if ((dirtyFlags & 0x80802L) != 0 && viewModel != null) {
        viewModelActionsOnLayerEnabled = viewModel.isActionsOnLayerEnabled();
      } else {
        viewModelActionsOnLayerEnabled = false;
      }
      if ((dirtyFlags & 0x80022L) != 0) {
        // With no view model this yields true, so the background panel, both separators and the
        // bottom actions are shown.
        notOnlyBackgroundInProject = !(viewModel != null ? viewModel.isOnlyBackgroundInProject() : false);
      } else {
        notOnlyBackgroundInProject = false;
      }
      if ((dirtyFlags & 0x80402L) != 0) {
        MixablePhotoLayer viewModelMixableLayer;
        if (viewModel != null) {
          viewModelMixableLayer = viewModel.getMixableLayer();
        } else {
          viewModelMixableLayer = null;
        }
        float viewModelMixableLayerAlphaShapeSizePercentage = 0f;
        float viewModelMixableLayerAlphaPercentage;
        if (viewModelMixableLayer != null) {
          viewModelMixableLayerAlphaShapeSizePercentage = viewModelMixableLayer.getAlphaShapeSizePercentage();
          viewModelMixableLayerAlphaPercentage = viewModelMixableLayer.getAlphaPercentage();
        } else {
          viewModelMixableLayerAlphaPercentage = 0f;
        }
        // Fractions are scaled by 100 and truncated, so alpha 0.456 gives 45. Shape size is
        // inverted, so 0.25 gives 75. A missing layer yields alpha 0 but shape size 100.
        alphaProgress = (int) (viewModelMixableLayerAlphaPercentage * 100f);
        shapeSizeProgress = (int) ((1f - viewModelMixableLayerAlphaShapeSizePercentage) * 100f);
      } else {
        shapeSizeProgress = 0;
        alphaProgress = 0;
      }
      viewModelChildTop = (dirtyFlags & 0x80082L) != 0 && viewModel != null ? viewModel.getChildTop() : 0;
      if ((dirtyFlags & 0x80202L) != 0 && viewModel != null) {
        viewModelIsMixableLayer = viewModel.isMixableLayer();
      } else {
        viewModelIsMixableLayer = false;
      }
    } else {
      shapeSizeProgress = 0;
      alphaProgress = 0;
      viewModelChildTop = 0;
      viewModelChildLeft = 0;
      viewModelInvalidate = false;
      notOnlyBackgroundInProject = false;
      viewModelIsMixableLayer = false;
      viewModelActionsOnLayerEnabled = false;
    }
    boolean fragmentViewModelToggleBottomPanelOpen;
    boolean fragmentViewModelSavingTempFile;
    boolean categoryBackground;
    boolean fragmentViewModelLoadingImage;
    LinearLayoutManager fragmentViewModelLayoutManager;
    RecyclerView.Adapter fragmentViewModelAdapter;
    Drawable bottomPanelToggleDrawable;
    boolean categoryText;
    // The fragment model values follow the same pattern, guarded by their own bit, the model bit
    // 0x4 or the full-rebind bit.
    if ((dirtyFlags & 0xff004L) != 0) {
      long toggleDirtyFlags = dirtyFlags & 0x81004L;
      if (toggleDirtyFlags != 0) {
        if (fragmentViewModel != null) {
          fragmentViewModelToggleBottomPanelOpen = fragmentViewModel.isToggleBottomPanelOpen();
        } else {
          fragmentViewModelToggleBottomPanelOpen = false;
        }
        if (toggleDirtyFlags != 0) {
          dirtyFlags |= fragmentViewModelToggleBottomPanelOpen ? 134217728L : 67108864L;
        }
        // Picks one of two drawables depending on whether the bottom panel is open. With no
        // fragment model the closed-state drawable is used.
        bottomPanelToggleDrawable = getDrawableFromResource(bottomPanelToggle, fragmentViewModelToggleBottomPanelOpen ? 2131230867 : 2131230868);
      } else {
        bottomPanelToggleDrawable = null;
        fragmentViewModelToggleBottomPanelOpen = false;
      }
      if ((dirtyFlags & 0x90004L) != 0 && fragmentViewModel != null) {
        fragmentViewModelLayoutManager = fragmentViewModel.getLayoutManager();
      } else {
        fragmentViewModelLayoutManager = null;
      }
      if ((dirtyFlags & 0xc0004L) != 0 && fragmentViewModel != null) {
        fragmentViewModelSavingTempFile = fragmentViewModel.isSavingTempFile();
      } else {
        fragmentViewModelSavingTempFile = false;
      }
      if ((dirtyFlags & 0x84004L) != 0 && fragmentViewModel != null) {
        fragmentViewModelError = fragmentViewModel.isError();
      } else {
        fragmentViewModelError = false;
      }
      long categoryDirtyFlags = dirtyFlags & 0x82004L;
      if (categoryDirtyFlags != 0) {
        PhotoMixerFragmentViewModel.ImageCategory fragmentViewModelSelectedCategory;
        if (fragmentViewModel != null) {
          fragmentViewModelSelectedCategory = fragmentViewModel.getSelectedCategory();
        } else {
          fragmentViewModelSelectedCategory = null;
        }
        // The enum is compared by identity. A null category matches none of the three, so no
        // category button ends up selected.
        categoryText = fragmentViewModelSelectedCategory == PhotoMixerFragmentViewModel.ImageCategory.TEXT;
        categoryBackground = fragmentViewModelSelectedCategory == PhotoMixerFragmentViewModel.ImageCategory.BACKGROUND;
        // categoryEmoticons starts true and is cleared here unless EMOTICONS is the selected
        // category.
        if (fragmentViewModelSelectedCategory != PhotoMixerFragmentViewModel.ImageCategory.EMOTICONS) {
          categoryEmoticons = false;
        }
        if (categoryDirtyFlags != 0) {
          dirtyFlags |= categoryText ? 2097152L : 1048576L;
        }
        if ((dirtyFlags & 0x82004L) != 0) {
          dirtyFlags |= categoryBackground ? 8388608L : 4194304L;
        }
        if ((dirtyFlags & 0x82004L) != 0) {
          dirtyFlags |= categoryEmoticons ? 33554432L : 16777216L;
        }
      } else {
        categoryText = false;
        categoryBackground = false;
        categoryEmoticons = false;
      }
      fragmentViewModelAdapter = (dirtyFlags & 0x88004L) != 0 && fragmentViewModel != null ? fragmentViewModel.getAdapter() : null;
      if ((dirtyFlags & 0xa0004L) != 0 && fragmentViewModel != null) {
        fragmentViewModelLoadingImage = fragmentViewModel.isLoadingImage();
      } else {
        fragmentViewModelLoadingImage = false;
      }
    } else {
      bottomPanelToggleDrawable = null;
      categoryText = false;
      categoryEmoticons = false;
      fragmentViewModelLoadingImage = false;
      categoryBackground = false;
      fragmentViewModelLayoutManager = null;
      fragmentViewModelToggleBottomPanelOpen = false;
      fragmentViewModelSavingTempFile = false;
      fragmentViewModelAdapter = null;
    }
    if ((dirtyFlags & 0x80802L) != 0) {
      // The remove-layer button is enabled only while the view model reports layer actions as enabled.
      // With no view model it is disabled.
      this.removeLayerButton.setEnabled(viewModelActionsOnLayerEnabled);
    }
    // Runs only on a full rebind. It attaches both click listeners, the title icon tint and the
    // inverse listeners that copy mixer view positions back into the model.
    if ((dirtyFlags & 0x80000L) != 0) {
      this.removeLayerButton.setOnClickListener(removeLayerButtonAndroidViewViewOnClickListener);
      ViewBindings.setIconTint(this.titleText, getDrawableFromResource(this.titleText, 2131230869));
      this.bottomPanelToggle.setOnClickListener(bottomPanelToggleonClickAndroidViewViewOnClickListener);
      this.mixerView.setChildLeftChangeListener(childLeftAttrChanged);
      this.mixerView.setChildTopChangeListener(childTopAttrChanged);
    }
    if ((dirtyFlags & 0x80022L) != 0) {
      // The four views share one flag, so they always appear or disappear together.
      ViewBindings.setVisible(this.backgroundPanel, notOnlyBackgroundInProject);
      ViewBindings.setVisible(this.backgroundSeparatorTop, notOnlyBackgroundInProject);
      ViewBindings.setVisible(this.backgroundSeparatorBottom, notOnlyBackgroundInProject);
      ViewBindings.setVisible(this.bottomActions, notOnlyBackgroundInProject);
    }
    if ((dirtyFlags & 0x84004L) != 0) {
      // The error panel's visibility follows the fragment model's error flag and is hidden when
      // there is no fragment model.
      ViewBindings.setVisible(this.errorPanel, fragmentViewModelError);
    }
    if ((dirtyFlags & 0x80202L) != 0) {
      ViewBindings.setVisible(this.mixableLayerPanel, viewModelIsMixableLayer);
    }
    if ((dirtyFlags & 0x80402L) != 0) {
      // Setting progress here can call the seek listeners installed below, depending on the
      // adapter.
      SeekBarBindingAdapter.setProgress(this.alphaSeekBar, alphaProgress);
      SeekBarBindingAdapter.setProgress(this.shapeSizeSeekBar, shapeSizeProgress);
    }
    if ((dirtyFlags & 0x80010L) != 0) {
      // When actions is null, the null listeners detach the seek handlers. The touch controller
      // also becomes the mixer frame's touch listener.
      SeekBarBindingAdapter.setOnSeekBarChangeListener(this.alphaSeekBar, null, null, actionsOnAlphaSeekBarChange, null);
      SeekBarBindingAdapter.setOnSeekBarChangeListener(this.shapeSizeSeekBar, null, null, actionsOnShapeSizeSeekBarChange, null);
      this.mixerFrame.setOnTouchListener(actions);
    }
    if ((dirtyFlags & 0xa0004L) != 0) {
      // The loading frame and its container share one flag and are toggled together; the saving
      // pair below follows the same pattern.
      ViewBindings.setVisible(this.backgroundLoading, fragmentViewModelLoadingImage);
      ViewBindings.setVisible(this.loadingContainer, fragmentViewModelLoadingImage);
    }
    if ((dirtyFlags & 0xc0004L) != 0) {
      ViewBindings.setVisible(this.backgroundSaving, fragmentViewModelSavingTempFile);
      ViewBindings.setVisible(this.savingContainer, fragmentViewModelSavingTempFile);
    }
    // The panel container is visible exactly while the bottom panel is open.
    if ((dirtyFlags & 0x81004L) != 0) {
      ImageViewBindingAdapter.setImageDrawable(this.bottomPanelToggle, bottomPanelToggleDrawable);
      ViewBindings.setVisible(this.panelContainer, fragmentViewModelToggleBottomPanelOpen);
    }
    if ((dirtyFlags & 0x80042L) != 0) {
      // If the model notifies childLeft after childLeftAttrChanged stores a value, bit 0x40 passes
      // it back to mixerView here.
      this.mixerView.setChildLeft(viewModelChildLeft);
    }
    if ((dirtyFlags & 0x80082L) != 0) {
      this.mixerView.setChildTop(viewModelChildTop);
    }
    if ((dirtyFlags & 0x80001L) != 0) {
      // Bit 0x1 only hands over the model object; none of the document model's individual
      // properties is observed.
      this.photoMixerView.setDocumentViewModel(documentViewModel);
    }
    if ((dirtyFlags & 0x80102L) != 0) {
      // The invalidate flag has its own bit 0x100, so it reaches the view without the whole model
      // being handed over again.
      this.photoMixerView.setInvalidate(viewModelInvalidate);
    }
    if ((dirtyFlags & 0x80002L) != 0) {
      this.photoMixerView.setPhotoMixerViewModel(viewModel);
    }
    if ((dirtyFlags & 0x82004L) != 0) {
      // At most one of the three buttons is selected, since each flag tests equality with a
      // different category.
      this.backgroundsButton.setSelected(categoryBackground);
      this.emoticonsButton.setSelected(categoryEmoticons);
      this.textButton.setSelected(categoryText);
    }
    if ((dirtyFlags & 0x88004L) != 0) {
      // Adapter and layout manager have separate bits, so replacing one does not reset the other
      // on the list.
      ViewBindings.setRecyclerAdapter(this.listView, fragmentViewModelAdapter);
    }
    if ((dirtyFlags & 0x90004L) != 0) {
      this.listView.setLayoutManager(fragmentViewModelLayoutManager);
    }
  }

  // callback impls
  public final void onItemClick(int sourceId, android.view.View callbackArg_0) {
    // localize variables for thread safety
    MixerPresenter callbacks = this.callbacks;
    MixerTouchController actions = this.actions;

    // Source 1 is the bottom panel toggle and 2 the remove-layer button. A null handler turns the
    // click into a no-op, and other ids are ignored.
    switch(sourceId) {
      case 1: {
        boolean callbacksJavaLangObjectNull = false;
        callbacksJavaLangObjectNull = (callbacks) != (null);
        if (callbacksJavaLangObjectNull) {
          callbacks.toggleBottomPanel();
        }
        break;
      }
      case 2: {
        boolean actionsJavaLangObjectNull = false;
        actionsJavaLangObjectNull = (actions) != (null);
        if (actionsJavaLangObjectNull) {
          actions.removeSelectedLayers();
        }
        break;
      }
    }
  }
  // Listener Stub Implementations
  public static class AlphaSeekListener implements SeekBarBindingAdapter.OnProgressChanged {
      /**
       * The bind step installs this listener only when setHandler returned it, that is, with a
       * non-null controller.
       */
      private MixerTouchController value;
      public AlphaSeekListener setHandler(MixerTouchController value) {
          this.value = value;
          // Returning null for a null controller lets the caller clear the seek bar listener
          // instead of installing one.
          return value == null ? null : this;
      }
      @Override
      public void onProgressChanged(android.widget.SeekBar arg0, int arg1, boolean arg2) {
          // Forwards the seek bar, its new progress and the user-initiated flag unchanged.
          this.value.onAlphaChanged(arg0, arg1, arg2);
      }
  }
  /**
   * Works like AlphaSeekListener but routes progress changes to onShapeSizeChanged.
   */
  public static class ShapeSizeSeekListener implements SeekBarBindingAdapter.OnProgressChanged {
      private MixerTouchController value;
      public ShapeSizeSeekListener setHandler(MixerTouchController value) {
          this.value = value;
          return value == null ? null : this;
      }
      @Override
      public void onProgressChanged(android.widget.SeekBar arg0, int arg1, boolean arg2) {
          this.value.onShapeSizeChanged(arg0, arg1, arg2);
      }
  }

}
