// Stand-in for Crashlytics (not served): a logged exception is only written to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", throwable);
    }
}
