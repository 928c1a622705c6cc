/*
 * Defines the base type for the share screen binding. It holds the image, progress bar and
 * container views that a subclass passes in, plus a share view model field, and leaves both
 * setters to subclasses.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ui.mixer.SharePresenter;
import com.selrito.photomixer.controller.view_model.ShareFragmentViewModel;

public abstract class ShareFragmentBinding extends ViewDataBinding {

  protected ShareFragmentViewModel shareViewModel;
  public final ImageView image;
  public final ProgressBar progressBar;
  public final FrameLayout container;

  /**
   * localFieldCount sets how many observable objects the subclass can register for change
   * tracking.
   */
  protected ShareFragmentBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView image, ProgressBar progressBar, FrameLayout container) {
    super(bindingComponent, root, localFieldCount);
    this.image = image;
    this.progressBar = progressBar;
    this.container = container;
  }

  /**
   * Implementations decide what the presenter is bound to. This base keeps no field for it.
   */
  public abstract void setPresenter(SharePresenter presenter);

  public abstract void setShareFragmentViewModel(ShareFragmentViewModel shareFragmentViewModel);
}
