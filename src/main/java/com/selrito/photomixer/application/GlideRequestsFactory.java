/*
 * Static entry points that fetch Glide's request manager for a Context or a support Fragment,
 * typed as GlideRequestManager.
 */
package com.selrito.photomixer.application;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideRequestsFactory {
    public static GlideRequestManager with(Context context) {
        // The cast throws ClassCastException whenever Glide returns any other RequestManager type.
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager with(Fragment fragment) {
        // Using the fragment ties requests to its lifecycle, so they pause and clear along with
        // the fragment.
        return (GlideRequestManager) Glide.with(fragment);
    }
}
