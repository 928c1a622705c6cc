/*
 * Manages one Google Mobile Ads interstitial for a host screen. It reads show rules from a
 * serialized request, loads the ad, and decides on each tryShowAd call whether to show it. A hit
 * counter and the time of the last shown ad are kept in the default SharedPreferences, so this
 * pacing state outlives the fragment. SDK callbacks arrive through a weak forwarder, update the
 * loading and opened flags, and then notify the host's FragmentListener. Config changes from the
 * shared AdsConfig observable re-apply the request and reload, and they take effect only while the
 * fragment is resumed.
 */
package com.selrito.googletools.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.selrito.googletools.entity.AdsConfig;
import com.selrito.googletools.entity.IInterstitialRequest;

import java.lang.ref.WeakReference;

import app.observer.CustomObservable;
import app.observer.CustomObserver;

public class InterstitialFragment extends Fragment implements CustomObserver {
    private String adUnitId;
    /**
     * Makes tryShowAd() use showDelayFirstDay instead of showDelay.
     */
    private boolean firstDay;
    private boolean configured;
    /**
     * Minimum milliseconds between shown ads, measured against the stored lastSeenAdMillis.
     */
    private int showDelay;
    /**
     * When false, loadAd and loadAdIfNeeded create and load nothing.
     */
    private boolean showAds;
    /**
     * Set in onPause and cleared in onResume. While it is set, loads and shows are refused, and a
     * close that arrives is deferred.
     */
    protected boolean paused;
    /**
     * This field and the next hold the readings from the two latest updateOrientation calls. A
     * difference between them makes loadAdIfNeeded build a fresh ad object.
     */
    private int orientation;
    private int previousOrientation;
    private boolean adLoading;
    /**
     * Set when the adListener's onAdClosed() runs while paused. onResume fires the deferred onRefresh and throws
     * if no listener is bound by then.
     */
    private boolean pendingClose;
    /**
     * Error code of the latest failed load. It starts at 0, so before any failure tryShowAd also
     * retries loading an ad that is not loaded.
     */
    private int lastErrorCode;
    /**
     * True from the adListener's onAdOpened() until its onAdClosed(). While true, no hits are counted and tryShowAd
     * returns false.
     */
    private boolean adOpened;
    private FragmentListener listener;
    private InterstitialAd interstitialAd;
    /**
     * Counted hits must exceed this before an ad may show. It stays 0 until a configured request
     * sets it.
     */
    private int hitLimit;
    private int showDelayFirstDay;
    private IInterstitialRequest request;

