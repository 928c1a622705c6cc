/*
 * Banner request whose unit id and first-day flag are fixed at construction. Whether ads show is
 * read from Firebase Remote Config on every call, and readiness comes from AdsConfig.
 */
package com.selrito.googletools.entity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RemoteBannerRequest implements IBannerRequest {
    private final String mIdAd;
    private final boolean mFirstDay;
    private final String mAdsEnabledString;

    public RemoteBannerRequest(String idAd, boolean firstDay, String adsEnabledString) {
        mIdAd = idAd;
        mFirstDay = firstDay;
        mAdsEnabledString = adsEnabledString;
    }

    @Override
    public String getIdAd() {
        return mIdAd;
    }

    @Override
    public boolean isShowAds() {
        // The key is looked up on each call, so fetched config changes apply without building a
        // new request.
        return FirebaseRemoteConfig.getInstance().getBoolean(mAdsEnabledString);
    }

    @Override
    public boolean isConfigured() {
        return AdsConfig.getInstance().getConfigured();
    }

    public boolean isFirstDay() {
        return mFirstDay;
    }
}
