/*
 * Single activity that hosts every screen as a fragment: a ContentFragment with the drawer layout
 * goes into android.R.id.content, and a backgrounds search screen fills root_layout. Choosing a
 * gallery image or background stacks a PhotoMixerFragment, and saving a file stacks a
 * ShareFragment, each after an analytics event and an interstitial attempt. The drawer icon shows
 * only when the back stack is empty. Back presses, window focus and system UI visibility changes
 * are forwarded to visible fragments that implement the matching listener. Ads wait for cookie
 * consent, which is granted at once where CountryHelper says none is required.
 */
package com.selrito.photomixer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selrito.background.controller.fragment.BackgroundsSearchFragment;
import com.selrito.background.model.entity.Background;
import com.selrito.common.util.WindowFocusListener;
import com.selrito.commons.util.CountryHelper;
import com.selrito.commons.util.ReverseIterable;
import com.selrito.googletools.entity.RaterState;
import com.selrito.googletools.util.AppRater;
import com.selrito.photo.mixer.R;
import com.selrito.photomixer.application.KeyProvider;
import com.selrito.photomixer.application.XApplication;
import com.selrito.photomixer.controller.fragment.PhotoMixerFragment;
import com.selrito.photomixer.controller.fragment.ShareFragment;

import app.consent.CookieConsentDialog;
import app.ui.callback.BackPressListener;
import app.ui.callback.FragmentAttachListener;
import app.ui.callback.UiVisibilityListener;

