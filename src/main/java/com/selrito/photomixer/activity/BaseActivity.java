/*
 * Base activity that tracks launch state, sets Firebase Remote Config defaults and manages ad
 * fragments for its subclasses. onCreate stores the first launch time and run type, registers the
 * subclass's back stack listener and starts a remote config fetch. Subclasses call showAds once
 * their layout exists; it adds a headless interstitial fragment and, if the layout has a banner
 * slot, a banner fragment. showInterstitial and hideInterstitial then find the interstitial by
 * tag, and paused tracks whether the activity is between onPause and onResume.
 */
package com.selrito.photomixer.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selrito.common.util.StoreLinks;
import com.selrito.googletools.entity.AdsConfig;
import com.selrito.googletools.entity.RemoteBannerRequest;
import com.selrito.googletools.entity.RemoteInterstitialRequest;
import com.selrito.googletools.fragment.BannerFragment;
import com.selrito.googletools.fragment.InterstitialFragment;
import com.selrito.googletools.util.AppRater;
import com.selrito.photo.mixer.R;
import com.selrito.photomixer.application.KeyProvider;
import com.selrito.photomixer.application.XApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener
{

//----------------------------------------------------------------------------------------------//
// Members
//----------------------------------------------------------------------------------------------//

    protected boolean withinFirstDay;
    /**
     * Subclasses read this to drop events that would commit fragment transactions while the
     * activity is not resumed.
     */
    protected boolean paused;

//----------------------------------------------------------------------------------------------//
// Inner classes
//----------------------------------------------------------------------------------------------//

    private static class FetchCompleteListener implements OnCompleteListener<Void>
    {
        /**
         * Fetched values are activated only on success; otherwise the defaults from
         * configureRemoteConfig stay in effect. The ads config is marked configured either way.
         */
        @Override
        public void onComplete(Task<Void> task)
        {
            if (task.isSuccessful())
                FirebaseRemoteConfig.getInstance().activateFetched();

            AdsConfig.getInstance().setConfigured(true);
        }
    }

//----------------------------------------------------------------------------------------------//
// Package Interface
//----------------------------------------------------------------------------------------------//

    public boolean showInterstitial(long delay)
    {
        // Returns false when no interstitial fragment is attached, as before showAds has run or
        // while consent is missing.
        InterstitialFragment interstitialFragment = (InterstitialFragment) getSupportFragmentManager().findFragmentByTag(XApplication.decryptString(this, ""));
        if (interstitialFragment != null)
        {
            // A negative delay, as tryShowInterstitial passes, shows without a delay; zero or more
            // goes to tryShowAd(delay).
            if (delay < 0)
                return interstitialFragment.tryShowAd();

            return interstitialFragment.tryShowAd(delay);
        }

        return false;
    }

//----------------------------------------------------------------------------------------------//
// Overridden
//----------------------------------------------------------------------------------------------//

    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();
        paused = false;
    }

