/*
 * Runs image loading and cropping for a crop screen through BitmapLoadTask and mirrors progress
 * and failure in a view model. loadImage reads the view model's URI with no region and stores the
 * sampled result back in the view model. startCrop reads the same URI plus the view model's region
 * and forwards the result to the crop callback. Each path sets its busy flag true and error flag
 * false when started, and its callback clears the busy flag and sets the error flag to match the
 * outcome.
 */
package app.crop.presenter;

import android.content.Context;

import com.selrito.common.util.BitmapLoadTask;
import com.selrito.crop.controller.view_model.CropFragmentViewModel;

import image.loader.BitmapLoader;

import java.lang.ref.WeakReference;

public class CropPresenter {

    public interface CropCallback {
        void onCropped(BitmapLoader.ImageResult imageResult);

        void onCropError();
    }

    private final Context context;
    /**
     * Held weakly so a pending task does not keep the callback's owner alive; once it is
     * collected, crop outcomes still update the view model but are not forwarded.
     */
    private final WeakReference<CropCallback> listenerRef;
    private CropFragmentViewModel viewModel;

    public CropPresenter(Context context, CropFragmentViewModel cropFragmentViewModel, CropCallback cropFragmentListener) {
        this.context = context;
        this.viewModel = cropFragmentViewModel;
        this.listenerRef = new WeakReference<>(cropFragmentListener);
    }
    public void loadImage() {
        new BitmapLoadTask(this.context, viewModel.getUri(), null, this.loadCallback).execute();
        this.viewModel.setLoadingImage(true);
        this.viewModel.setLoadingError(false);
    }


    /**
     * Load outcomes go only into the view model; the crop callback is never told about them.
     */
    private BitmapLoadTask.BitmapLoadCallback loadCallback = new BitmapLoadTask.BitmapLoadCallback() {
        @Override
        public void onLoadFailed() {
            CropPresenter.this.viewModel.setLoadingError(true);
            CropPresenter.this.viewModel.setLoadingImage(false);
        }

        @Override
        public void onLoadSucceeded(BitmapLoader.ImageResult imageResult) {
            CropPresenter.this.viewModel.setLoadingError(false);
            CropPresenter.this.viewModel.setLoadingImage(false);
            CropPresenter.this.viewModel.setSampledBitmap(imageResult);
        }
    };

    /**
     * Unlike loadCallback, crop outcomes are forwarded to the listener, and only after the view
     * model flags are updated.
     */
    private BitmapLoadTask.BitmapLoadCallback cropCallback = new BitmapLoadTask.BitmapLoadCallback() {
        @Override
        public void onLoadFailed() {
            CropPresenter.this.viewModel.setCroppingError(true);
            CropPresenter.this.viewModel.setCropping(false);
            CropCallback cropCallback = CropPresenter.this.listenerRef.get();
            if (cropCallback == null) {
                return;
            }
            cropCallback.onCropError();
        }

        @Override
        public void onLoadSucceeded(BitmapLoader.ImageResult imageResult) {
            CropPresenter.this.viewModel.setCroppingError(false);
            CropPresenter.this.viewModel.setCropping(false);
            CropCallback cropCallback = CropPresenter.this.listenerRef.get();
            if (cropCallback == null) {
                return;
            }
            cropCallback.onCropped(imageResult);
        }
    };

    public void startCrop() {
        new BitmapLoadTask(this.context, viewModel.getUri(), viewModel.getRegion(), this.cropCallback).execute();
        this.viewModel.setCropping(true);
        this.viewModel.setCroppingError(false);
    }
}
