/*
 * Static helpers that each return a link string from XApplication.decryptString for the given
 * context.
 */
package com.selrito.common.util;

import android.content.Context;

import com.selrito.googletools.util.Market;
import com.selrito.photomixer.application.XApplication;

public class StoreLinks {

    /**
     * Reads the current store from Market before fetching the link.
     */
    public static String getGoogleStoreLink(Context context) {
        Market.getInstance().getStore();
        Market.AppStore store = Market.AppStore.GOOGLE;
        return XApplication.decryptString(context, "");
    }

    public static String getWebLink(Context context) {
        // Needs only the context.
        return XApplication.decryptString(context, "");
    }

    /**
     * Reads the current store from Market before fetching the link.
     */
    public static String getGooglePlayLink(Context context) {
        Market.getInstance().getStore();
        Market.AppStore store = Market.AppStore.GOOGLE;
        return XApplication.decryptString(context, "");
    }
}