import java.io.File;
import java.util.List;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        PhotoMixerFragment.FileSavedListener, BackgroundsSearchFragment.BackgroundSelectionListener,
        CookieConsentDialog.ConsentListener, FragmentAttachListener
{

//----------------------------------------------------------------------------------------------//
// Inner classes
//----------------------------------------------------------------------------------------------//

    public static class ContentFragment extends Fragment
    {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // setupDrawer and showAds find their views with findViewById, so they depend on this
            // layout being attached.
            return inflater.inflate(R.layout.activity_main, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            // Runs once this fragment's view exists; setupDrawer comes first, then showAds, which
            // needs the banner container to be present.
            super.onActivityCreated(savedInstanceState);

            ((MainActivity) getActivity()).setupDrawer();
            ((BaseActivity) getActivity()).showAds();
        }
    }

//----------------------------------------------------------------------------------------------//
// Members
//----------------------------------------------------------------------------------------------//

    private FirebaseAnalytics analytics;
    /**
     * Set when the consent dialog is shown, so onStart shows it at most once per activity
     * instance.
     */
    private android.support.v7.app.AlertDialog cookieDialog;

    /**
     * Created in setupDrawer; onPostCreate and updateDrawerIndicator use it afterwards.
     */
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Whether the toolbar shows the drawer icon or an up arrow; it is saved across recreation and
     * applied in setupDrawer.
     */
    private boolean drawerIndicatorEnabled;

//----------------------------------------------------------------------------------------------//
// Overridden
//----------------------------------------------------------------------------------------------//

    @Override
    public void onBackStackChanged()
    {
        // Each back stack change, such as a push or pop, updates the drawer icon.
        updateDrawerIndicator(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer consumes the back press by closing; nothing else happens.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
        {
            List<Fragment> backStackFragments = getSupportFragmentManager().getFragments();
            if (backStackFragments == null)
            {
                super.onBackPressed();
                return;
            }

            // Fragments are checked from last in the manager's list to first. Only the first
            // visible BackPressListener is asked, and the default back runs if it returns false or
            // if none is found.
            for (Fragment fragment : ReverseIterable.of(backStackFragments))
            {
                if (fragment != null && fragment.isVisible() && fragment instanceof BackPressListener)
                {
                    if (!((BackPressListener) fragment).handleBackPress())
                        super.onBackPressed();

                    return;
                }
            }

            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());

        // Where consent is not required, acceptance is stored immediately, so showAds proceeds and
        // onStart shows no dialog.
        if (!XApplication.getDefaultPreferences(this).getBoolean("pref_cookie_accepted", false) && !CountryHelper.isConsentRequired(this))
            XApplication.getDefaultPreferences(this).edit().putBoolean("pref_cookie_accepted", true).apply();

        // Fragments are created only on a fresh start; after recreation the manager restores them,
        // and only the indicator flag is read back, defaulting to true.
        if (savedInstanceState == null)
        {
            drawerIndicatorEnabled = true;

            addDefaultFragment();

            BackgroundsSearchFragment backgroundsSearchFragment = BackgroundsSearchFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The search screen is not put on the back stack, so it stays as the base screen that
            // later pops return to.
            transaction.replace(R.id.root_layout, backgroundsSearchFragment, "backgroundsSearchFragment");
            transaction.commit();
        }
        else
            drawerIndicatorEnabled = savedInstanceState.getBoolean("mDrawerIndicatorEnabled", true);

        // Every visible UiVisibilityListener fragment is notified, last in the list first; unlike
        // back presses, the loop does not stop at the first match.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int flags)
            {
                List<Fragment> backStackFragments = getSupportFragmentManager().getFragments();
                if (backStackFragments == null)
                    return;

                for (Fragment fragment : ReverseIterable.of(backStackFragments))
                {
                    if (fragment != null && fragment.isVisible() && fragment instanceof UiVisibilityListener)
                        ((UiVisibilityListener) fragment).onSystemUiVisibilityChange(flags);
                }
            }
        });
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState)
    {
        super.onPostCreate(savedInstanceState, persistentState);
        drawerToggle.syncState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // onCreate reads this back, because the restored back stack still needs the matching
        // indicator.
        outState.putBoolean("mDrawerIndicatorEnabled", drawerIndicatorEnabled);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The dialog gets the preference key and this activity as its ConsentListener; a null
        // cookieDialog shows the dialog only once.
        if (!XApplication.getDefaultPreferences(this).getBoolean("pref_cookie_accepted", false) && cookieDialog == null)
        {
            XApplication.trackScreen(this, "CookieConsentAlertDialog");
            analytics.setCurrentScreen(this, "CookieConsentAlertDialog", null);
            cookieDialog = CookieConsentDialog.show(this, this, "pref_cookie_accepted", XApplication.getDefaultPreferences(this));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        List<Fragment> backStackFragments = getSupportFragmentManager().getFragments();
        if (backStackFragments == null)
            return;

        for (Fragment fragment : ReverseIterable.of(backStackFragments))
        {
            // All visible WindowFocusListener fragments hear focus changes, not only the topmost
            // one.
            if (fragment != null && fragment.isVisible() && fragment instanceof WindowFocusListener)
                ((WindowFocusListener) fragment).onWindowFocusChanged(hasFocus);
        }
    }

//----------------------------------------------------------------------------------------------//
// Protected Interface
//----------------------------------------------------------------------------------------------//

    private void setupDrawer()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // With home enabled, the toggle can show either the drawer icon or an up arrow.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // When the indicator is off, the toolbar's navigation button acts as back and pops the
        // current screen.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The drawer is unlocked only when the indicator is on, matching updateDrawerIndicator.
        drawerToggle.setDrawerIndicatorEnabled(drawerIndicatorEnabled);
        if (drawerToggle.isDrawerIndicatorEnabled())
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }

    protected void addDefaultFragment()
    {
        // The tag lookup keeps a restored ContentFragment from being added twice.
        ContentFragment fragment = (ContentFragment) getSupportFragmentManager().findFragmentByTag("defaultFragment");
        if (fragment == null)
        {
            fragment = new ContentFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The activity sets no content view itself, so this fragment's layout becomes the
            // whole screen.
            transaction.add(android.R.id.content, fragment, "defaultFragment");
            transaction.commit();
        }
    }

