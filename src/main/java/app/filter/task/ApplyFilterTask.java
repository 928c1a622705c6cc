/*
 * Renders a filtered copy of a bitmap in the background for a FilterViewModel and fades the result
 * in. The constructor registers the task as its model's newest one, marks the model busy and dims
 * its preview to alpha 0.2. onPostExecute stores the new bitmap and animates alpha back to 1,
 * while onCancelled undoes the busy state only for the newest task.
 */
package app.filter.task;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.selrito.filter.controller.view_model.FilterViewModel;
import com.selrito.filter.model.entity.FactoryFilter;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class ApplyFilterTask extends AsyncTask<ApplyFilterTask.FilterParams, Void, Bitmap> {

	public static class FilterParams {

		private FactoryFilter.FilterType filterType;
		private Bitmap bitmap;

		
		public FilterParams(FactoryFilter.FilterType filterType, Bitmap bitmap) {
			this.filterType = filterType;
			this.bitmap = bitmap;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}
		
		public FactoryFilter.FilterType getFilterType() {
			return filterType;
		}
		
	}

	/**
	 * The newest task of each model, so that a cancelled one leaves the newer one's flags alone.
	 */
	private static final Map<FilterViewModel, ApplyFilterTask> RENDERING = new WeakHashMap<>();

	private WeakReference<Context> contextRef;
	private WeakReference<FilterViewModel> modelRef;

	public ApplyFilterTask(Context context, FilterViewModel viewModel) {
		this.contextRef = new WeakReference<Context>(context);
		this.modelRef = new WeakReference<FilterViewModel>(viewModel);
		RENDERING.put(viewModel, this);
		viewModel.setApplyingFilter(true);
		viewModel.setPreviewAlpha(0.2f);
	}
	
	@Override
	protected Bitmap doInBackground(FilterParams... params) {
		FilterParams filterParams = params[0];
		Context context = contextRef.get();
		if (context == null) {
			return null;
		}
		// Returns a new bitmap built from the params, or null above when the context is gone;
		// either value reaches onPostExecute.
		return FactoryFilter.createFilteredBitmap(context, filterParams.getBitmap(), filterParams.getFilterType());
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		FilterViewModel model = modelRef.get();
		if (model == null) {
			return;
		}
		model.setApplyingFilter(false);
		model.setFilteredBitmap(result);
		// ObjectAnimator drives the model's previewAlpha property by reflection, from its current
		// value (0.2 after the constructor) up to 1.0 over 500 ms.
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(model, "previewAlpha", 1.0f);
		alphaAnim.setDuration(500);
		alphaAnim.start();
	}
	
	@Override
	protected void onCancelled(Bitmap result) {
		FilterViewModel model = modelRef.get();
		if (model == null || RENDERING.get(model) != this) {
			return;
		}
		model.setApplyingFilter(false);
		model.setPreviewAlpha(1f);
	}
	
}
