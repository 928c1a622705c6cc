// Stand-in for Firebase Analytics (not served for the support library): events go nowhere.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Both methods do nothing here, where the real ones record the event or the current screen.
     */
    public void logEvent(String name, Bundle params) {
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }
}