//----------------------------------------------------------------------------------------------//
// Receivers
//----------------------------------------------------------------------------------------------//

    @Override
    public void onAccepted()
    {
        // The consent dialog calls this on acceptance; showAds still repeats its own consent
        // check.
        showAds();
    }

    @Override
    public void onFragmentAttached(FragmentManager manager)
    {
        // Lets fragments refresh the indicator through their own FragmentManager.
        updateDrawerIndicator(manager);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.nav_share)
        {
            // Failures while building or starting the share chooser are ignored, so the drawer
            // still closes.
            try
            {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_message) + "\n" + "https://invite.example/inAppInvite");
                startActivity(Intent.createChooser(sendIntent, getString(R.string.invite_title)));
            }
            catch (Exception e)
            {

            }
        }
        else if (id == R.id.nav_rate)
            AppRater.getInstance().openStoreListing(this, false);

        // Every item, including unhandled ones, closes the drawer, and returning true marks it as
        // selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onImagePathSelected(String path)
    {
        // Events that arrive while paused are dropped, so no fragment transaction is committed
        // then.
        if (paused)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "background_from_gallery");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locks the drawer closed on the editing screen; updateDrawerIndicator unlocks it when the
        // back stack is empty again.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // An interstitial is tried only if the remote boolean under the fifth key is true, which
        // is its default.
        if (FirebaseRemoteConfig.getInstance().getBoolean(KeyProvider.getFifthKey(getApplicationContext())))
            tryShowInterstitial();

        // Passes true whether or not an ad appeared, unlike onFileSaved.
        RaterState.requireInstance().recordCompletion(true);

        Fragment fragment = PhotoMixerFragment.newInstance(new PhotoMixerFragment.Request(path));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.root_layout, fragment, "photoMixerFragment");
        // Putting this on the back stack fires onBackStackChanged, which hides the drawer icon;
        // back returns to the search screen.
        transaction.addToBackStack("photoMixerFragment");
        transaction.commit();
    }

    @Override
    public void onBackgroundSelected(Background bg)
    {
        if (paused)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, bg.getId().toString());
        // Builds the item name from the guessed file name by removing the part from its last
        // underscore up to its last dot, so sunset_1024.jpg becomes sunset.jpg. This needs an
        // underscore before the last dot.
        StringBuffer buffer = new StringBuffer(URLUtil.guessFileName(bg.getUrl(), null, null));
        buffer.replace(buffer.lastIndexOf("_"), buffer.lastIndexOf("."), "");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, buffer.toString());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "background");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (FirebaseRemoteConfig.getInstance().getBoolean(KeyProvider.getFifthKey(getApplicationContext())))
            tryShowInterstitial();

        RaterState.requireInstance().recordCompletion(true);

        Fragment fragment = PhotoMixerFragment.newInstance(new PhotoMixerFragment.Request(bg));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.root_layout, fragment, "photoMixerFragment");
        transaction.addToBackStack("photoMixerFragment");
        transaction.commit();
    }

    @Override
    public void onFileSaved(File file)
    {
        // With no saved file there is nothing to share, so no screen change happens.
        if (file == null)
            return;

        if (paused)
            return;

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        boolean shownAd = false;
        if (FirebaseRemoteConfig.getInstance().getBoolean(KeyProvider.getFifthKey(getApplicationContext())))
            shownAd = tryShowInterstitial();

        // shownAd stays false when the remote switch is off or no ad appeared, and the rater gets
        // that actual result.
        RaterState.requireInstance().recordCompletion(shownAd);

        Fragment fragment = ShareFragment.newInstance(file.getAbsolutePath());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The share screen replaces the mixer and is stacked, so back returns to the mixer.
        transaction.replace(R.id.root_layout, fragment, "shareFragment");
        transaction.addToBackStack("shareFragment");
        transaction.commit();
    }

//----------------------------------------------------------------------------------------------//
// Private Interface
//----------------------------------------------------------------------------------------------//

    private void updateDrawerIndicator(FragmentManager manager)
    {
        // Any stacked entry, such as the mixer or share screen, swaps the drawer icon for an up
        // arrow; the field is updated so the state survives recreation.
        if (manager.getBackStackEntryCount() > 0)
        {
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerIndicatorEnabled = false;
        }
        else
        {
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerIndicatorEnabled = true;

            // Only the empty-stack branch unlocks the drawer; the screen-pushing handlers above
            // lock it.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }
}
