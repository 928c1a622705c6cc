// Stand-in for Google Analytics (play-services-analytics): hits go nowhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
    }
}
