/*
 * Shows filters as square thumbnails, each rendered with its own filter from one shared
 * scaled-down copy of the source bitmap. Binding a row points the holder's click listener at its
 * model and, if the model has no rendered preview, starts an ApplyFilterTask on the thread pool.
 * Taps ask FilterSelectListener, which may veto the change, and then select one filter at a time.
 */
package app.filter.ui;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.filter.task.ApplyFilterTask;

import com.selrito.commons.util.UiUtils;
import com.selrito.filter.controller.view_model.FilterViewModel;
import com.selrito.filter.model.entity.FactoryFilter;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.FilterItemBinding;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

	public static class FilterViewHolder extends RecyclerView.ViewHolder {

		private final FilterItemBinding binding;
		private final ItemClickListener clickListener;
		/**
		 * The last preview task this holder started, kept so a rebind can cancel it.
		 */
		private ApplyFilterTask previewTask;

		public FilterViewHolder(FilterItemBinding binding, ItemClickListener clickListener) {
			super(binding.getRoot());
			this.binding = binding;
			this.clickListener = clickListener;
		}

		public void bind(FilterViewModel filter) {
			if (clickListener != null) {
				clickListener.setFilter(filter);
			}
			binding.setViewModel(filter);
			binding.executePendingBindings();
		}

	}

	/**
	 * Non-static so it can reach filters and the notify methods. One instance belongs to each
	 * holder for its lifetime and is pointed at a new model on every bind.
	 */
	private class ItemClickListener implements View.OnClickListener {

		private final FilterSelectListener listener;
		private FilterViewModel filter;
		
		public void setFilter(FilterViewModel filter) {
			this.filter = filter;
		}
		
		@Override
		public void onClick(View v) {
			// Tapping the selected filter asks the listener with null, meaning no filter, and
			// clears the selection only if that is allowed.
			if (filter.isSelected()) {
				if (listener.isFilterAllowed(null)) {
					filter.setSelected(false);
					notifyItemChanged(filters.indexOf(filter), FILTER_SELECTION_CHANGED);
				}
			} else {	
				if (listener.isFilterAllowed(filter.getObject())) {
					// Example: with item 2 selected, a permitted tap on item 4 deselects and
					// refreshes item 2, then selects and refreshes item 4; a vetoed tap changes
					// nothing.
					for (FilterViewModel filterViewModel : filters) {
						if (filterViewModel.isSelected()) {
							filterViewModel.setSelected(false);
							notifyItemChanged(filters.indexOf(filterViewModel), FILTER_SELECTION_CHANGED);
						}
					}
					filter.setSelected(true);
					notifyItemChanged(filters.indexOf(filter), FILTER_SELECTION_CHANGED);
				}
			}
		}

		private ItemClickListener(FilterSelectListener listener) {
			this.listener = listener;
		}

	}

	public interface FilterSelectListener {
		
		public boolean isFilterAllowed(FactoryFilter.FilterType filterTypeToSelect);
		
	}

	private static final int FILTER_ITEM = 0;
	
	/**
	 * Passed as the change payload. The payload overload of onBindViewHolder is not overridden, so
	 * each such notification still runs the full bind below.
	 */
	private static final Integer FILTER_SELECTION_CHANGED = 0;
	
	private final Context context;
	/**
	 * Held weakly here, but each new holder's click listener keeps a strong reference to whatever
	 * get returns when the holder is created.
	 */
	private final WeakReference<FilterSelectListener> listener;
	private Bitmap thumbnail;
	private List<FilterViewModel> filters;
	
	public FilterAdapter(Context context, FilterSelectListener listener) {
		this.context = context;
		this.filters = Collections.emptyList();
		this.listener = new WeakReference<FilterAdapter.FilterSelectListener>(listener);
	}

	public void clearSelection() {
		for (FilterViewModel filterViewModel : filters) {
			filterViewModel.setSelected(false);
		}
		notifyItemRangeChanged(0, filters.size(), FILTER_SELECTION_CHANGED);
	}

	/** This must be called to update all filters after source bitmap changes **/
	public void setSourceBitmap(Bitmap source) {
		scaleThumbnail(source);
		for (FilterViewModel filter : filters) {
			filter.setFilteredBitmap(null);
		}
		notifyItemRangeChanged(0, filters.size());
	}
	
	/**
	 * Scales so the shorter side is 80 dp and the aspect ratio is kept. Example, if dpToPx gives
	 * 160: a 4000x3000 source has ratio 1.33 and becomes 213x160; a 3000x4000 source becomes
	 * 160x213; a square one takes the else branch and becomes 160x160.
	 */
	private void scaleThumbnail(Bitmap source) {
		int thumbWidth;
		int thumbHeight;
		float srcRatio = (float) source.getWidth() / (float) source.getHeight();
		if (srcRatio > 1) {
			thumbHeight = (int) UiUtils.dpToPx(context, 80);
			thumbWidth = (int) (thumbHeight * srcRatio);
		} else {
			thumbWidth = (int) UiUtils.dpToPx(context, 80);
			thumbHeight = (int) (thumbWidth / srcRatio);
		}
		thumbnail = Bitmap.createScaledBitmap(source, thumbWidth, thumbHeight, true);
	}

	public FilterAdapter(Context context, FilterSelectListener listener, List<FilterViewModel> filters, Bitmap sourceBitmap) {
		this.context = context;
		this.filters = filters;
		this.listener = new WeakReference<FilterAdapter.FilterSelectListener>(listener);
		scaleThumbnail(sourceBitmap);
	}
	
	@Override
	public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		FilterItemBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.filter_adapter_filter, parent, false);
		ViewGroup.LayoutParams lp = itemBinding.frameLayout.getLayoutParams();
		lp.width = (int) UiUtils.dpToPx(context, 80);
		lp.height = (int) UiUtils.dpToPx(context, 80);
		itemBinding.frameLayout.setLayoutParams(lp);
		return new FilterViewHolder(itemBinding, new ItemClickListener(listener.get()));	
	}

	@Override
	public void onBindViewHolder(FilterViewHolder vh, int position) {
		int type = getItemViewType(position);
		if (type == FILTER_ITEM) {
			// A recycled holder may still be rendering for its previous filter. Cancelling it
			// stops that work, and onCancelled restores that model's flags unless a newer task
			// renders it.
			if (vh.previewTask != null) {
				vh.previewTask.cancel(true);
			}
			FilterViewModel filter = filters.get(position);
			vh.bind(filter);
			// Only models without a rendered preview get a task; setSourceBitmap clears every
			// preview, so each row renders again from the new thumbnail as it is bound.
			if (filter.getFilteredBitmap() == null) {
				vh.previewTask = new ApplyFilterTask(context, filter);
				vh.previewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ApplyFilterTask.FilterParams(filter.getObject(), thumbnail));
			}
			vh.binding.frameLayout.setOnClickListener(vh.clickListener);
		}		
	}

	@Override
	public int getItemCount() {
		return filters == null ? 0 : filters.size();
	}

	@Override
	public int getItemViewType(int position) {
		return FILTER_ITEM;
	}
	
}
