/*
 * Seven static getters that each pass a fixed input string and the caller's Context to
 * XApplication.decryptString, returning its result unchanged. Because decryptString turns any
 * RuntimeException into null, every getter can return null, and callers must allow for that.
 * XApplication.initEntityTracking hands the first key to RaterState as its days key and the second
 * as its threshold key.
 */
package com.selrito.photomixer.application;

import android.content.Context;

public class KeyProvider {
    public static String getFirstKey(Context context) {
        // The decryption cipher is created on first use from the context's package name and is
        // cached for the whole process.
        return XApplication.decryptString(
                context,
                ""
        );
    }

    public static String getSecondKey(Context context) {
        return XApplication.decryptString(
                context,
                ""
        );
    }

    public static String getThirdKey(Context context) {
        return XApplication.decryptString(
                context,
                ""
        );
    }

    public static String getFourthKey(Context context) {
        return XApplication.decryptString(
                context,
                ""
        );
    }

    public static String getFifthKey(Context context) {
        return XApplication.decryptString(
                context,
                ""
        );
    }

    public static String getSixthKey(Context context) {
        return XApplication.decryptString(
                context,
                ""
        );
    }

    public static String getSeventhKey(Context context) {
        return XApplication.decryptString(
                context,
                ""
        );
    }
}
