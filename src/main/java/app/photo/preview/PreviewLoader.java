package app.photo.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.selrito.photomixer.model.PictureInfo;

import image.loader.BitmapLoader;
import image.loader.BitmapLoader.ImageResult;

/**
 * Loads one picture at a desired size, optionally limited to a region, and caches the last result
 * across restarts.
 */
public class PreviewLoader extends AsyncTaskLoader<ImageResult> {

	private PictureInfo pictureInfo;
	private ImageResult cachedResult;
	private int height;
	private int width;
	private RectF region;
	
	public PreviewLoader(Context context, PictureInfo pictureInfo, int desiredWidth, int desiredHeight, RectF region) {
		super(context);
		this.pictureInfo = pictureInfo.clone();
		this.width = desiredWidth;
		this.height = desiredHeight;
		if(region != null) {
			// The region is copied so that later changes by the caller cannot affect a load
			// already running.
			this.region = new RectF(region);
		}
	}


	@Override
	public void deliverResult(ImageResult data) {
		if(isReset()) {
			// The result is not needed; release it.
			if(data != null) {
				onReleaseResources(data);
			}
			return;
		}
		// The old result is recycled only after the new one is delivered, and only if it differs.
		// This keeps a bitmap that is still shown from being recycled.
		ImageResult oldData = cachedResult;
		cachedResult = data;

		if(isStarted()) {
			super.deliverResult(data);
		}

		// The previous result has been replaced, so its resources can be released
		if(oldData != null && oldData != data) {
			recycleResult(oldData);
			onReleaseResources(oldData);
		}
	}

	@Override
	protected void onReset() {
		super.onReset();

		onStopLoading();

		if(cachedResult != null) {
			onReleaseResources(cachedResult);
			cachedResult = null;
		}

	}

	@Override
	protected void onStartLoading() {
		if(cachedResult != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(cachedResult);
		}

		if(cachedResult == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(ImageResult data) {
		super.onCanceled(data);

		// At this point we can release the resources associated with 'data'
		onReleaseResources(data);
	}

	protected void onReleaseResources(ImageResult data) {
		// Nothing to release by default.
	}

	/**
	 * After this the bitmap can no longer be drawn, so it must not be on screen.
	 */
	protected void recycleResult(ImageResult data)  {
		Bitmap bm = data.getBitmap();
		if (bm != null) {
			bm.recycle();
		}
	}

	@Override
	public ImageResult loadInBackground() {
		final ImageResult result;

		// Source order: content URI first, then web URL, then local file path.
		if (pictureInfo.getPictureURI() != null) {
			result = BitmapLoader.loadUri(getContext(), 
					Uri.parse(pictureInfo.getPictureURI().toString()), width, height, region);
		} else if (pictureInfo.isWebUrl()) {	//for network image
			result = BitmapLoader.loadImage(pictureInfo.getPicturePath(), pictureInfo.getPictureThumbPath(), width, height, region);
		} else { //for file system image
			result = BitmapLoader.loadFile(getContext(),pictureInfo.getPicturePath(), width, height, region);
		}
		return result;
	}

}
