package com.selrito.googletools.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import base.common.res.R;
import app.observer.CustomObservable;
import app.observer.CustomObserver;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.selrito.googletools.entity.AdsConfig;
import com.selrito.googletools.entity.IBannerRequest;

/**
 * Banner host that builds an AdView only when AdsConfig is configured and the request allows ads.
 * It rebuilds whenever AdsConfig notifies.
 */
public class BannerFragment extends Fragment implements CustomObserver {
    private AdView adView;
    private boolean configured;
    private boolean showAds;
    private String adUnitId;
    private FrameLayout bannerContainer;
    private IBannerRequest request;

    public static BannerFragment newInstance(IBannerRequest request) {
        BannerFragment fragment = new BannerFragment();

        Bundle args = new Bundle();
        args.putSerializable("request", request);

        // The request travels in the fragment arguments, so c() can read it back when the fragment
        // is recreated.
        fragment.m(args);

        return fragment;
    }

    @Override
    public void U() {
        // Clears listener and children before dropping the reference, then empties the container
        // so nothing is left behind.
        if (adView != null) {
            adView.removeAllViews();
            adView.setAdListener(null);
            adView.a();
            adView = null;

            bannerContainer.removeAllViews();
        }

        super.U();
    }

    @Override
    public void Y() {
        // Observer removed first so a notification cannot rebuild the banner during teardown.
        unregisterObserver();

        if (adView != null) {
            adView.b();
        }

        super.Y();
    }

    @Override
    public void Z() {
        super.Z();

        registerObserver();

        if (adView != null) {
            adView.c();
        }
    }

    @Override
    public void c(@Nullable Bundle savedInstanceState) {
        super.c(savedInstanceState);

        // Missing arguments are skipped silently, but arguments without a request throw.
        if (q() != null) {
            IBannerRequest request = (IBannerRequest) q().getSerializable("request");

            if (request != null) {
                this.request = request;
                applyRequest(request);
            } else
                throw new RuntimeException("BannerRequest is null");
        }
    }

    protected void loadAd() {
        // The same guard is used in createAdView, so adView is non-null whenever this loads.
        if (configured && showAds) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    public void refreshBanner() {
        applyRequest(request);

        // An AdView is built at most once. Later refreshes only update the flags.
        if (J() != null && adView == null) {
            createAdView(J());
            loadAd();
        }
    }

    public void registerObserver() {
        AdsConfig.getInstance().addObserver(this);
    }

    public void unregisterObserver() {
        AdsConfig.getInstance().deleteCustomObserver(this);
    }

    @Override
    public void update(CustomObservable customObservable, Object o) {
        refreshBanner();
    }

    private void applyRequest(IBannerRequest request) {
        // When unconfigured, this returns early and adUnitId and showAds keep their previous
        // values.
        if (!(configured = request.isConfigured()))
            return;

        adUnitId = request.getIdAd();

        showAds = request.isShowAds();
    }

    private void createAdView(View view) {
        if (configured && showAds) {
            adView = new AdView(s().getApplicationContext());
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.j);
            // Kept hidden until the listener callback d() runs, so an unfilled banner takes no
            // visible space.
            adView.setVisibility(View.GONE);
            bannerContainer.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            adView.setAdListener(new AdListener() {
                @Override
                public void d() {
                    super.d();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_banner, container, false);

        // Must be assigned before createAdView, which adds the AdView to this container.
        bannerContainer = (FrameLayout) layoutView.findViewById(R.id.fl_banner);

        if (configured && showAds) {
            createAdView(layoutView);
            loadAd();
        }

        return layoutView;
    }
}
