/*
 * Applies the user's edits (move, rotate, scale, flip, alpha) to the selected layers of a
 * PhotoMixerProject and reports changes to data binding. Each edit loops over the project's layers
 * and changes the selected ones. A change then fires BR.invalidate through setInvalidate.
 * invalidate, requestLayout and refreshLayerTools act as events: their getters always return true,
 * so only the notification matters. Selection methods keep the selection, the actions-enabled flag
 * and the layer tools in sync.
 */
package com.selrito.photomixer.controller.view_model;

import android.databinding.BaseObservable;

import com.selrito.photo.mixer.BR;
import com.selrito.photomixer.model.BackgroundLayer;
import com.selrito.photomixer.model.ForegroundLayer;
import com.selrito.photomixer.model.Layer;
import com.selrito.photomixer.model.MixablePhotoLayer;
import com.selrito.photomixer.model.PhotoMixerProject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoMixerViewModel extends BaseObservable implements Serializable {

//  -------------- CONSTRUCTORS --------------

  public PhotoMixerViewModel(PhotoMixerProject photoMixerProject) {
    this.photoMixerProject = photoMixerProject;
  }

//  -------------- PUBLIC METHODS --------------

  public void changeLayersAlpha(float alpha) {
    // Clamps the input to 0..100, so 150 becomes 100 and -5 becomes 0.
    if (alpha < 0) {
      alpha = 0;
    }
    if (alpha > 100) {
      alpha = 100;
    }

    boolean somethingChanged = false;

    for (Layer layer : photoMixerProject.getLayers()) {
      // Only selected MixablePhotoLayers take the change; with none, no invalidate is sent.
      if (layer.isSelected() && layer instanceof MixablePhotoLayer) {
        ((MixablePhotoLayer) layer).changeAlpha(alpha);

        somethingChanged = true;
      }
    }

    setInvalidate(somethingChanged);
  }

  public void changeLayersAlphaShapeSize(float alphaShapeSize) {
    if (alphaShapeSize < 0) {
      alphaShapeSize = 0;
    }
    if (alphaShapeSize > 100) {
      alphaShapeSize = 100;
    }

    boolean somethingChanged = false;

    for (Layer layer : photoMixerProject.getLayers()) {
      if (layer.isSelected() && layer instanceof MixablePhotoLayer) {
        ((MixablePhotoLayer) layer).changeAlphaShapeSize(alphaShapeSize);

        somethingChanged = true;
      }
    }

    setInvalidate(somethingChanged);
  }

  public void deselectAllLayers() {
    for (Layer layer : photoMixerProject.getLayers()) {
      layer.setSelected(false);
    }

    // Invalidates without checking whether anything was selected, and disables layer actions.
    setInvalidate(true);
    setActionsOnLayerEnabled(false);
    refreshLayerTools();
  }

  /**
   * Flip all selected layers.
   */
  public void flipSelectedLayers(boolean isHorizontally) {
    boolean somethingChanged = false;

    for (Layer layer : photoMixerProject.getLayers()) {
      if (layer.isSelected()) {
        layer.flip(isHorizontally);

        somethingChanged = true;
      }
    }

    setInvalidate(somethingChanged);
  }

  public int getChildLeft() {
    return childLeft;
  }

  public int getChildTop() {
    return childTop;
  }

  /**
   * Get collided Layer at the given point.
   *
   * @param x the x coordinate, truncated to int.
   * @param y the y coordinate, truncated to int.
   */
  public Layer getCollidedLayer(float x, float y) {
    // Casting to int truncates, so 10.9 becomes 10.
    return getCollidedLayer((int) x, (int) y);
  }

  public MixablePhotoLayer getMixableLayer() {
    // Null unless the project reports exactly one selected layer, and also null when that layer is
    // not mixable.
    if (!photoMixerProject.isSelectedOnlyOneLayer()) {
      return null;
    }

    for (Layer layer : photoMixerProject.getSelectedLayers()) {
      if (layer instanceof MixablePhotoLayer) {
        return (MixablePhotoLayer) layer;
      }
    }

    return null;
  }

  public PhotoMixerProject getPhotoMixerProject() {
    return photoMixerProject;
  }

  /**
   * Get selected Layers.
   *
   * @return an empty list if no Layer is selected.
   */
  public List<Layer> getSelectedLayers() {
    // Built from this class's own scan of isSelected, not from the project's getSelectedLayers.
    List<Layer> selectedLayers = new ArrayList<>(photoMixerProject.getLayers().size());

    for (Layer layer : photoMixerProject.getLayers()) {
      if (layer.isSelected()) {
        selectedLayers.add(layer);
      }
    }

    return selectedLayers;
  }

  public boolean isActionsOnLayerEnabled() {
    return actionsOnLayerEnabled;
  }

  public boolean isBtnFlipEnabled() {
    // Flip is enabled only when exactly one layer is selected.
    return getSelectedLayers().size() == 1;
  }

  public boolean isBtnLayerMoveBottomEnabled() {
    return photoMixerProject.canMoveLayerBottom();
  }

  public boolean isBtnLayerMoveDownEnabled() {
    return photoMixerProject.canMoveLayerDown();
  }

  public boolean isBtnLayerMoveTopEnabled() {
    return photoMixerProject.canMoveLayerTop();
  }

  public boolean isBtnLayerMoveUpEnabled() {
    return photoMixerProject.canMoveLayerUp();
  }

  public boolean isBtnLayersEnabled() {
    return photoMixerProject.canMoveLayerTop() || photoMixerProject.canMoveLayerUp() || photoMixerProject.canMoveLayerDown() || photoMixerProject.canMoveLayerBottom();
  }

  /**
   * Check whether exactly one layer is selected and it is mixable.
   *
   * @return true if only one layer is selected and it is a MixablePhotoLayer, otherwise false.
   */
  public boolean isMixableLayer() {
    return photoMixerProject.isSelectedOnlyOneLayer() && photoMixerProject.getSelectedLayers().get(0) instanceof MixablePhotoLayer;
  }

  public boolean isOnlyBackgroundInProject() {
    // True for an empty project, or for one whose only layer is a BackgroundLayer or a
    // ForegroundLayer.
    return (photoMixerProject.getLayers().isEmpty()) || ((photoMixerProject.getLayers().size() == 1) && ((photoMixerProject.getLayers().get(0) instanceof BackgroundLayer) || photoMixerProject.getLayers().get(0) instanceof ForegroundLayer));
  }

  public void moveSelectedLayers(float offsetX, float offsetY) {
    boolean somethingChanged = false;

    for (Layer layer : photoMixerProject.getLayers()) {
      if (layer.isSelected()) {
        layer.move(offsetX, offsetY);

        somethingChanged = true;
      }
    }

    setInvalidate(somethingChanged);
  }

  public void refreshLayerTools() {
    // All three notifications make bound tool views read their state again.
    notifyPropertyChanged(BR.onlyBackgroundInProject);
    notifyPropertyChanged(BR.mixableLayer);
    notifyPropertyChanged(BR.refreshLayerTools);
  }

  public void resetChildLeftAndTop() {
    // Resets both values without notifying observers, unlike the setters.
    childLeft = 0;
    childTop = 0;
  }

  /**
   * Rotate all selected layers.
   *
   * @param angle    the angle to rotate.
   * @param centerX  the center x.
   * @param centerY  the center y.
   */
  public void rotateSelectedLayers(float angle, float centerX, float centerY) {
    boolean somethingChanged = false;

    for (Layer layer : photoMixerProject.getLayers()) {
      if (layer.isSelected()) {
        layer.rotate(angle, centerX, centerY);

        somethingChanged = true;
      }
    }

    setInvalidate(somethingChanged);
  }

  /**
   * Scale all selected layers.
   *
   * @param scaleX        the horizontal scale factor.
   * @param scaleY        the vertical scale factor.
   * @param pivotX        the pivot x.
   * @param pivotY        the pivot y.
   */
  public void scaleSelectedLayers(float scaleX, float scaleY, float pivotX, float pivotY) {
    boolean somethingChanged = false;

    for (Layer layer : photoMixerProject.getLayers()) {
      if (layer.isSelected()) {
        layer.scale(scaleX, scaleY, pivotX, pivotY);

        somethingChanged = true;
      }
    }

    setInvalidate(somethingChanged);
  }

  public void selectLayer(Layer layer) {
    // Selects first and then clears the others; actions are enabled from the layer's state after
    // select().
    layer.select();
    deselectOtherLayers(layer);

    setInvalidate(true);

    if (layer.isSelected()) {
      setActionsOnLayerEnabled(true);
    } else {
      setActionsOnLayerEnabled(false);
    }

    refreshLayerTools();
  }

  public void setActionsOnLayerEnabled(boolean actionsOnLayerEnabled) {
    // Notifies only on a real change to avoid extra binding updates; setChildLeft and setChildTop
    // follow the same rule.
    if (this.actionsOnLayerEnabled != actionsOnLayerEnabled) {
      this.actionsOnLayerEnabled = actionsOnLayerEnabled;
      notifyPropertyChanged(BR.actionsOnLayerEnabled);
    }
  }

  public void setChildLeft(int childLeft) {
    if (this.childLeft != childLeft) {
      this.childLeft = childLeft;
      notifyPropertyChanged(BR.childLeft);
    }
  }

  public void setChildTop(int childTop) {
    if (this.childTop != childTop) {
      this.childTop = childTop;
      notifyPropertyChanged(BR.childTop);
    }
  }

  public void setInvalidate(boolean somethingChanged) {
    // A false argument sends nothing; the value itself is never stored.
    if (somethingChanged) {
      notifyPropertyChanged(BR.invalidate);
    }
  }

  public void setPhotoMixerProject(PhotoMixerProject photoMixerProject) {
    this.photoMixerProject = photoMixerProject;
  }

  public void setRequestLayout(boolean somethingChanged) {
    if (somethingChanged) {
      notifyPropertyChanged(BR.requestLayout);
    }
  }

  /**
   * Find the first Layer touched at the given point.
   *
   * @param x passed from the motion event.
   * @param y passed from the motion event.
   * @return null if no item collided, otherwise get collided Layer.
   */
  public Layer getCollidedLayer(int x, int y) {
    // Returns the first layer in list order whose isTouched is true, so list order decides which
    // of several overlapping layers wins.
    for (Layer layer : photoMixerProject.getLayers()) {
      if (layer.isTouched(x, y)) {
        return layer;
      }
    }

    return null;
  }

//  -------------- PRIVATE METHODS --------------

  private void deselectOtherLayers(Layer newSelectedLayer) {
    for (Layer layer : photoMixerProject.getLayers()) {
      // Compares with equals, so any layer equal to the new one keeps its selection.
      if (layer.equals(newSelectedLayer)) {
        continue;
      }

      layer.setSelected(false);
    }
  }

  /**
   * Always true; the invalidate notification is the signal and the value carries no state.
   */
  public boolean isInvalidate() {
    return true;
  }

  /**
   * @return true
   */
  public boolean isRefreshLayerTools() {
    return true;
  }

  public boolean isRequestLayout() {
    return true;
  }

//  -------------- FIELDS --------------

  private transient PhotoMixerProject photoMixerProject;
  /**
   * All fields are transient, so a deserialized instance needs setPhotoMixerProject before use and
   * starts with child offsets at 0 and actions disabled.
   */
  private transient int childTop;
  private transient int childLeft;
  private transient boolean actionsOnLayerEnabled = false;
}
