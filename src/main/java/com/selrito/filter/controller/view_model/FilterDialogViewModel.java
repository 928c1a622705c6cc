package com.selrito.filter.controller.view_model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.Bitmap;

import com.selrito.filter.model.entity.FactoryFilter;
import com.selrito.photo.mixer.BR;

import java.io.Serializable;

/**
 * Holds three bitmap stages for the filter dialog: the loaded original, the unfiltered base with
 * applied filters baked in, and the current preview. Every field is transient, so a serialized
 * copy keeps no state, and onBitmapLoaded must run again before use.
 */
public class FilterDialogViewModel extends BaseObservable implements Serializable {
	private transient boolean applyingFilter = false;
    private transient Bitmap originalBitmap;
    private transient Bitmap unfilteredBitmap;
    private transient Bitmap filteredBitmap;
    private transient float previewAlpha = 1;

    /**
     * Sized to the loaded bitmap and always ARGB_8888. It stays null until onBitmapLoaded runs.
     */
    private transient Bitmap renderscriptReservedBitmap;

    // Last non-null filter type that was selected
    private transient FactoryFilter.FilterType lastFilterTypeSelected;
    private transient FactoryFilter.FilterType filterTypeSelected = null;

	/**
	 * Later filters start from this copy, and Bitmap.copy with false makes it immutable. Requires
	 * onBitmapLoaded to have run, since a null filteredBitmap throws here.
	 */
	public void applyFilter() {
        // Store a copy of the filtered bitmap as the unfiltered one
        setUnfilteredBitmap(filteredBitmap.copy(filteredBitmap.getConfig(), false));
        // Clear the selected filter type
        resetFilterTypeSelected();
	}

    @Bindable
	public FactoryFilter.FilterType getFilterTypeSelected() {
		return filterTypeSelected;
	}

    @Bindable
	public Bitmap getFilteredBitmap() {
		return filteredBitmap;
	}

	public FactoryFilter.FilterType getLastFilterTypeSelected() {
		return lastFilterTypeSelected;
	}

    @Bindable
	public Bitmap getOriginalBitmap() {
		return originalBitmap;
	}

    @Bindable
	public float getPreviewAlpha() {
		return previewAlpha;
	}

    @Bindable
	public Bitmap getRenderscriptReservedBitmap() {
		return renderscriptReservedBitmap;
	}

    @Bindable
	public Bitmap getUnfilteredBitmap() {
		return unfilteredBitmap;
	}

    @Bindable
	public boolean isApplyingFilter() {
		return applyingFilter;
	}

    /**
     * All three stages start as the same instance. A null bitmap passes the three setters and then
     * throws at getWidth.
     */
    public void onBitmapLoaded(Bitmap bitmap){
        setOriginalBitmap(bitmap);
        setUnfilteredBitmap(bitmap);
        setFilteredBitmap(bitmap);
        renderscriptReservedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }

	/**
	 * Clears lastFilterTypeSelected first, because the setter only records non-null values and
	 * would leave it unchanged.
	 */
	public void resetFilterTypeSelected() {
		lastFilterTypeSelected = null;
        setFilterTypeSelected(null);
	}

	/**
	 * Discards every applied filter, not just the pending preview.
	 */
	public void restoreOriginalBitmap() {
		setUnfilteredBitmap(originalBitmap);
        setFilteredBitmap(originalBitmap);
        resetFilterTypeSelected();
        notifyPropertyChanged(BR.filteredBitmap);
	}

	/**
	 * Drops the pending preview but keeps filters already applied.
	 */
	public void restoreUnfilteredBitmap() {
		setFilteredBitmap(unfilteredBitmap);
        setFilterTypeSelected(null);
        notifyPropertyChanged(BR.filteredBitmap);
	}
	
	public void setApplyingFilter(boolean applyingFilter) {
		this.applyingFilter = applyingFilter;
        notifyPropertyChanged(BR.applyingFilter);
	}

	/**
	 * A null value clears the selection but keeps lastFilterTypeSelected, so the last choice
	 * survives a cancel.
	 */
	public void setFilterTypeSelected(FactoryFilter.FilterType filterTypeSelected) {
		this.filterTypeSelected = filterTypeSelected;
        if (filterTypeSelected != null){
            lastFilterTypeSelected = filterTypeSelected;
        }
        notifyPropertyChanged(BR.filterTypeSelected);
	}

	public void setFilteredBitmap(Bitmap filteredBitmap) {
		this.filteredBitmap = filteredBitmap;
        notifyPropertyChanged(BR.filteredBitmap);
	}

	public void setOriginalBitmap(Bitmap originalBitmap) {
		this.originalBitmap = originalBitmap;
        notifyPropertyChanged(BR.originalBitmap);
	}

	public void setPreviewAlpha(float previewAlpha) {
		this.previewAlpha = previewAlpha;
        notifyPropertyChanged(BR.previewAlpha);
	}

	public void setUnfilteredBitmap(Bitmap unfilteredBitmap) {
		this.unfilteredBitmap = unfilteredBitmap;
        notifyPropertyChanged(BR.unfilteredBitmap);
	}
}
