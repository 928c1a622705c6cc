/*
 * Background task that writes a bitmap as PNG into a temporary file created through
 * FileUtils.createCacheTempFile and passes the file to a callback on the main thread. A missing
 * context, a file that can't be created or a failed write all give a null result, which is
 * reported as onSaveFailed. Cancellation is reported the same way.
 */
package com.selrito.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.selrito.commons.util.BitmapUtils;
import com.selrito.commons.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class BitmapSafeSaveTask extends AsyncTask<Bitmap, Void, File> {

	/**
	 * Held weakly, so the task does not keep the caller alive.
	 */
	private WeakReference<Context> contextRef;
	private WeakReference<BitmapSafeSaveCallback> callbackRef;

	public BitmapSafeSaveTask(Context context, BitmapSafeSaveCallback callback) {
		contextRef = new WeakReference<>(context);
		callbackRef = new WeakReference<>(callback);
	}

	@Override
	protected File doInBackground(Bitmap... params) {
		Context context = contextRef.get();

		if (context == null) {
			return null;
		}

		// Only the first bitmap passed to execute is saved.
		Bitmap bitmap = params[0];
		File outputFile = FileUtils.createCacheTempFile(context, ".png");

		if (outputFile == null) {
			return null;
		}

		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(outputFile);
			// PNG is lossless, so the quality value of 100 is ignored by the PNG encoder.
			fos.write(BitmapUtils.compressBitmap(bitmap, Bitmap.CompressFormat.PNG, 100));
		} catch (Exception e) {
			// A failed write is reported as a failure, and the incomplete file is removed.
			e.printStackTrace();
			outputFile.delete();
			return null;
		} finally {
			// The stream is closed on every path, including after the catch block has returned
			// null.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached only when the write succeeded.
		return outputFile;
	}

	@Override
	protected void onCancelled() {
		// A cancelled save is reported as a failure, unless the callback has already been
		// collected.
		BitmapSafeSaveCallback callback = callbackRef.get();

		if (callback == null) {
			return;
		}

		callback.onSaveFailed();
	}

	@Override
	protected void onPostExecute(File result) {
		BitmapSafeSaveCallback callback = callbackRef.get();

		if (callback == null) {
			return;
		}

		// Null stands for every failure path in doInBackground.
		if (result == null) {
			callback.onSaveFailed();
		} else {
			callback.onSaveSucceeded(result);
		}
	}

	public interface BitmapSafeSaveCallback {
		void onSaveFailed();
		void onSaveSucceeded(File file);
	}
}
