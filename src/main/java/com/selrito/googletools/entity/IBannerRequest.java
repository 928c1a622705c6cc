/*
 * Describes a banner ad: its unit id, whether to show it, and readiness.
 */
package com.selrito.googletools.entity;

import java.io.Serializable;

public interface IBannerRequest extends Serializable {
    String getIdAd();

    boolean isShowAds();

    boolean isConfigured();
}
