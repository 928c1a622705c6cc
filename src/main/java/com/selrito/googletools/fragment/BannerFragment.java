/*
 * Hosts one banner ad whose settings come from a serialized IBannerRequest in the fragment
 * arguments. The request is re-read on creation and on every AdsConfig change. The AdView is
 * created and loaded only when ad setup is configured and the request allows ads, and it is
 * destroyed when that stops being true. The observer is attached only between onResume() and
 * onPause(), and the ad view follows the same pause and resume calls.
 */
package com.selrito.googletools.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selrito.photo.mixer.R;
import app.observer.CustomObservable;
import app.observer.CustomObserver;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.selrito.googletools.entity.AdsConfig;
import com.selrito.googletools.entity.IBannerRequest;

public class BannerFragment extends Fragment implements CustomObserver {
    private AdView adView;
    /**
     * configured and showAds are used together; both must be true before any AdView is built or
     * loaded.
     */
    private boolean configured;
    private boolean showAds;
    private String adUnitId;
    private FrameLayout bannerContainer;
    private IBannerRequest request;

    public static BannerFragment newInstance(IBannerRequest request) {
        BannerFragment fragment = new BannerFragment();

        Bundle args = new Bundle();
        args.putSerializable("request", request);

        // The request travels in the fragment arguments, so onCreate() can read it back when the fragment
        // is recreated.
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Destroying and nulling the ad view lets onCreateView() or refreshBanner() build a new
        // one for the next view.
        if (adView != null) {
            adView.removeAllViews();
            adView.setAdListener(null);
            adView.destroy();
            adView = null;

            bannerContainer.removeAllViews();
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Changes while paused are not observed; the banner next refreshes on a later AdsConfig
        // notification.
        unregisterObserver();

        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        registerObserver();

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments no request is stored; with arguments a non-null request is required.
        if (getArguments() != null) {
            IBannerRequest request = (IBannerRequest) getArguments().getSerializable("request");

            if (request != null) {
                this.request = request;
                applyRequest(request);
            } else
                throw new RuntimeException("BannerRequest is null");
        }
    }

    protected void loadAd() {
        // Uses the same condition that creates adView, so adView is set when this runs right after
        // createAdView().
        if (configured && showAds) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    public void refreshBanner() {
        // Re-reads readiness and the show flag from the request, which may consult live config
        // values.
        applyRequest(request);

        // An AdView is built at most once while ads are allowed; once they are not, it is removed.
        if (getView() != null && adView == null) {
            createAdView(getView());
            loadAd();
        } else if (adView != null && !(configured && showAds)) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
            bannerContainer.removeAllViews();
        }
    }

    public void registerObserver() {
        AdsConfig.getInstance().addObserver(this);
    }

    public void unregisterObserver() {
        AdsConfig.getInstance().deleteObserver(this);
    }

    @Override
    public void update(CustomObservable customObservable, Object o) {
        refreshBanner();
    }

    private void applyRequest(IBannerRequest request) {
        // The assignment stores readiness. While readiness is false, the unit id and showAds keep
        // their previous values, but every later check also requires configured.
        if (!(configured = request.isConfigured()))
            return;

        adUnitId = request.getIdAd();

        showAds = request.isShowAds();
    }

    private void createAdView(View view) {
        if (configured && showAds) {
            // Built with the application context and added to the container that onCreateView()
            // found.
            adView = new AdView(getContext().getApplicationContext());
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.SMART_BANNER);
            // Kept hidden until the listener callback onAdLoaded() runs, so an unfilled banner takes no
            // visible space.
            adView.setVisibility(View.GONE);
            bannerContainer.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_banner, container, false);

        bannerContainer = layoutView.findViewById(R.id.fl_banner);

        // If ads are not allowed yet, the banner waits for refreshBanner() from an AdsConfig
        // notification.
        if (configured && showAds) {
            createAdView(layoutView);
            loadAd();
        }

        return layoutView;
    }
}
