/*
 * Binds one background item in three steps. setPresenter and setBackgroundViewModel store their
 * variable and OR in a dirty bit, and observed view-model property changes OR in further bits
 * through onFieldChange. executeBindings later reads and clears all the bits at once. Each view
 * update runs only when one of its bits is set, so a width change resizes the overlay without
 * reloading the thumbnail. The presenter and the model's background feed the image loader,
 * newWidth and newHeight size the overlay frame, and recent shows or hides the overlay image.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.background.ui.ThumbnailBinder;
import ui.bindings.ViewBindings;
import com.selrito.background.controller.view_model.BackgroundViewModel;
import com.selrito.background.model.entity.Background;
import com.selrito.photo.mixer.BR;

public class BackgroundImageBinding extends BackgroundBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  // views
  private final FrameLayout overlay;
  private final ImageView overlayImage;
  /**
   * Bits: 0x1 view model, 0x2 presenter, 0x4 newWidth, 0x8 newHeight, 0x10 background, 0x20
   * recent, 0x40 full rebind. Starting at -1 sets every bit until the constructor's invalidateAll
   * narrows it to 0x40.
   */
  private long mDirtyFlags = -1L;

  public BackgroundImageBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    // Reserves three view slots: 0 is the overlay frame, 1 the background image and 2 the overlay
    // image, as the private constructor reads them.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  @Override
  public void setPresenter(ThumbnailBinder presenter) {
    // Only the background load reads the presenter, so its 0x2 bit appears only in the 0x53 mask.
    this.presenter = presenter;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit counts as pending, including bits from property changes that have not been
      // bound yet.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, because 0x40 alone is part of every update mask and so refreshes
      // each view.
      mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  private BackgroundImageBinding(android.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 1 gives the view model observer slot 0, which setBackgroundViewModel
    // registers.
    super(bindingComponent, root, 1
      , (ImageView) bindings[1]
      );
    this.backgroundImage.setTag(null);
    this.overlay = (FrameLayout) bindings[0];
    this.overlay.setTag(null);
    this.overlayImage = (ImageView) bindings[2];
    this.overlayImage.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setBackgroundViewModel(BackgroundViewModel backgroundViewModel) {
    // Registering in slot 0 makes the new model's property changes arrive in onFieldChange with
    // localFieldId 0.
    updateRegistration(0, backgroundViewModel);
    this.backgroundViewModel = backgroundViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for ids this layout does not use, so the caller can tell that the variable was
    // not applied.
    boolean variableSet = true;
    if (BR.presenter == variableId) {
      setPresenter((app.background.ui.ThumbnailBinder) variable);
    }
    else if (BR.viewModel == variableId) {
      setBackgroundViewModel((com.selrito.background.controller.view_model.BackgroundViewModel) variable);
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
        return onChangeViewModel((BackgroundViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModel(BackgroundViewModel ViewModel, int fieldId) {
    // Each observed property sets its own bit, and true tells the base class that a rebind is
    // needed. Unknown field ids return false and are ignored.
    switch (fieldId) {
      // all properties
      case BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
      // newWidth
      case BR.newWidth: {
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
      }
      // newHeight
      case BR.newHeight: {
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
      }
      // background
      case BR.background: {
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        return true;
      }
      // recent
      case BR.recent: {
        synchronized(this) {
            mDirtyFlags |= 0x20L;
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
      // sets a fresh bit and is bound on the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    ThumbnailBinder presenter = this.presenter;
    Background viewModelBackground = null;
    BackgroundViewModel backgroundViewModel = this.backgroundViewModel;
    // 0x53 combines full rebind, background property, new presenter and new view model. Any of them
    // reloads the image.
    long backgroundDirtyFlags = dirtyFlags & 0x53L;
    boolean viewModelRecent = false;
    int viewModelWidth;
    int viewModelHeight;

    // With no bit set no getter is called. The defaults of 0 or false are then never applied,
    // because every update below is guarded by a mask.
    if ((dirtyFlags & 0x7fL) != 0) {
        if ((dirtyFlags & 0x61L) != 0 && backgroundViewModel != null) {
            viewModelRecent = backgroundViewModel.isRecent();
        } else {
            viewModelRecent = false;
        }
        // Example: a newWidth change alone gives 0x4. 0x45 matches, so the width is read and
        // applied, but 0x53 does not, so the thumbnail is not reloaded.
        viewModelWidth = (dirtyFlags & 0x45L) != 0 && backgroundViewModel != null ? backgroundViewModel.getNewWidth() : 0;
        if (backgroundDirtyFlags != 0 && backgroundViewModel != null) {
            viewModelBackground = backgroundViewModel.getBackground();
        }
        if ((dirtyFlags & 0x49L) != 0 && backgroundViewModel != null) {
            viewModelHeight = backgroundViewModel.getNewHeight();
        } else {
            viewModelHeight = 0;
        }
    } else {
        viewModelHeight = 0;
        viewModelWidth = 0;
    }
    if (backgroundDirtyFlags != 0) {
        // With no view model the loader receives a null background together with the current
        // presenter.
        ViewBindings.bindBackgroundImage(this.backgroundImage, presenter, viewModelBackground);
    }
    if ((dirtyFlags & 0x45L) != 0) {
        ViewBindings.setWidth(this.overlay, viewModelWidth);
    }
    if ((dirtyFlags & 0x49L) != 0) {
        ViewBindings.setHeight(this.overlay, viewModelHeight);
    }
    if ((dirtyFlags & 0x61L) != 0) {
        ViewBindings.setVisible(this.overlayImage, viewModelRecent);
    }
  }
}
