/*
 * Small UI helpers: density-based dp-to-pixel conversion, a progress dialog that is shown at once
 * and returned for the caller to dismiss, and a null check that throws an unchecked exception.
 */
package com.selrito.commons.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class UiUtils {

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     */
    public static float dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        // For dp units this multiplies by the display density, e.g. 16dp at density 2.0 gives
        // 32px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    @Deprecated
    public static ProgressDialog showProgressDialog(Context context, int titleId, int progressMessage) {
        ProgressDialog progress = new ProgressDialog(context);
        // A title id of 0 means no title, while the message id is always resolved, so it must be a
        // valid string resource.
        if (titleId != 0) {
            progress.setTitle(titleId);
        }
        progress.setMessage(context.getString(progressMessage));
        progress.show();
        return progress;
    }

    public static void checkNotNull(Object obj) {
        if (obj == null) {
            throw new RuntimeException("Object is null");
        }
    }
}
