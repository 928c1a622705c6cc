/*
 * Robolectric tests that drive each editor panel end to end and check what it does to the
 * project's layers. Each test opens an editor from MainActivity with a background whose picture is
 * a solid PNG served from a loopback HttpServer. It clicks a category button, hands data straight
 * to the panel's presenter by reflection, and taps items in the panel. A Volley queue listener
 * keeps the set of in-flight requests, so a test can wait for the network to settle. waitFor mixes
 * real sleeps with main-looper idling, so that work on other threads, such as the server's
 * replies, can land between checks.
 */
package com.selrito.photomixer.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.selrito.background.controller.fragment.InlineBackgroundsFragment;
import com.selrito.background.model.entity.Background;
import com.selrito.common.util.VolleySingleton;
import com.selrito.emoticon.controller.fragment.EmoticonsFragment;
import com.selrito.emoticon.controller.fragment.EmoticonsSearchFragment;
import com.selrito.emoticon.model.entity.Emoticon;
import com.selrito.emoticon.model.entity.EmoticonsCategory;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.PhotoMixerFragmentBinding;
import com.selrito.photomixer.activity.MainActivity;
import com.selrito.photomixer.model.BackgroundLayer;
import com.selrito.photomixer.model.Layer;
import com.selrito.photomixer.model.MixablePhotoLayer;
import com.selrito.photomixer.model.PhotoMixerProject;
import com.selrito.photomixer.model.TextLayer;
import com.selrito.text.controller.fragment.TextFragment;
import com.selrito.text.model.entity.Text;
import com.selrito.text.view.ColorPickerView;
import com.selrito.text.view.SmartEditText;
import com.sun.net.httpserver.HttpServer;

