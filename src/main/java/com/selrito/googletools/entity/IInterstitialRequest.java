package com.selrito.googletools.entity;

import java.io.Serializable;

/**
 * Serializable so a request can be stored in a fragment's argument Bundle, as
 * InterstitialFragment.newInstance does.
 */
public interface IInterstitialRequest extends Serializable {
    int getHitLimit();

    String getIdAd();

    int getShowDelayMillis();

    int getShowDelayMillisFirstDay();

    boolean isFirstDay();

    boolean isShowAds();

    boolean isConfigured();
}
