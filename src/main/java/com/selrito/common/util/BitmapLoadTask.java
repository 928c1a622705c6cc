/*
 * Background task that loads an image from a URI, cropped to a given rectangle, and reports the
 * outcome to a callback on the main thread. Context and callback are held weakly, so a running
 * task does not keep them alive. A missing context, a null result or a result with no bitmap are
 * all reported as a failure.
 */
package com.selrito.common.util;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.net.URI;

import image.loader.BitmapLoader;
import image.loader.BitmapLoader.ImageResult;

public class BitmapLoadTask extends AsyncTask<Void, Void, ImageResult> {

	/**
	 * Weak references let the caller be collected while the load runs.
	 */
	private WeakReference<Context> contextRef;
	private WeakReference<BitmapLoadCallback> callbackRef;
	private final RectF cropRect;
	private final URI uri;

	public BitmapLoadTask(Context context, URI uri, RectF cropRect, BitmapLoadCallback callback) {
		contextRef = new WeakReference<>(context);
		callbackRef = new WeakReference<>(callback);

		this.uri = uri;
		this.cropRect = cropRect;
	}

	@Override
	protected ImageResult doInBackground(Void... params) {
		Context context = contextRef.get();
		
		if (context == null) {
			// A null result reaches onPostExecute, which turns it into onLoadFailed.
			return null;
		}

		// The java.net.URI is converted to an Android Uri through its string form.
		return BitmapLoader.loadUriForScreen(context, Uri.parse(uri.toString()), cropRect);
	}

	@Override
	protected void onCancelled() {
		// A cancelled task reports a failure, unless the callback has already been collected.
		BitmapLoadCallback callback = callbackRef.get();

		if (callback == null) {
			return;
		}

		callback.onLoadFailed();
	}

	@Override
	protected void onPostExecute(ImageResult result) {
		BitmapLoadCallback callback = callbackRef.get();

		if (callback == null) {
			return;
		}

		if (result == null || result.getBitmap() == null) {
			callback.onLoadFailed();
		} else {
			callback.onLoadSucceeded(result);
		}
	}

	public interface BitmapLoadCallback {
		void onLoadFailed();
		void onLoadSucceeded(ImageResult result);
	}
}