import app.background.ui.InlineBackgroundsPresenter;
import app.emoticon.presenter.EmoticonSearchPresenter;
import app.emoticon.presenter.EmoticonsPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The editor's panels, each opened by its category button in an editor started from MainActivity.
 * Pictures come from a server on loopback or from files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPanelsTest {

    /**
     * Listens on an ephemeral loopback port. It is created in setUp and stopped in tearDown, so
     * every test gets its own server.
     */
    private HttpServer server;
    /**
     * Built fresh for each test, and every helper that needs a context or the fragment manager
     * uses it.
     */
    private MainActivity activity;
    /** Requests the app has on Volley's queue, until they finish. */
    private final Set<Request<?>> requests = Collections.synchronizedSet(new HashSet<Request<?>>());
    /**
     * Keeps requests in step with the queue: a request is added when queued and removed when
     * finished. It is registered in setUp and removed in tearDown, so it only counts requests made
     * during one test.
     */
    private final RequestQueue.RequestEventListener queueListener = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            requests.add(request);
        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
            requests.remove(request);
        }
    };

    @Before
    public void setUp() throws Exception {
        // /bg_40x30.png is a red picture of 40 x 30 pixels.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The path is split on underscores, the letter x and dots, so "/bg_40x30.png" gives
        // ["/bg", "40", "30", "png"]. name[1] and name[2] are the width and height. The first
        // segment must hold no x, or the indices shift.
        server.createContext("/", exchange -> {
            String[] name = exchange.getRequestURI().getPath().split("_|x|\\.");
            byte[] body = png(Integer.parseInt(name[1]), Integer.parseInt(name[2]), Color.RED);
            // The fixed length declared here matches the body written below, so the client reads
            // exactly one PNG.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // From here the server answers on its own thread, while the test thread sleeps in waitFor.
        server.start();
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit the editor later.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Needs the activity as the singleton's context, so it must come after the activity is
        // built.
        VolleySingleton.getInstance(activity).getRequestQueue().addRequestEventListener(queueListener);
    }

    @After
    public void tearDown() {
        // FileProvider keeps the roots it first read, which are this test's directories.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        VolleySingleton.getInstance(activity).getRequestQueue().removeRequestEventListener(queueListener);
        // A delay of zero stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void backgroundPanelReplacesTheBackground() throws Exception {
        // Width 40 shows that the served 40 x 30 picture has been loaded into the document.
        final PhotoMixerFragment editor = openEditor(background(1, 40, 30));
        final PhotoMixerProject project = project(editor);
        waitFor(() -> documentWidth(project) == 40);

        // The click commits a fragment transaction, and idle lets it run before the panel is
        // looked up by its tag.
        binding(editor).backgroundsButton.performClick();
        idle();
        InlineBackgroundsFragment panel = (InlineBackgroundsFragment) editor.getChildFragmentManager().findFragmentByTag("BACKGROUND");
        final View panelView = panel.getView();
        assertEquals(panelView.getParent(), editor.getView().findViewById(R.id.photomixer_panel_container));
        // The panel's first Button is its retry button. It shows once the panel's own load has
        // ended without backgrounds.
        final Button retry = find(panelView, Button.class);
        waitFor(() -> retry.isShown());
        retry.performClick();
        // The retry click queues exactly one Volley request. The test then waits for that request
        // to finish and for the button to show again.
        assertEquals(1, requests.size());
        waitFor(() -> requests.isEmpty() && retry.isShown());

        // With backgrounds handed on, a tap replaces the editor's background.
        InlineBackgroundsPresenter presenter = ReflectionHelpers.getField(panel, "mHandler");
        // One has no full-size address: its thumbnail is the background.
        Background thumbnailOnly = background(3, 50, 20);
        // Its thumbnail is the same 50 x 20 picture, so a document width of 50 proves that the
        // thumbnail was used.
        thumbnailOnly.setUrl(null);
        // Feeding the presenter directly skips the network and fills the list with three items.
        presenter.onBackgroundsLoaded(Arrays.asList(background(1, 40, 30), background(2, 60, 20), thumbnailOnly));
        final RecyclerView list = find(panelView, RecyclerView.class);
        waitFor(() -> list.getChildCount() == 3 && !retry.isShown());
        // Child 1 is the 60 x 20 background, so the width becomes 60.
        find(list.getChildAt(1), ImageView.class).performClick();
        waitFor(() -> documentWidth(project) == 60);
        // Layers are ordered top first, so the background sits last.
        assertTrue(project.getLayers().getLast() instanceof BackgroundLayer);
        find(list.getChildAt(2), ImageView.class).performClick();
        waitFor(() -> documentWidth(project) == 50);

        // The gallery button's picture replaces it too.
        panelView.findViewById(R.id.background_add_from_gallery).performClick();
        // The shadow records the picker intent instead of starting it, and the same intent is
        // later used to deliver the result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked picture is 25 x 50, so the width becomes 25. A layer count of 1 shows it
        // replaced the background and was not added on top.
        File picture = file("picked.png", png(25, 50, Color.BLUE));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> documentWidth(project) == 25);
        assertEquals(1, project.getLayers().size());
    }

    @Test
    public void emoticonsPanelAddsASmallLayerOnTop() throws Exception {
        // The full image and the thumbnail both point at an 8 x 8 yellow file in the cache
        // directory.
        Emoticon emoticon = new Emoticon();
        emoticon.setUrl(file("smile.png", png(8, 8, Color.YELLOW)).getPath());
        emoticon.setThumnailUrl(emoticon.getUrl());
        final PhotoMixerFragment editor = openEditor(background(1, 80, 40));
        final PhotoMixerProject project = project(editor);
        waitFor(() -> documentWidth(project) == 80);

        binding(editor).emoticonsButton.performClick();
        idle();
        EmoticonsSearchFragment panel = (EmoticonsSearchFragment) editor.getChildFragmentManager().findFragmentByTag("EMOTICONS");
        final View panelView = panel.getView();
        // The retry button shows once the search panel's own load has ended without categories.
        final Button retry = find(panelView, Button.class);
        waitFor(() -> retry.isShown());

        // With categories handed on: one tab and one page each, the page loading its category.
        EmoticonsCategory category = new EmoticonsCategory();
        category.setName("smileys");
        // The category icon is a 4 x 4 green file, which the tab loads as its icon.
        category.setUrl(file("smileys.png", png(4, 4, Color.GREEN)).getPath());
        // The page asks for its category over https, where nothing listens: its error view shows.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        category.setCategoryEmoticonsUrl("http://127.0.0.1:" + closed.getLocalPort() + "/smileys.json");
        EmoticonSearchPresenter presenter = ReflectionHelpers.getField(panel, "presenter");
        presenter.onLoaded(Collections.singletonList(category));
        final TabLayout tabs = find(panelView, TabLayout.class);
        waitFor(() -> tabs.getTabCount() == 1);
        // The tab uses a custom view, and its id must be android.R.id.icon.
        assertEquals(android.R.id.icon, tabs.getTabAt(0).getCustomView().getId());
        // The icon arrives asynchronously from the category's file.
        waitFor(() -> tabs.getTabAt(0).getIcon() != null);
        List<Fragment> pages = new ArrayList<>();
        // The panel may hold other child fragments, so only EmoticonsFragment pages are counted.
        for (Fragment child : panel.getChildFragmentManager().getFragments()) {
            if (child instanceof EmoticonsFragment) {
                pages.add(child);
            }
        }
        assertEquals(1, pages.size());
        final RecyclerView grid = find(pages.get(0).getView(), RecyclerView.class);
        final Button pageRetry = find(pages.get(0).getView(), Button.class);
        // The page's own request to the closed port fails, so its retry view shows.
        waitFor(() -> pageRetry.isShown());
        EmoticonsPresenter pagePresenter = ReflectionHelpers.getField(pages.get(0), "presenter");
        pagePresenter.onLoaded(Collections.singletonList(emoticon));
        waitFor(() -> grid.getChildCount() == 1 && !pageRetry.isShown());

        // A tap adds that emoticon's image as a small layer on top.
        grid.getChildAt(0).performClick();
        // Two layers means the emoticon plus the background.
        waitFor(() -> project.getLayers().size() == 2);
        // getFirst is the top layer, which is the one just added.
        Layer layer = project.getLayers().getFirst();
        assertFalse(layer instanceof BackgroundLayer);
        // (4, 4) is the centre of the 8 x 8 yellow picture.
        assertEquals(Color.YELLOW, layer.getGraphicalObject().mOriginalBitmap.getPixel(4, 4));
        // These are the two corners of the 8 x 8 source, stored as x, y pairs. After mapping
        // through the layer's matrix, corners[3] - corners[1] is its drawn height, so 10 means the
        // 8 pixel image is drawn 10 units tall.
        float[] corners = {0, 0, 8, 8};
        layer.getGraphicalObject().mMatrix.mapPoints(corners);
        assertEquals(10f, corners[3] - corners[1], 0.01f);
    }

    /**
     * Runs at xhdpi density, where a skew scaled by density would differ from -0.15.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void textPanelAddsATextLayer() throws Exception {
        final PhotoMixerFragment editor = openEditor(background(1, 90, 60));
        final PhotoMixerProject project = project(editor);
        waitFor(() -> documentWidth(project) == 90);

        binding(editor).textButton.performClick();
        idle();
        TextFragment panel = (TextFragment) editor.getChildFragmentManager().findFragmentByTag("TEXT");
        final View panelView = panel.getView();
        // The first SmartEditText is the preview, and the first Button is done.
        SmartEditText preview = find(panelView, SmartEditText.class);
        Button done = find(panelView, Button.class);
        // An empty text adds nothing.
        done.performClick();
        idle();
        // Still only the background layer.
        assertEquals(1, project.getLayers().size());
        preview.setText("Hi");

        // Fonts: the default typeface ("") and assets/fonts; a pick changes the preview.
        final RecyclerView fonts = find(tabPage(panel), RecyclerView.class);
        // Row 0 is the default typeface and each font file adds one row, so 3 files give 4 rows.
        // Clicking row 2 needs at least two font files.
        final int fontCount = 1 + activity.getAssets().list("fonts").length;
        waitFor(() -> fonts.getChildCount() == fontCount);
        fonts.getChildAt(2).performClick();
        idle();
        assertNotEquals(Typeface.DEFAULT, preview.getTypeface());

        // Colour: the picker samples the palette under the touch; a third across is green.
        TabLayout tabs = find(panelView, TabLayout.class);
        // Switching tabs swaps the page in frame_container, and tabPage idles before reading it.
        tabs.getTabAt(1).select();
        final ColorPickerView picker = find(tabPage(panel), ColorPickerView.class);
        // The picker has no size until layout, and x and y below are derived from that size.
        waitFor(() -> picker.getWidth() > 0);
        // With a width of 300, x is 100, one third across.
        float x = picker.getWidth() / 3f;
        float y = picker.getHeight() / 2f;
        // A down and an up at the same point form one tap, with both times 0 and no meta state.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        int colour = preview.getCurrentTextColor();
        // The bounds allow for a sampled colour that is near, but not exactly, pure green.
        assertTrue(Color.green(colour) > 200 && Color.red(colour) < 60 && Color.blue(colour) < 60);

        // Options: shadow (on at first), bold and italic toggle.
        tabs.getTabAt(2).select();
        final RecyclerView options = find(tabPage(panel), RecyclerView.class);
        // The first two rows must be laid out before they can be clicked.
        waitFor(() -> options.getChildCount() > 1);
        // Row 0 turns the shadow off and row 1 turns bold on.
        options.getChildAt(0).performClick();
        options.getChildAt(1).performClick();
        // Row 2 may not be laid out yet, so the list scrolls to it and idles before its view
        // holder is fetched.
        options.scrollToPosition(2);
        idle();
        options.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        // A radius of 0 means the shadow is off.
        assertEquals(0f, preview.getShadowRadius(), 0f);
        assertTrue(preview.getPaint().isFakeBoldText());
        // Italic slants by the same ratio on every screen density.
        assertEquals(-0.15f, preview.getPaint().getTextSkewX(), 0f);

        // Alignment: left, centre, right.
        List<ImageButton> align = findAll(panelView, ImageButton.class);
        // The first three ImageButtons in view order are left, centre and right alignment.
        int[] gravities = {Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER, Gravity.CENTER_VERTICAL | Gravity.RIGHT};
        for (int i = 0; i < 3; i++) {
            align.get(i).performClick();
            idle();
            assertEquals(gravities[i], preview.getGravity());
        }

        // Done renders the text as a text layer on top.
        done.performClick();
        idle();
        // The text layer sits on top of the background.
        assertEquals(2, project.getLayers().size());
        Text text = ((TextLayer) project.getLayers().getFirst()).getTextMetadata();
        assertEquals("Hi", text.getText());
        // The font is stored as the asset file's name.
        assertTrue(Arrays.asList(activity.getAssets().list("fonts")).contains(text.getFont()));
        // The same colour value that was sampled into the preview.
        assertEquals(colour, text.getColor());
        // Right alignment was the last one clicked.
        assertEquals(gravities[2], text.getGravity());
        assertTrue(!text.isShadow() && text.isBold() && text.isItalic());
        // A rendered bitmap wider than zero shows the text was drawn.
        assertTrue(project.getLayers().getFirst().getGraphicalObject().mOriginalBitmap.getWidth() > 0);
    }

    @Test
    public void photoToMixFromCameraOrGallery() throws Exception {
        // Width 100 shows the 100 x 50 background has loaded.
        PhotoMixerFragment editor = openEditor(background(1, 100, 50));
        final PhotoMixerProject project = project(editor);
        waitFor(() -> documentWidth(project) == 100);

        // With the background alone, the editor asks for a photo. The camera needs the storage
        // permission: refused, the sheet says so.
        BackgroundBottomSheetFragment sheet = sheet(editor);
        // The sheet opens on its own when only the background is present.
        final View sheetView = sheet.getView();
        find(sheetView, TextView.class, activity.getString(R.string.take_photo)).performClick();
        // Refusing here leaves no camera intent behind, only the error text.
        answerPermission(PackageManager.PERMISSION_DENIED);
        waitFor(() -> find(sheetView.getRootView(), TextView.class,
                activity.getString(R.string.error_require_permission_to_open_camera)) != null);

        // Granted, the camera's picture becomes a mixable photo layer on top.
        find(sheetView, TextView.class, activity.getString(R.string.take_photo)).performClick();
        // Once granted, the camera intent is the next activity started for result.
        answerPermission(PackageManager.PERMISSION_GRANTED);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes a 50 x 50 green PNG to the output URI, as a camera app would.
        try (OutputStream out = activity.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(png(50, 50, Color.GREEN));
        }
        // Null data means the picture must be read from the output URI given above.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> project.getLayers().size() == 2);
        final MixablePhotoLayer photo = (MixablePhotoLayer) project.getLayers().getFirst();
        // (25, 25) is the centre of the 50 x 50 picture.
        assertEquals(Color.GREEN, photo.getGraphicalObject().mOriginalBitmap.getPixel(25, 25));

        // Selected in the layer strip, it is the layer the alpha and mask-size bars act on.
        RecyclerView strip = binding(editor).listView;
        // Two rows: the photo and the background.
        waitFor(() -> strip.getChildCount() == 2);
        // Row 0 is the photo, in the same top-first order as the layers. Its first descendant that
        // has a click listener gets the click.
        clickable(strip.getChildAt(0)).performClick();
        idle();
        // In view order, bar 0 is alpha and bar 1 is mask size.
        List<SeekBar> bars = findAll(editor.getView(), SeekBar.class);
        bars.get(0).setProgress(40);
        bars.get(1).setProgress(30);
        // The expected values are alpha following its bar directly (40 gives 0.4) and mask size
        // inversely (30 gives 0.7).
        assertEquals(0.4f, photo.getAlphaPercentage(), 0.001f);
        assertEquals(0.7f, photo.getAlphaShapeSizePercentage(), 0.001f);

        // Another editor asks again. Refused after the system's rationale, the gallery's next tap
        // leads to the app's settings; granted there, the gallery's picture becomes the photo layer.
        activity.onBackPressed();
        // Denying at the application level makes the next tap ask for the permission again.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor = openEditor(background(2, 100, 50));
        final PhotoMixerProject second = project(editor);
        waitFor(() -> documentWidth(second) == 100);
        View gallery = find(sheet(editor).getView(), TextView.class, activity.getString(R.string.pick_from_gallery));
        // While a rationale is due, a refusal is an ordinary denial.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        gallery.performClick();
        answerPermission(PackageManager.PERMISSION_DENIED);
        // With the rationale off after a denial, the next tap opens the app's settings instead of
        // asking.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        gallery.performClick();
        // The settings screen is started without a result, so it is read with
        // getNextStartedActivity.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Already granted, the tap starts the picker without a permission request.
        gallery.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The sheet closed for the picker; a cancelled pick offers it again.
        idle();
        // No sheet is found while the picker is open.
        assertNull(sheet(editor));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // The cancelled result reopens the sheet, and idle commits it.
        idle();
        find(sheet(editor).getView(), TextView.class, activity.getString(R.string.pick_from_gallery)).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = file("photo.png", png(30, 60, Color.BLUE));
        // A 30 x 60 blue picture, returned as a file URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> second.getLayers().size() == 2);
        // A layer added over the background, not a replacement of it.
        assertTrue(second.getLayers().getFirst() instanceof MixablePhotoLayer);
    }

    // -------------- helpers --------------

    private static BackgroundBottomSheetFragment sheet(PhotoMixerFragment editor) {
        // Returns null while no sheet is showing.
        return (BackgroundBottomSheetFragment) editor.getChildFragmentManager().findFragmentByTag("backgroundBottomSheet");
    }

    /**
     * Takes the permission request the activity started for result and checks that storage is its
     * first permission. It replies with the same names and a single answer, which the framework
     * routes to the permission callback. Idling afterwards lets that callback's work run.
     */
    private void answerPermission(int result) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] permissions = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissions[0]);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        idle();
    }

    /**
     * Returns the first view of the given type, in pre-order, whose text equals the given string,
     * or null if none matches. contentEquals also matches styled text.
     */
    private static <T extends TextView> T find(View view, Class<T> type, String text) {
        for (T candidate : findAll(view, type)) {
            if (text.contentEquals(candidate.getText())) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Returns the view itself or its first descendant, in pre-order, that has a click listener, or
     * null if none has one.
     */
    private static View clickable(View view) {
        for (View candidate : findAll(view, View.class)) {
            if (candidate.hasOnClickListeners()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Idles first, so a tab switch's fragment transaction has committed before the current page is
     * read.
     */
    private static View tabPage(TextFragment panel) {
        idle();
        return panel.getChildFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    /**
     * Collects matches in pre-order: a parent comes before its children, and children come by
     * index. Callers that index into the result rely on this order.
     */
    private static <T extends View> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    private String url(String path) {
        // Uses the port the server was given, which exists only after setUp.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private File file(String name, byte[] content) throws Exception {
        // Files go in the activity's cache directory, and a name that is reused is overwritten.
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    private static PhotoMixerFragmentBinding binding(PhotoMixerFragment editor) {
        return ReflectionHelpers.getField(editor, "binding");
    }

    /**
     * Returns the first match in pre-order, the view itself included, or null if none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The editor is committed by the idle call, but its document loads later, so callers wait on
     * documentWidth.
     */
    private PhotoMixerFragment openEditor(Background background) throws Exception {
        activity.onBackgroundSelected(background);
        idle();
        return (PhotoMixerFragment) activity.getSupportFragmentManager().findFragmentByTag("photoMixerFragment");
    }

    private static PhotoMixerProject project(PhotoMixerFragment editor) {
        return ((ProjectFragment) editor.getChildFragmentManager().findFragmentByTag("projectFragment")).getProject();
    }

    private static float documentWidth(PhotoMixerProject project) {
        // Returns 0 until the document exists, so waitFor can poll before loading ends.
        return project.getDocument() == null ? 0 : project.getDocument().getWidth();
    }

    private Background background(int id, int width, int height) {
        // Both addresses point at a path the server answers by size, so background(1, 40, 30)
        // serves a 40 x 30 PNG from /bg_40x30.png.
        String url = url("/bg_" + width + "x" + height + ".png");
        // Gson sets id, url, thumbnailUrl, width and height by their JSON names.
        return new Gson().fromJson("{\"id\":" + id + ",\"url\":\"" + url + "\",\"thumbnailUrl\":\"" + url
                + "\",\"width\":" + width + ",\"height\":" + height + "}", Background.class);
    }

    private static byte[] png(int width, int height, int color) {
        // A solid picture of one colour, so any pixel can be checked against it.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void idle() {
        // Moves the main looper's clock on by 20 ms and runs the tasks due in that time, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any sleep, so a true one returns at once. Otherwise up
        // to 500 rounds of 20 ms of real sleep plus 20 ms of looper time run, about 10 seconds of
        // each.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(condition.call());
    }
}
