/*
 * Holds the UI state of the photo mixer screen for data binding. The state covers loading and
 * saving flags, the chosen background, the selected image category, the bottom-panel toggle, and
 * the layer list's adapter and horizontal layout manager. Most setters call notifyPropertyChanged
 * with their BR id. The init* variants set the adapter or layout manager without notifying, and
 * the set* variants notify. Transient fields are left out of serialization, so bitmaps, the
 * adapter, the layout manager and the project must be set again after restoring.
 */
package com.selrito.photomixer.controller.view_model;

import android.content.Context;
import android.databinding.BaseObservable;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import ui.layers.LayerListAdapter;

import com.selrito.photo.mixer.BR;
import com.selrito.background.model.entity.Background;
import com.selrito.photomixer.model.PhotoMixerProject;

import java.io.Serializable;
import java.net.URI;

public class PhotoMixerFragmentViewModel extends BaseObservable implements Serializable {
  private transient PhotoMixerProject photoMixerProject;
  /**
   * Not transient, so the requested background, gallery URI, URI string, category and panel state
   * are serialized with the view model.
   */
  private Background mRequiredBackground;
  private URI mRequiredGalleryBackgroundUri;
  private transient Background selectedBackground;
  private transient boolean loadingImage;
  private transient Bitmap croppedBackground;
  private String mUriString;
  private ImageCategory mSelectedCategory;
  private transient RecyclerView.Adapter adapter;
  private transient LinearLayoutManager layoutManager;
  private transient boolean error;
  private transient boolean loadingBackgroundFromGallery;
  private transient boolean savingTempFile;
  private boolean mToggleBottomPanelOpen;

//  -------------- CONSTRUCTORS --------------

  public PhotoMixerFragmentViewModel(Context context, PhotoMixerProject photoMixerProject) {
    this.photoMixerProject = photoMixerProject;

    // Builds the layout manager through the notifying path; no observers can be registered yet at
    // this point.
    setLayoutManager(context);
  }

//  -------------- PUBLIC METHODS --------------

  public RecyclerView.Adapter getAdapter() {
    return adapter;
  }

  public Bitmap getCroppedBackground() {
    return croppedBackground;
  }

  public LinearLayoutManager getLayoutManager() {
    return layoutManager;
  }

  public PhotoMixerProject getPhotoMixerProject() {
    return photoMixerProject;
  }

  /**
   * The setters for the required background, gallery URI, selected background and project do not
   * notify, so bound views do not refresh on these changes.
   */
  public Background getRequiredBackground() {
    return mRequiredBackground;
  }

  public void setRequiredBackground(Background requiredBackground) {
    mRequiredBackground = requiredBackground;
  }

  public URI getRequiredGalleryBackgroundUri() {
    return mRequiredGalleryBackgroundUri;
  }

  public void setRequiredGalleryBackgroundUri(URI requiredGalleryBackgroundUri) {
    mRequiredGalleryBackgroundUri = requiredGalleryBackgroundUri;
  }

  public Background getSelectedBackground() {
    return selectedBackground;
  }

  public void setSelectedBackground(Background selectedBackground) {
    this.selectedBackground = selectedBackground;
  }

  public ImageCategory getSelectedCategory() {
    return mSelectedCategory;
  }

  public String getUriString() {
    return mUriString;
  }

  /**
   * Use during setup when no binding should refresh; setAdapter does the same but notifies.
   */
  public void initAdapter(LayerListAdapter adapter) {
    updateAdapter(adapter, false);
  }

  public void initLayoutManager(Context context) {
    updateLayoutManager(context, false);
  }

  public boolean isError() {
    return error;
  }

  public boolean isLoadingBackgroundFromGallery() {
    return loadingBackgroundFromGallery;
  }

  public boolean isLoadingImage() {
    return loadingImage;
  }

  /**
   * True while an image loads or a temp file is being saved; loadingBackgroundFromGallery is not
   * part of this check.
   */
  public boolean isPerformingAsyncOperation() {
    return loadingImage || savingTempFile;
  }

  public boolean isSavingTempFile() {
    return savingTempFile;
  }

  public boolean isToggleBottomPanelOpen() {
    return mToggleBottomPanelOpen;
  }

  public void setAdapter(LayerListAdapter adapter) {
    updateAdapter(adapter, true);
  }

  public void setCroppedBackground(Bitmap croppedBackground) {
    this.croppedBackground = croppedBackground;
    notifyPropertyChanged(BR.croppedBackground);
  }

  public void setError(boolean error) {
    this.error = error;
    notifyPropertyChanged(BR.error);
  }

  public void setLayoutManager(Context context) {
    updateLayoutManager(context, true);
  }

  public void setLoadingBackgroundFromGallery(boolean loadingBackgroundFromGallery) {
    this.loadingBackgroundFromGallery = loadingBackgroundFromGallery;
    notifyPropertyChanged(BR.loadingBackgroundFromGallery);
  }

  public void setLoadingImage(boolean loadingImage) {
    this.loadingImage = loadingImage;
    notifyPropertyChanged(BR.loadingImage);
  }

  public void setPhotoMixerProject(PhotoMixerProject photoMixerProject) {
    this.photoMixerProject = photoMixerProject;
  }

  public void setSavingTempFile(boolean savingTempFile) {
    this.savingTempFile = savingTempFile;
    notifyPropertyChanged(BR.savingTempFile);
  }

  public void setSelectedImageCategory(ImageCategory category) {
    mSelectedCategory = category;
    notifyPropertyChanged(BR.selectedCategory);
  }

  public void setToggleBottomPanelOpen(boolean toggleBottomPanelOpen) {
    mToggleBottomPanelOpen = toggleBottomPanelOpen;
    notifyPropertyChanged(BR.toggleBottomPanelOpen);
  }

  public void setUriString(String uriString) {
    mUriString = uriString;
    notifyPropertyChanged(BR.uriString);
  }

  public void toggleBottomPanelOpen() {
    // Flips the flag through the setter so the binding is notified.
    setToggleBottomPanelOpen(!mToggleBottomPanelOpen);
  }

//  -------------- PRIVATE METHODS --------------

  private void updateAdapter(LayerListAdapter adapter, boolean notify) {
    // Stops the previous adapter observing layers before replacing it; the cast holds because only
    // LayerListAdapter instances are assigned here.
    if (this.adapter != null) {
      ((LayerListAdapter) this.adapter).stopObservingLayers();
    }

    this.adapter = adapter;

    if (notify) {
      notifyPropertyChanged(BR.adapter);
    }
  }

  private void updateLayoutManager(Context context, boolean notify) {
    // Creates a new horizontal, non-reversed manager on each call, because a manager is tied to
    // the context it was made with.
    layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

    if (notify) {
      notifyPropertyChanged(BR.layoutManager);
    }
  }

//  -------------- INNER CLASSES --------------

  public enum ImageCategory {
    BACKGROUND, EMOTICONS, TEXT
  }
}