//----------------------------------------------------------------------------------------------//
// Protected Interface
//----------------------------------------------------------------------------------------------//

    protected void showAds()
    {
        // Does nothing until consent is stored; MainActivity calls this again from onAccepted.
        if (!XApplication.getDefaultPreferences(this).getBoolean("pref_cookie_accepted", false))
            return;

        // One transaction carries both fragment changes and is committed even when neither was
        // added.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        String interstitialTag = XApplication.decryptString(getApplicationContext(), "");
        InterstitialFragment interstitialFragment = (InterstitialFragment) getSupportFragmentManager().findFragmentByTag(interstitialTag);
        // The interstitial fragment is created once and found by tag later, for example after
        // recreation; an existing one only has its last-seen-ad state reset.
        if (interstitialFragment == null)
        {
            List<String> testDevices = new ArrayList<>();
            // The request reuses the KeyProvider keys whose defaults configureRemoteConfig
            // registers, plus withinFirstDay, so onCreate must have run first.
            testDevices.add(KeyProvider.getFifthKey(getApplicationContext()));
            interstitialFragment = InterstitialFragment.newInstance(new RemoteInterstitialRequest(StoreLinks.getGooglePlayLink(getApplicationContext()), withinFirstDay, KeyProvider.getSixthKey(getApplicationContext()), KeyProvider.getSeventhKey(getApplicationContext()), KeyProvider.getFourthKey(getApplicationContext()), testDevices));
            transaction.add(interstitialFragment, interstitialTag);
        }
        else
            InterstitialFragment.resetLastSeenAd(getApplicationContext());

        // A banner is added only if the layout has the fragment_banner container and no fragment
        // with the banner tag exists yet.
        if (findViewById(R.id.fragment_banner) != null)
        {
            String bannerTag = XApplication.decryptString(getApplicationContext(), "");
            if (getSupportFragmentManager().findFragmentByTag(bannerTag) == null)
            {
                BannerFragment bannerFragment = BannerFragment.newInstance(new RemoteBannerRequest(StoreLinks.getGoogleStoreLink(getApplicationContext()), withinFirstDay, KeyProvider.getThirdKey(getApplicationContext())));
                transaction.replace(R.id.fragment_banner, bannerFragment, bannerTag);
            }
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        checkLaunchState();

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        AppRater.init(new AppRater.Config(analytics));

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        configureRemoteConfig();
    }

    @Override
    public boolean onNavigateUp()
    {
        // Up navigation goes through onBackPressed, so subclass back handling such as closing the
        // drawer applies to it too.
        onBackPressed();
        return true;
    }

    @Override
    protected void onPause()
    {
        // Set before super.onPause, so the flag is already true while fragments pause.
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        paused = false;
    }

    public boolean tryShowInterstitial()
    {
        return showInterstitial(-1);
    }

    public void hideInterstitial()
    {
        InterstitialFragment interstitialFragment = (InterstitialFragment) getSupportFragmentManager().findFragmentByTag(XApplication.decryptString(this, ""));
        if (interstitialFragment != null)
            interstitialFragment.hideAd();
    }

//----------------------------------------------------------------------------------------------//
// Private Interface
//----------------------------------------------------------------------------------------------//

    private void checkLaunchState()
    {
        SharedPreferences preferences = XApplication.getNonBackupablePreferences(getApplicationContext());

        Long firstTimeLaunch = preferences.getLong("pref_firstTimeLaunchMillis", -1);
        // A missing value (-1) or a time in the future, as after the clock was set back, resets
        // the first launch to now.
        if (firstTimeLaunch == -1 || firstTimeLaunch > System.currentTimeMillis())
        {
            firstTimeLaunch = System.currentTimeMillis();
            preferences.edit().putLong("pref_firstTimeLaunchMillis", firstTimeLaunch).apply();
        }

        // 86400000 ms is 24 hours: a first launch at time T counts as the first day until T +
        // 86400000.
        if (System.currentTimeMillis() < (firstTimeLaunch + 86400000l))
            withinFirstDay = true;


        int lastRun = preferences.getInt("pref_versionCode", -1);
        // Once a run type is set, it is kept during the first 1800000 ms (30 minutes) after the
        // first launch, and the stored version code is not rewritten then.
        if (XApplication.getRunType() != null && System.currentTimeMillis() - firstTimeLaunch < 1800000l)
            return;

        // 7 is the current version code
        if (7 == lastRun)
            XApplication.setRunType(XApplication.RunType.NORMAL);
        else
        {
            // -1 means no version was stored; a smaller code means an upgrade; a stored code above
            // 7 leaves the run type unchanged.
            if (lastRun == -1)
                XApplication.setRunType(XApplication.RunType.NEW_USER);
            else if (7 > lastRun)
                XApplication.setRunType(XApplication.RunType.UPGRADE);
        }

        preferences.edit().putInt("pref_versionCode", 7).apply();
    }

    private void configureRemoteConfig()
    {
        // Defaults use the keys that the ad requests and MainActivity read, so lookups work before
        // any fetch completes; the fifth key defaults to true, enabling interstitials.
        Map<String, Object> remoteConfigDefaults = new HashMap<>();
        remoteConfigDefaults.put(KeyProvider.getThirdKey(getApplicationContext()), true);
        remoteConfigDefaults.put(KeyProvider.getFifthKey(getApplicationContext()), true);
        remoteConfigDefaults.put(KeyProvider.getSeventhKey(getApplicationContext()), 120000);
        remoteConfigDefaults.put(KeyProvider.getSixthKey(getApplicationContext()), 120000);
        remoteConfigDefaults.put(KeyProvider.getFourthKey(getApplicationContext()), 2);
        remoteConfigDefaults.put(KeyProvider.getSecondKey(getApplicationContext()), 10);
        remoteConfigDefaults.put(KeyProvider.getFirstKey(getApplicationContext()), 0);
        FirebaseRemoteConfig.getInstance().setDefaults(remoteConfigDefaults);
        AdsConfig.getInstance().setConfigured(true);

        // A cache expiration of 3600 seconds means values fetched within the last hour are reused
        // instead of fetched again.
        FirebaseRemoteConfig.getInstance().fetch(3600).addOnCompleteListener(new FetchCompleteListener());
    }

}
