package com.selrito.googletools.fragment;

/**
 * Callbacks of InterstitialFragment: its ad loaded, opened or failed to load, and onRefresh when the
 * host may go on (the ad closed or none was shown).
 */
public interface FragmentListener {
    void onAdOpened();

    void onAdLoaded();

    void onRefresh();

    void onAdFailedToLoad();
}
