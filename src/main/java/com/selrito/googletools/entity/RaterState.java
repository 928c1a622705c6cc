/*
 * Counts completed tasks for the app-rating prompt and keeps the count in the private "app_rater"
 * preferences file, while the dismissed flag lives only in memory. init() must run before
 * requireInstance(). The day and threshold values are read from Firebase Remote Config under keys
 * the caller sets. recordCompletion() is the only method here that notifies observers.
 */
package com.selrito.googletools.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.observer.CustomObservable;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RaterState extends CustomObservable {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    @SuppressLint("StaticFieldLeak")
    private static RaterState instance;
    private long completedCount;
    private String daysKey;
    private String thresholdKey;
    private boolean dismissed;

    private RaterState(Context context) {
        appContext = context.getApplicationContext();
        SharedPreferences p = appContext.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        // The field is still 0 at this point, so a missing preference yields a count of zero.
        completedCount = p.getLong("pref_taskCompletedCount", completedCount);
    }

    public static synchronized RaterState init(Context context) {
        // Later calls return the first instance and ignore their context.
        if (instance == null)
            instance = new RaterState(context.getApplicationContext());

        return instance;
    }

    public static synchronized RaterState requireInstance() {
        if (instance == null)
            throw new RuntimeException("TaskContainer getInstance() called before init()");

        return instance;
    }

    private void saveCount() {
        SharedPreferences p = appContext.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        p.edit()
                .putLong("pref_taskCompletedCount", completedCount)
                .apply();
    }

    public long getDaysUntilPrompt() {
        return FirebaseRemoteConfig.getInstance().getLong(daysKey);
    }

    public long getCountThreshold() {
        return FirebaseRemoteConfig.getInstance().getLong(thresholdKey);
    }

    public boolean getDismissed() {
        return dismissed;
    }

    /**
     * Clears both the dismissed flag and the stored count without notifying observers, so the next
     * prompt needs a fresh run of completions.
     */
    public void reset() {
        setDismissed(false);
        completedCount = 0;
        saveCount();
    }

    public boolean isConfigured() {
        return AdsConfig.getInstance().getConfigured();
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public void setDaysKey(String daysKey) {
        this.daysKey = daysKey;
    }

    public void setThresholdKey(String thresholdKey) {
        this.thresholdKey = thresholdKey;
    }

    public long getCompletedCount() {
        return completedCount;
    }

    /**
     * Increments and persists the count before notifying, so observers that read
     * getCompletedCount() see the new value.
     */
    public void recordCompletion(boolean nowDismissed) {
        setDismissed(nowDismissed);
        completedCount += 1;
        saveCount();
        setChanged();
        notifyObservers();
    }
}
