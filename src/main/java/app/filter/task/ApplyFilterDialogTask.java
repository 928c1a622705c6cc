/*
 * Renders one filter into a dialog's view model on a background thread and publishes the result on
 * the UI thread. The constructor raises the model's applying flag at once. The background step
 * writes the filter into the model's reserved bitmap, and the completion or cancellation callback
 * lowers the flag again.
 */
package app.filter.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.selrito.filter.controller.view_model.FilterDialogViewModel;
import com.selrito.filter.model.entity.FactoryFilter;

import java.lang.ref.WeakReference;

public class ApplyFilterDialogTask extends AsyncTask<FactoryFilter.FilterType, Void, FactoryFilter.FilterType> {

	private WeakReference<Context> contextRef;
	private WeakReference<FilterDialogViewModel> modelRef;

	public ApplyFilterDialogTask(Context context, FilterDialogViewModel viewModel) {
		this.contextRef = new WeakReference<Context>(context);
		this.modelRef = new WeakReference<FilterDialogViewModel>(viewModel);
		viewModel.setApplyingFilter(true);
	}
	
	@Override
	protected FactoryFilter.FilterType doInBackground(FactoryFilter.FilterType... params) {
		FactoryFilter.FilterType filterType = params[0];
		Context context = contextRef.get();
		if (context == null) {
			// Rendering is skipped: null tells onPostExecute that nothing was applied.
			return null;
		}
		FilterDialogViewModel model = modelRef.get();
		if (model == null) {
			// With the model gone there is nothing to render into; onPostExecute will also find no
			// model and stop.
			return filterType;
		}
		FactoryFilter.applyFilter(context, model.getUnfilteredBitmap(), model.getRenderscriptReservedBitmap(), filterType);
		return filterType;
	}
	
	@Override
	protected void onPostExecute(FactoryFilter.FilterType result) {
		FilterDialogViewModel model = modelRef.get();
		if (model == null) {
			return;
		}
		if (result == null) {
			model.setApplyingFilter(false);
			return;
		}
		Bitmap filtered = model.getRenderscriptReservedBitmap();
		// An immutable copy is published, so a later run can overwrite the reserved bitmap without
		// changing what the model already shows.
		model.setFilteredBitmap(filtered.copy(filtered.getConfig(), false));
		model.setApplyingFilter(false);
		model.setFilterTypeSelected(result);
	}
	
	@Override
	protected void onCancelled(FactoryFilter.FilterType result) {
		FilterDialogViewModel model = modelRef.get();
		if (model == null) {
			return;
		}
		model.setApplyingFilter(false);
	}
	
}
