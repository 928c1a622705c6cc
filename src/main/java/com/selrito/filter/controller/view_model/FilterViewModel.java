/*
 * Wraps one FilterType as an observable item carrying its own preview bitmap, selection state,
 * busy flag and preview alpha. Each setter stores the value and then notifies data binding through
 * the matching generated BR id, so bound views refresh.
 */
package com.selrito.filter.controller.view_model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.Bitmap;

import com.selrito.filter.model.entity.FactoryFilter;
import com.selrito.photo.mixer.BR;
import com.selrito.photomixer.controller.view_model.BaseViewModel;

public class FilterViewModel extends BaseObservable implements BaseViewModel<FactoryFilter.FilterType> {
    private Bitmap filteredBitmap;
    private FactoryFilter.FilterType mFilterType;
    private boolean mApplyingFilter;
    private boolean mSelected;
    /**
     * Starts at 0f, the Java default for a float field, until setPreviewAlpha is called.
     */
    private float mPreviewAlpha;

    /**
     * The filter type is fixed here and never reassigned, and a null one makes getName throw.
     */
    public FilterViewModel(FactoryFilter.FilterType filterType) {
        mFilterType = filterType;
    }

    public Bitmap getFilteredBitmap() {
        return filteredBitmap;
    }

    public String getName() {
        return mFilterType.getName();
    }

    @Override
    public FactoryFilter.FilterType getObject() {
        return mFilterType;
    }

    @Bindable
    public float getPreviewAlpha() {
        return mPreviewAlpha;
    }

    @Bindable
    public boolean isApplyingFilter() {
        return mApplyingFilter;
    }

    @Bindable
    public boolean isSelected() {
        return mSelected;
    }

    public void setApplyingFilter(boolean applyingFilter) {
        mApplyingFilter = applyingFilter;
        notifyPropertyChanged(BR.applyingFilter);
    }

    public void setFilteredBitmap(Bitmap filteredBitmap) {
        this.filteredBitmap = filteredBitmap;
        notifyPropertyChanged(BR.filteredBitmap);
    }

    public void setPreviewAlpha(float previewAlpha) {
        mPreviewAlpha = previewAlpha;
        notifyPropertyChanged(BR.previewAlpha);
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
        notifyPropertyChanged(BR.selected);
    }
}
