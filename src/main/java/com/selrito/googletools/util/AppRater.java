/*
 * Opens the app's page in the configured store, falling back from the store's app link to its web
 * URL, and can switch off a rating-prompt flag kept in the "app_rater" preferences. The shared
 * instance comes from init, which must run before getInstance. Store details come from the Market
 * singleton, which must also be initialized, or its getInstance throws.
 */
package com.selrito.googletools.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppRater {
    private Config config;
    private static AppRater instance;

    private AppRater(Config config) {
    }

    /**
     * Throws instead of creating an instance, so init must run first.
     */
    public static synchronized AppRater getInstance() {
        if (instance == null) {
            throw new RuntimeException("AppRater getInstance() called before init()");
        }
        return instance;
    }

    /**
     * Every call returns the one shared instance, and calls after the first replace its config.
     */
    public static synchronized AppRater init(Config config) {
        if (instance == null) {
            instance = new AppRater(config);
        } else {
            instance.config = config;
        }
        return instance;
    }

    public void openStoreListing(Activity activity, boolean disableAppRater) {
        try {
            // The app-scheme link plus the package name is tried first. A store with an empty
            // prefix goes straight to the web URL, and for OPERA the package name is left off that
            // URL.
            if (!TextUtils.isEmpty(Market.getInstance().getStorePrefix(Market.getInstance().getStore())))
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Market.getInstance().getStorePrefix(Market.getInstance().getStore()) + activity.getPackageName())));
            else if (!TextUtils.isEmpty(Market.getInstance().getStoreUrl(Market.getInstance().getStore())))
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Market.getInstance().getStoreUrl(Market.getInstance().getStore()) + (Market.getInstance().getStore() == Market.AppStore.OPERA ? "" : activity.getPackageName()))));
        } catch (ActivityNotFoundException anfe) {
            // When no app handles the link, the web URL is tried. If that also has no handler, the
            // failure is ignored.
            if (!TextUtils.isEmpty(Market.getInstance().getStoreUrl(Market.getInstance().getStore()))) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Market.getInstance().getStoreUrl(Market.getInstance().getStore()) + (Market.getInstance().getStore() != Market.AppStore.OPERA ? activity.getPackageName() : ""))));
                } catch (ActivityNotFoundException anfe2) {
                }
            }
        }
        // The flag is written whether or not a store page actually opened.
        if (disableAppRater) {
            SharedPreferences prefs = activity.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("showAppRater", false).apply();
        }
    }

    public static class Config {

        public Config(FirebaseAnalytics firebaseAnalytics) {

        }
    }
}
