// Stand-in for Google Mobile Ads (play-services-ads): an interstitial that never loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Always false here, unlike the real one after a load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