    /**
     * Builds a new InterstitialAd with the application context, so the ad object does not hold the
     * hosting Activity, and routes its callbacks through a ForwardingAdListener. It only creates
     * the object; loadAdIfNeeded sends the request.
     */
    private void loadAd() {
        if (!configured || !showAds) return;
        interstitialAd = new InterstitialAd(getContext().getApplicationContext());
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new ForwardingAdListener(adListener));
    }

    /**
     * Called in onCreate and onResume. After a retained instance is rotated, the previous and
     * current values differ until the next call.
     */
    private void updateOrientation() {
        previousOrientation = orientation;
        orientation = getResources().getConfiguration().orientation;
    }

    // Releases the interstitial and the listener.
    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            // Detaching the SDK listener keeps late callbacks from reaching a destroyed fragment.
            interstitialAd.setAdListener(null);
        }
        interstitialAd = null;
        listener = null;
        super.onDestroy();
    }

    // Stops observing config updates and marks the fragment as paused.
    @Override
    public void onPause() {
        unregisterObserver();
        paused = true;
        super.onPause();
    }

    // Resumes observing, re-applies the request and fires a close that arrived while paused.
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // The observer is registered only between onResume and onPause, so config updates are not applied while
        // paused.
        registerObserver();
        // Re-reading the request on each resume picks up changed settings. The stored hit counter
        // is rewritten only if the hit limit differs.
        applyRequest(request);
        updateOrientation();
        if (pendingClose) {
            if (listener == null) {
                throw new RuntimeException("Pending closed not fired due to listner is null");
            }
            pendingClose = false;
            listener.onRefresh();
        }
        // Loading waits until any deferred close has been delivered, and it needs a configured
        // request.
        if (!configured) return;
        loadAdIfNeeded();
    }

    public void recordHit() {
        // Hits made while an ad is on screen are ignored, so counting restarts from the 0 written
        // just before show().
        if (adOpened) return;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // With no stored value, the counter starts at hitLimit, so the first hit already exceeds
        // the limit. For example, with hitLimit 3 the count goes from 3 to 4.
        int hitCounter = preferences.getInt("hitCounter", hitLimit);
        hitCounter++;
        preferences.edit().putInt("hitCounter", hitCounter).apply();
    }

    /**
     * An interstitial on screen can't be taken down by the app, and none is kept hidden: there is
     * nothing to hide.
     */
    public void hideAd() {
    }

    /**
     * applyRequest must run first so that loadAdIfNeeded sees the current configured and showAds
     * flags.
     */
    public void refreshAd() {
        applyRequest(request);
        loadAdIfNeeded();
    }

    protected void loadAdIfNeeded() {
        if (!configured || !showAds) return;
        if (paused) return;
        // A missing ad object, or an orientation change since the last reading, replaces the ad.
        // adLoading is cleared because the new object has no request in flight.
        if (this.orientation != previousOrientation || interstitialAd == null) {
            adLoading = false;
            loadAd();
        }
        // adLoading blocks a second load while one is in flight. It is cleared in onAdClosed() and when
        // loading fails.
        if (!interstitialAd.isLoaded() && !adLoading) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            adLoading = true;
        }
    }


    /**
     * Picks the first-day or the regular delay and hands off to tryShowAd(long).
     */
    public boolean tryShowAd() {
        if (firstDay) return tryShowAd(showDelayFirstDay);
        else return tryShowAd(showDelay);
    }

    /**
     * Register observer to config updates
     */
    public void registerObserver() {
        AdsConfig.getInstance().addObserver(this);
    }

    /**
     * unregister observer to config updates
     */
    public void unregisterObserver() {
        AdsConfig.getInstance().deleteObserver(this);
    }

    @Override
    public void update(CustomObservable observable, Object data) {
        // Refreshes on every change notification from AdsConfig. The data argument is not read.
        refreshAd();
    }

    /**
     * The request is stored under "request". If arguments exist without that key, onCreate throws.
     */
    public static InterstitialFragment newInstance(IInterstitialRequest request) {
        InterstitialFragment instance = new InterstitialFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("request", request);
        instance.setArguments(bundle);
        return instance;
    }

    // Reads the request from the arguments and applies it.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance survives configuration changes, so onCreate runs once per fragment
        // rather than once per rotation, while onAttach still rebinds the listener to each new
        // host.
        setRetainInstance(true);
        resetLastSeenAd(getContext());
        // When arguments exist, they must carry the request, and only then is the request field
        // set.
        if (getArguments() != null) {
            IInterstitialRequest interstitialAdsRequest = (IInterstitialRequest) getArguments().getSerializable("request");
            if (interstitialAdsRequest == null)
                throw new RuntimeException("IInterstitialAdsRequest is null");
            request = interstitialAdsRequest;
            applyRequest(request);
        }
        updateOrientation();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity takes precedence. A parent fragment is used only when the activity is
        // not a FragmentListener.
        if (context instanceof FragmentListener) {
            listener = (FragmentListener) context;
        } else {
            //try to bind to parent
            Fragment parent = getParentFragment();
            if (parent instanceof FragmentListener) {
                listener = (FragmentListener) parent;
            }

        }
    }

    /**
     * Writing 0 as the last-shown time makes the elapsed time exceed any delay. As a result, the
     * first tryShowAd that passes the hit and loaded checks after creation shows the ad at once.
     */
    public static void resetLastSeenAd(Context context){
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putLong("lastSeenAdMillis", 0L).apply();
    }

    private void applyRequest(IInterstitialRequest request) {
        // An unconfigured request leaves the earlier fields as they were, but it makes loadAd and
        // loadAdIfNeeded do nothing.
        configured = request.isConfigured();
        if (!configured) return;

        adUnitId = request.getIdAd();
        firstDay = request.isFirstDay();
        showDelay = request.getShowDelayMillis();
        showDelayFirstDay = request.getShowDelayMillisFirstDay();
        showAds = request.isShowAds();
        // The stored counter is reset to the new limit only when the limit changes, so re-applying
        // the same request on each resume keeps the count. For example, going from limit 0 to 5
        // stores 5, and the next recordHit makes it 6, which is above 5.
        if (hitLimit != request.getHitLimit()) {
            hitLimit = request.getHitLimit();
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("hitCounter", hitLimit).apply();
        }
    }

    /**
     * Counts a hit, then shows the ad only if the ad object exists, the counter exceeds hitLimit,
     * the ad is loaded, and more than showDelayTime ms have passed since the last shown ad. Each
     * refusal after counting calls listener.onRefresh at once; on success, onRefresh comes later
     * from onAdClosed. With hitLimit 3, after a show resets the counter to 0, the calls that bring
     * it to 1, 2 and 3 are refused, and the fourth may show.
     */
    public boolean tryShowAd(long showDelayTime) {
        // Refused without counting or notifying while an ad is open or the fragment is paused.
        if (adOpened) return false;
        if (paused) return false;
        recordHit();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        int hitCounter = preferences.getInt("hitCounter", hitLimit);
        if (interstitialAd == null || hitCounter <= hitLimit) {
            if (listener != null) {
                listener.onRefresh();
            }
            return false;
        }
        // Without a loaded ad, a reload is tried only for the error codes below, and the caller
        // goes on without an ad.
        if (!interstitialAd.isLoaded()) {
            // Reload only after an internal (0) or network (2) error
            if (lastErrorCode == 2 || lastErrorCode == 0) {
                loadAdIfNeeded();
            }
            if (listener != null) {
                listener.onRefresh();
            }
            return false;
        }
        long lastSeenAdMillis = preferences.getLong("lastSeenAdMillis", 0L);
        // The comparison is strict: with a 30000 ms delay, an ad seen exactly 30000 ms ago still
        // blocks.
        if (System.currentTimeMillis() - lastSeenAdMillis > showDelayTime) {
            // Counter and timestamp are both written before show(), so pacing restarts from this
            // ad.
            preferences.edit().putInt("hitCounter", 0).apply();
            preferences.edit().putLong("lastSeenAdMillis", System.currentTimeMillis()).apply();
            interstitialAd.show();
            return true;
        } else {
            if (listener != null) {
                listener.onRefresh();
            }
        }
        return false;
    }

    /**
     * Held in a field, so it stays strongly reachable for as long as the fragment is. The ad
     * object reaches it only through the weak reference in ForwardingAdListener.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Clearing adOpened lets hits count again, and clearing adLoading lets loadAdIfNeeded
            // request the next ad.
            adOpened = false;
            adLoading = false;
            if (listener != null) {
                // While paused, the refresh is deferred to onResume, which also reloads. That is why this
                // returns before loadAdIfNeeded.
                if (paused) {
                    pendingClose = true;
                    return;
                }
                listener.onRefresh();
            }
            // Reached when the fragment is not paused or when no listener is bound. loadAdIfNeeded
            // itself still refuses while paused.
            loadAdIfNeeded();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // Blocks recordHit and tryShowAd until onAdClosed runs.
            adOpened = true;
            if (listener != null) {
                listener.onAdOpened();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            if (listener != null) {
                listener.onAdFailedToLoad();
            }
            // Kept for tryShowAd's retry decision. Clearing adLoading lets a later loadAdIfNeeded
            // try again.
            lastErrorCode = errorCode;
            adLoading = false;
        }
    };


    /**
     * Relays each SDK callback to a delegate held by weak reference, and drops the callback once
     * the delegate has been collected. The SDK's strong reference therefore reaches only this
     * forwarder.
     */
    private static class ForwardingAdListener extends AdListener {
        private WeakReference<AdListener> listenerRef;


        @Override
        public void onAdClosed() {
            super.onAdClosed();
            AdListener adListener = listenerRef.get();
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            AdListener adListener = listenerRef.get();
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            AdListener adListener = listenerRef.get();
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        private ForwardingAdListener(AdListener adListenerDelegate) {
            listenerRef = new WeakReference<>(adListenerDelegate);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            AdListener adListener = listenerRef.get();
            if (adListener != null) {
                adListener.onAdFailedToLoad(errorCode);
            }
        }
    }
}
