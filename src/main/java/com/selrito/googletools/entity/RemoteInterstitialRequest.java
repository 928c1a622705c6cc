/*
 * Interstitial request that stores Remote Config key names and resolves them on each call. The
 * delays and the hit limit are parsed from string values, and showing is enabled by any one of
 * several boolean keys. Readiness comes from the shared AdsConfig flag.
 */
package com.selrito.googletools.entity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

public class RemoteInterstitialRequest implements IInterstitialRequest {
    private final String mIdAd;
    private final boolean mFirstDay;
    private final String mShowDelayMillisString;
    private final String mShowDelayMillisFirstDayString;
    private final List<String> mAdsEnabledStrings;
    private final String mHitLimitString;

    /**
     * In the argument order, the first-day delay key comes before the regular delay key.
     */
    public RemoteInterstitialRequest(String idAd, boolean firstDay, String showDelayMillisFirstDayString, String showDelayMillisString, String hitLimitString, List<String> adsEnabledStrings) {
        mIdAd = idAd;
        mFirstDay = firstDay;
        mShowDelayMillisString = showDelayMillisString;
        mAdsEnabledStrings = adsEnabledStrings;
        mShowDelayMillisFirstDayString = showDelayMillisFirstDayString;
        mHitLimitString = hitLimitString;
    }

    @Override
    public int getHitLimit() {
        // Integer.valueOf throws NumberFormatException when the config string is not a whole
        // number.
        return Integer.valueOf(FirebaseRemoteConfig.getInstance().getString(mHitLimitString));
    }

    @Override
    public String getIdAd() {
        return mIdAd;
    }

    @Override
    public int getShowDelayMillis() {
        return Integer.valueOf(FirebaseRemoteConfig.getInstance().getString(mShowDelayMillisString));
    }

    @Override
    public int getShowDelayMillisFirstDay() {
        return Integer.valueOf(FirebaseRemoteConfig.getInstance().getString(mShowDelayMillisFirstDayString));
    }

    @Override
    public boolean isFirstDay() {
        return mFirstDay;
    }

    @Override
    public boolean isShowAds() {
        boolean showAds = false;

        // ads are shown as soon as any of the keys is enabled
        for (String key : mAdsEnabledStrings) {
            // Once one key is true, the short-circuit skips lookups for the remaining keys, and an
            // empty key list returns false. With keys a=false and b=true, the result is true.
            if (showAds || FirebaseRemoteConfig.getInstance().getBoolean(key)) {
                showAds = true;
            }
        }

        return showAds;
    }

    @Override
    public boolean isConfigured() {
        return AdsConfig.getInstance().getConfigured();
    }
}
