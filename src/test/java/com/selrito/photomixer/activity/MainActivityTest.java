/*
 * Drives the main activity in Robolectric through its home screen, the consent dialog, the
 * navigation drawer, back navigation and the two ways into the editor. Each test builds a fresh
 * activity through start(), which also drains the main looper so fragment commits and other posted
 * work have run before any assertion. Where time must pass, as for the snackbar or the drawer
 * slide, the tests move the looper clock forward explicitly. The editor tests make pictures on the
 * fly, either as a temp file or served by a local HTTP server, and identify which one became the
 * background by its pixel size.
 */
package com.selrito.photomixer.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.selrito.background.controller.fragment.BackgroundsSearchFragment;
import com.selrito.background.model.entity.Background;
import com.selrito.googletools.fragment.BannerFragment;
import com.selrito.googletools.fragment.InterstitialFragment;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.PhotoMixerFragmentBinding;
import com.selrito.photomixer.application.XApplication;
import com.selrito.photomixer.controller.fragment.PhotoMixerFragment;
import com.selrito.photomixer.controller.fragment.ProjectFragment;
import com.selrito.photomixer.model.BackgroundLayer;
import com.selrito.photomixer.model.Layer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * setup() brings the activity to resumed; the extra idle runs whatever was posted to the main
     * looper meanwhile, which otherwise stays queued.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherOpensTheHomeScreenUnderToolbarAndDrawer() {
        MainActivity activity = start();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar acts as the support action bar, so both report the same title.
        assertEquals(toolbar.getTitle(), activity.getSupportActionBar().getTitle());
        assertTrue(activity.drawerToggle.isDrawerIndicatorEnabled());
        assertNotNull(activity.findViewById(R.id.nav_view));
        // The home screen is looked up by its fragment tag; the back test finds it again by the
        // same tag after the editor is popped.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("backgroundsSearchFragment");
        assertTrue(home instanceof BackgroundsSearchFragment && home.isVisible());
        View root = activity.findViewById(R.id.root_layout);
        // The home fragment's view sits directly in root_layout, the container whose window
        // position and translation are measured below.
        assertSame(root, home.getView().getParent());
        // The screens start below the toolbar; a snackbar moves them up by its height.
        assertEquals(windowTop(toolbar) + toolbar.getHeight(), windowTop(root));
        Snackbar snackbar = Snackbar.make(root, R.string.error_message, Snackbar.LENGTH_LONG);
        snackbar.show();
        // One second of looper time lets the snackbar finish showing, so the translation read next
        // is the final value.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The root moves up by exactly the snackbar's height: a 48 px snackbar gives translationY
        // -48, with half a pixel of tolerance.
        assertEquals(-snackbar.getView().getHeight(), root.getTranslationY(), 0.5f);
        // Outside the consent countries consent is given silently: no dialog.
        assertTrue(XApplication.getDefaultPreferences(activity).getBoolean("pref_cookie_accepted", false));
        // A null latest dialog means no dialog was shown at all during start-up.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cookieConsentBackRefusesAndClosesAcceptShowsTheAds() {
        Application app = RuntimeEnvironment.getApplication();
        // A SIM country of "fr" places the device in a consent country, so each start() below
        // opens the consent dialog.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");

        MainActivity refused = start();
        // Both start() calls share the application and its preferences; a stored refusal does not
        // stop the dialog from showing again on the next launch.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back on the dialog counts as a refusal: the activity finishes and the preference is
        // written as false. The contains check tells this written false apart from a missing key.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(refused.isFinishing());
        assertTrue(XApplication.getDefaultPreferences(app).contains("pref_cookie_accepted"));
        assertFalse(XApplication.getDefaultPreferences(app).getBoolean("pref_cookie_accepted", true));

        MainActivity activity = start();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Interstitial fragments are counted by type over all of the activity's fragments; there
        // are none before consent.
        assertEquals(0, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof InterstitialFragment).count());
        // Accepting stores true, and after the looper runs there is exactly one interstitial
        // fragment and a banner fragment in fragment_banner.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(XApplication.getDefaultPreferences(app).getBoolean("pref_cookie_accepted", false));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof InterstitialFragment).count());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_banner) instanceof BannerFragment);
    }

    @Test
    public void drawerSharesTheInviteAndOpensTheStoreListingWithWebFallback() {
        MainActivity activity = start();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);

        // performIdentifierAction runs the drawer menu's own item handling, so the activity reacts
        // as if the item had been tapped.
        navigationView.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; its text only has to
        // begin with the invite message.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.invite_message)));

        navigationView.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(Uri.parse("market://details?id=com.selrito.photo.mixer"), shadowOf(activity).getNextStartedActivity().getData());

        // No app for market://, a browser for the web listing.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.selrito.photo.mixer");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With activity checking on, starting an intent that nothing handles fails, and the rate
        // action answers by starting the web listing instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        navigationView.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backClosesTheDrawerThenTheEditorThenTheApp() throws Exception {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once.
        drawer.openDrawer(GravityCompat.START, false);

        activity.onBackPressed();
        // The drawer slides shut as frames are drawn, which Robolectric doesn't do by itself.
        for (int i = 0; i < 50 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            // computeScroll moves the drawer's settle animation one step; the loop allows up to 50
            // rounds of 20 ms, one second of looper time.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closed the drawer; the activity keeps running.
        assertFalse(activity.isFinishing());

        // A picture path opens the editor, which shows the main floating button.
        activity.onImagePathSelected(pictureFile().getAbsolutePath());
        shadowOf(getMainLooper()).idle();
        View fab = activity.findViewById(R.id.main_fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // The editor let go of its save button; the default back left it for the home screen.
        assertFalse(fab.hasOnClickListeners());
        // The home screen lays out again without the editor's views, the button's anchor among them.
        activity.findViewById(R.id.root_layout).requestLayout();
        // One second covers the layout pass and fragment transitions; after it the back stack is
        // empty again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("backgroundsSearchFragment").isVisible());
        assertFalse(activity.isFinishing());

        // With the drawer shut and no back stack entries, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPathOrABackgroundOpensTheEditorWithThatPictureAsBackground() throws Exception {
        MainActivity activity = start();

        // The 40 x 30 temp picture is expected to become the only layer.
        activity.onImagePathSelected(pictureFile().getAbsolutePath());
        assertEditorShowsBackground(activity, 40, 30);

        byte[] png = png(60, 20);
        // Port 0 lets the system pick a free port on the loopback address; the URL below uses the
        // port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same 60 x 20 PNG, sent with an image/png type and its exact length.
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/sunset_7.png";
            Background background = new Background();
            background.setId(7);
            background.setUrl(url);
            background.setThumbnailUrl(url);
            // Popping the editor first brings the home screen back, so the second selection pushes
            // a fresh editor entry and the back stack count is again 1.
            activity.getSupportFragmentManager().popBackStackImmediate();
            activity.onBackgroundSelected(background);
            assertEditorShowsBackground(activity, 60, 20);
        } finally {
            // stop(0) closes the server at once, whether or not the assertions passed.
            server.stop(0);
        }
    }

    /**
     * Finds the editor by tag, then waits up to 200 rounds of 20 ms for the picture to load,
     * idling the looper each round so posted results arrive. The loop keeps reading the same list
     * object, so it relies on the project filling that list in place.
     */
    private static void assertEditorShowsBackground(MainActivity activity, int width, int height) throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        PhotoMixerFragment editor = (PhotoMixerFragment) activity.getSupportFragmentManager().findFragmentByTag("photoMixerFragment");
        assertTrue(editor.isVisible());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        List<Layer> layers = ((ProjectFragment) editor.getChildFragmentManager().findFragmentByTag("projectFragment")).getProject().getLayers();
        for (int i = 0; i < 200 && layers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, layers.size());
        assertTrue(layers.get(0) instanceof BackgroundLayer);
        // The original bitmap keeps the source pixel size, so 40 x 30 or 60 x 20 shows which
        // picture became the background.
        Bitmap bitmap = layers.get(0).getGraphicalObject().mOriginalBitmap;
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        PhotoMixerFragmentBinding binding = DataBindingUtil.getBinding(editor.getView());
        // The layer strip has one row per layer.
        assertEquals(1, binding.listView.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    /**
     * getLocationInWindow fills x at index 0 and y at index 1; only y is returned.
     */
    private static int windowTop(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * createTempFile makes a uniquely named file in the system temp directory.
     */
    private static File pictureFile() throws Exception {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(40, 30));
        }
        return file;
    }

    /**
     * A blank ARGB bitmap compressed at full quality; only its width and height matter to the
     * tests.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }
}
