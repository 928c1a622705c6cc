/*
 * Drives MainActivity under Robolectric through the ad fragments and the rating prompt. Each test
 * starts from a reset RaterState and a freshly set-up activity with its main looper drained, and
 * the activity is torn down afterwards. Helpers find a fragment by class, write a small PNG into
 * the cache directory, click a view and advance the looper, and turn the remote ad values on. The
 * tests check that the banner's AdView follows the remote switch and that interstitial checks
 * along the editing and sharing paths change no counters. They also check that the like, rate and
 * feedback questions lead to a store page or an email chooser.
 */
package com.selrito.googletools;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selrito.background.model.entity.Background;
import com.selrito.googletools.entity.AdsConfig;
import com.selrito.googletools.entity.RaterState;
import com.selrito.googletools.fragment.BannerFragment;
import com.selrito.googletools.fragment.InterstitialFragment;
import com.selrito.photo.mixer.R;
import com.selrito.photomixer.activity.MainActivity;
import com.selrito.photomixer.controller.fragment.ShareFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/**
 * Ads and the rate prompt from the start. The hidden Remote Config keys and fragment tags are absent
 * (null): every default shares the null key, whose last value (0) switches the ads off and sets the
 * rating threshold and days to 0.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndRaterTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // A new process: the rater's counters start from empty preferences.
        RaterState.requireInstance().reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Draining the looper runs work posted during setup before any test asserts on it, such as
        // the fragment additions the first test expects.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void finish() {
        // Pausing, stopping and destroying releases the activity, so each test works on its own
        // instance.
        controller.pause().stop().destroy();
    }

    /**
     * Returns the first fragment of the given class held by the activity's support fragment
     * manager, or null if none matches; only that manager's own fragments are searched, not child
     * fragments.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        return null;
    }

    /** Remote values as a fetch brings them: under the one null key, 1 reads as on and as a number. */
    private void remoteAdsOn() {
        // The defaults are set before AdsConfig is marked configured, so whatever reacts to that
        // flag reads the new value; the idle then runs any work the reaction posted.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap(null, 1));
        AdsConfig.getInstance().setConfigured(true);
        shadowOf(getMainLooper()).idle();
    }

    private File picture() throws Exception {
        // The file name carries the same 3 that the interstitial test gives the Background as its
        // id.
        File file = new File(activity.getCacheDir(), "bg_3.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 20 by 20 ARGB bitmap written as PNG gives a real image file for the activity
            // to open; PNG is lossless, so the quality value has no effect.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // idleFor advances the looper clock by one second, so tasks the click posted with a delay
        // of up to that long also run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private boolean shown(int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showAdsAddsTheInterstitialAndTheBannerWhoseAdViewStaysHidden() {
        InterstitialFragment interstitial = fragment(InterstitialFragment.class);
        assertNotNull(interstitial);
        // A null view means the interstitial fragment adds no UI of its own.
        assertNull(interstitial.getView());
        BannerFragment banner = fragment(BannerFragment.class);
        assertEquals(R.id.fragment_banner, banner.getId());
        ViewGroup bannerHolder = activity.findViewById(R.id.fl_banner);
        // The banner holder sits directly inside the view with id fragment_banner, which is the
        // banner fragment's container.
        assertEquals(activity.findViewById(R.id.fragment_banner), bannerHolder.getParent());
        // The banner switch reads off under the absent keys: no AdView.
        assertEquals(0, bannerHolder.getChildCount());

        remoteAdsOn();
        assertEquals(1, bannerHolder.getChildCount());
        assertTrue(bannerHolder.getChildAt(0) instanceof AdView);
        // The stand-in never loads an ad, so the banner stays hidden.
        assertEquals(View.GONE, bannerHolder.getChildAt(0).getVisibility());

        // Ads switched off again: the AdView goes.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap(null, 0));
        // No idle is needed here: the assertion that follows shows the AdView is removed as soon
        // as the flag is set.
        AdsConfig.getInstance().setConfigured(true);
        assertEquals(0, bannerHolder.getChildCount());
    }

    @Test
    public void interstitialChecksOnEveryPathShowNoAdAndKeepTheCounter() throws Exception {
        remoteAdsOn();
        // The default shared preferences hold the interstitial's hitCounter and lastSeenAdMillis,
        // both read below.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // A new hit limit (1) resets the counter to it.
        assertEquals(1, preferences.getInt("hitCounter", -1));
        File file = picture();
        Background background = new Background();
        background.setId(3);
        background.setUrl(Uri.fromFile(file).toString());

        // Picking an image, choosing a background and saving the file walk the editing path. Each
        // step is followed by an idle, so its posted work finishes before the next one starts.
        activity.onImagePathSelected(file.getAbsolutePath());
        shadowOf(getMainLooper()).idle();
        activity.onBackgroundSelected(background);
        shadowOf(getMainLooper()).idle();
        activity.onFileSaved(file);
        shadowOf(getMainLooper()).idle();
        // The share fragment exists only once a file has been saved, so it is looked up by its tag
        // after onFileSaved.
        ShareFragment share = (ShareFragment) activity.getSupportFragmentManager().findFragmentByTag("shareFragment");
        click(R.id.main_fab);
        // The main button shares through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // The crop, filters and save menu items must each be handled by the share fragment, which
        // returns true.
        for (int item : new int[]{R.id.menu_item_crop, R.id.menu_item_filters, R.id.menu_item_save}) {
            assertTrue(share.onOptionsItemSelected(new RoboMenuItem(item)));
            shadowOf(getMainLooper()).idle();
        }
        // Feeding back a cropped bitmap and a filtered bitmap finishes those two paths as well.
        share.onCropped(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        share.onFilterSaved(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));

        // The absent tag finds no fragment: each check answers "no ad" and the counter stays.
        assertFalse(activity.tryShowInterstitial());
        activity.hideInterstitial();
        assertEquals(1, preferences.getInt("hitCounter", -1));
        assertEquals(0L, preferences.getLong("lastSeenAdMillis", -1));
        // The steps above, counted since the reset in start, leave five completions recorded and
        // none of them marked as dismissed.
        assertEquals(5, RaterState.requireInstance().getCompletedCount());
        assertFalse(RaterState.requireInstance().getDismissed());
        // The fragment itself counts each check; the stand-in has no ad to show.
        assertFalse(fragment(InterstitialFragment.class).tryShowAd());
        // Calling tryShowAd directly raises hitCounter from 1 to 2, unlike the activity's checks
        // above.
        assertEquals(2, preferences.getInt("hitCounter", -1));
    }

    @Test
    public void likeQuestionAfterTheThresholdLeadsToTheRateQuestionAndTheStore() throws Exception {
        // Before any completion, the like question is hidden.
        assertFalse(shown(R.id.fl_like_question));
        // Picking a picture counts as a dismissed completion: no prompt yet.
        activity.onImagePathSelected(picture().getAbsolutePath());
        shadowOf(getMainLooper()).idle();
        assertFalse(shown(R.id.fl_like_question));
        // Saving a file is the completion that brings up the like question. The count then reads
        // 0, so showing the prompt clears it.
        activity.onFileSaved(picture());
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(R.id.fl_like_question));
        assertEquals(0, RaterState.requireInstance().getCompletedCount());

        click(R.id.btn_like_question_yes);
        assertFalse(shown(R.id.fl_like_question));
        assertTrue(shown(R.id.fl_rate_question));
        click(R.id.btn_rate_question_yes);
        assertFalse(shown(R.id.fl_rate_question));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.selrito.photo.mixer"), store.getData());
        // Accepting the rate question stores showAppRater as false in the app_rater preferences,
        // and the check below shows that no further prompt appears.
        assertFalse(activity.getSharedPreferences("app_rater", 0).getBoolean("showAppRater", true));

        // Remembered: later completions bring no prompt.
        RaterState.requireInstance().recordCompletion(false);
        shadowOf(getMainLooper()).idle();
        assertFalse(shown(R.id.fl_like_question));
    }

    @Test
    public void noLeadsToTheFeedbackQuestionAndAnEmailChooser() {
        // With the threshold at 0, one completion shows the like question straight away, so No can
        // be clicked.
        RaterState.requireInstance().recordCompletion(false);
        shadowOf(getMainLooper()).idle();
        click(R.id.btn_like_question_no);
        assertTrue(shown(R.id.fl_feedback_question));
        click(R.id.btn_feedback_question_yes);
        assertFalse(shown(R.id.fl_feedback_question));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send e-mail", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:"), email.getData());
        assertArrayEquals(new String[]{"feedback@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback on Photo Mixer", email.getStringExtra(Intent.EXTRA_SUBJECT));
        SharedPreferences rater = activity.getSharedPreferences("app_rater", 0);
        // Only the feedback flag is written and showAppRater stays unset, yet the completion below
        // still brings no like question.
        assertFalse(rater.getBoolean("pref_showFeedbackQuestion", true));
        assertFalse(rater.contains("showAppRater"));

        RaterState.requireInstance().recordCompletion(false);
        shadowOf(getMainLooper()).idle();
        assertFalse(shown(R.id.fl_like_question));
    }
}
