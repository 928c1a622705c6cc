/*
 * Wraps a Ratio as one bound list item, exposing its text and a selection flag; setSelected fires
 * BR.selected so the item view redraws. Unlike the crop view model, both fields are serialized.
 */
package com.selrito.crop.controller.view_model;

import android.databinding.BaseObservable;

import com.selrito.crop.model.entity.Ratio;
import com.selrito.photo.mixer.BR;

import java.io.Serializable;

public class RatioViewModel extends BaseObservable implements Serializable {

  private Ratio mRatio;
  private boolean mSelected;

  public RatioViewModel(Ratio ratio) {
    mRatio = ratio;
  }

  public Ratio getRatio() {
    return mRatio;
  }

  public String getRatioText() {
    return mRatio.getText();
  }

  public boolean isSelected() {
    return mSelected;
  }

  public void setSelected(boolean selected) {
    mSelected = selected;
    notifyPropertyChanged(BR.selected);
  }
}
