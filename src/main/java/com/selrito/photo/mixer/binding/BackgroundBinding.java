package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import app.background.ui.ThumbnailBinder;
import com.selrito.background.controller.view_model.BackgroundViewModel;

/**
 * Base type for the background item layout: it exposes the image view and keeps the presenter and view
 * model the bindings read from.
 */
public abstract class BackgroundBinding extends ViewDataBinding {

  protected ThumbnailBinder presenter;
  protected BackgroundViewModel backgroundViewModel;
  public final ImageView backgroundImage;

  protected BackgroundBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView backgroundImage) {
    super(bindingComponent, root, localFieldCount);
    this.backgroundImage = backgroundImage;
  }

  /**
   * The binding owns which presenter loads the background thumbnail, so each implementation must
   * schedule a rebind when it changes.
   */
  public abstract void setPresenter(ThumbnailBinder presenter);

  /**
   * Implementations observe this model, so its property changes, as well as replacing it, refresh
   * the bound views.
   */
  public abstract void setBackgroundViewModel(BackgroundViewModel backgroundViewModel);
}
