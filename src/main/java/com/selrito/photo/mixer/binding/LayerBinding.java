/*
 * Declares a layer row's image and container views and a protected LayerViewModel that subclasses
 * store through setViewModel.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;

import com.selrito.photomixer.controller.view_model.LayerViewModel;
import com.selrito.photomixer.view.LayerImageView;

public abstract class LayerBinding extends ViewDataBinding {
  public final LayerImageView layerImage;

  public final FrameLayout layerContainer;

  /**
   * Read during the subclass's binding pass and written only through setViewModel.
   */
  protected LayerViewModel mViewModel;

  /**
   * The image and container arrive already resolved from the inflated layout.
   */
  protected LayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayerImageView layerImage, FrameLayout layerContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layerImage = layerImage;
    this.layerContainer = layerContainer;
  }

  public abstract void setViewModel(LayerViewModel viewModel);
}
