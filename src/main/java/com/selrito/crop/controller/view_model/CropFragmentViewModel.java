/*
 * Holds the crop screen's state for data binding: the image URI, a sampled bitmap, a crop region,
 * flags for loading and cropping and their errors, and the ratio list's adapter and layout
 * manager. Setters that call notifyPropertyChanged with a BR id push the change to bound views.
 * Only mUri is serialized; after deserialization the flags read false, the region and bitmap are
 * null, and the adapter and layout manager must be installed again through initAdapter and
 * initLayoutManager. The init variants store without notifying, while the set variants also
 * notify.
 */
package com.selrito.crop.controller.view_model;

import android.content.Context;
import android.content.res.Configuration;
import android.databinding.BaseObservable;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selrito.photo.mixer.BR;

import image.loader.BitmapLoader;
import app.crop.ratio.RatioAdapter;

import java.io.Serializable;
import java.net.URI;

public class CropFragmentViewModel extends BaseObservable implements Serializable {

  private transient LinearLayoutManager layoutManager;
  private transient RecyclerView.Adapter adapter;
  private transient BitmapLoader.ImageResult sampledBitmap;

  private URI mUri;
  private transient RectF region;
  private transient boolean loadingImage;
  private transient boolean cropping;
  private transient boolean loadingError;
  private transient boolean croppingError;

  public CropFragmentViewModel(Context context, URI uri) {

    mUri = uri;
  }

  public RecyclerView.Adapter getAdapter() {
    return adapter;
  }

  public LinearLayoutManager getLayoutManager() {
    return layoutManager;
  }

  public RectF getRegion() {
    return region;
  }

  public BitmapLoader.ImageResult getSampledBitmap() {
    return sampledBitmap;
  }

  public URI getUri() {
    return mUri;
  }

  public void initAdapter(RatioAdapter adapter) {
    configureAdapter(adapter, false);
  }

  public void initLayoutManager(Context context) {
    configureLayoutManager(context, false);
  }

  /**
   * True unless an image is loading or loading failed; the cropping flags play no part. With
   * loadingImage false and loadingError false this returns true.
   */
  public boolean isActionResetCropEnabled() {
    return !(loadingImage || loadingError);
  }

  public boolean isActionSaveEnabled() {
    return !(loadingImage || loadingError);
  }

  public boolean isCropping() {
    return cropping;
  }

  public boolean isCroppingError() {
    return croppingError;
  }

  /**
   * Combines both error flags, so either a load failure or a crop failure counts as an error.
   */
  public boolean isError() {
    return loadingError || croppingError;
  }

  public boolean isLoadingError() {
    return loadingError;
  }

  public boolean isLoadingImage() {
    return loadingImage;
  }

  public void setAdapter(RatioAdapter adapter) {
    configureAdapter(adapter, true);
  }

  public void setCropping(boolean cropping) {
    this.cropping = cropping;
    notifyPropertyChanged(BR.cropping);
  }

  public void setCroppingError(boolean croppingError) {
    this.croppingError = croppingError;
    notifyPropertyChanged(BR.croppingError);
  }

  public void setLayoutManager(Context context) {
    configureLayoutManager(context, true);
  }

  public void setLoadingError(boolean loadingError) {
    this.loadingError = loadingError;
    notifyPropertyChanged(BR.loadingError);
  }

  public void setLoadingImage(boolean loadingImage) {
    this.loadingImage = loadingImage;
    notifyPropertyChanged(BR.loadingImage);
  }

  /**
   * Stores without notifying, so bound views do not refresh from a region change alone.
   */
  public void setRegion(RectF region) {
    this.region = region;
  }

  public void setSampledBitmap(BitmapLoader.ImageResult sampledBitmap) {
    this.sampledBitmap = sampledBitmap;
    notifyPropertyChanged(BR.sampledBitmap);
  }

  /**
   * With bind false nothing is notified, which suits setup before a binding reads the view model;
   * with bind true BR.adapter is fired.
   */
  private void configureAdapter(RatioAdapter adapter, boolean bind) {
    this.adapter = adapter;

    if (bind) {
      notifyPropertyChanged(BR.adapter);
    }
  }

  private void configureLayoutManager(Context context, boolean bind) {
    // Each call replaces the previous layout manager with a new one. Orientation is read from the
    // passed context, so a landscape context gives VERTICAL.
    layoutManager = new LinearLayoutManager(context.getApplicationContext());
    // Horizontal list in portrait, vertical otherwise
    int orientation =
      (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? LinearLayoutManager.HORIZONTAL
                                                                                                     : LinearLayoutManager.VERTICAL;
    layoutManager.setOrientation(orientation);

    if (bind) {
      notifyPropertyChanged(BR.layoutManager);
    }
  }
}
