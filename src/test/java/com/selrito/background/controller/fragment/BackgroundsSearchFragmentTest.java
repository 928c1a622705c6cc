/*
 * Robolectric tests that drive the backgrounds search screen of MainActivity end to end: the
 * categories request and its retry, tabs and pages built from loaded categories, the row layout of
 * thumbnails, picking a gallery picture through the permission request, cropping it, saving it
 * into the editor, and cancelling with back. setUp starts a loopback HttpServer that serves one
 * small PNG, and url() builds addresses on its port, so icons and thumbnails load over real HTTP.
 * Each test first calls start(). Loaded data is pushed straight into private presenters and
 * loaders, reached by reflection. idle() runs the main looper, and waitFor() polls with real
 * sleeps for work that finishes off the main thread.
 */
package com.selrito.background.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.background.ui.BackgroundCategoryLoader;
import app.background.ui.BackgroundsSearchPagePresenter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.selrito.background.model.entity.Background;
import com.selrito.background.model.entity.BackgroundCategory;
import com.selrito.background.view.SmartRecyclerView;
import com.selrito.common.util.VolleySingleton;
import com.selrito.crop.controller.fragment.CropFragment;
import com.selrito.photo.mixer.R;
import com.selrito.photomixer.activity.MainActivity;
import com.selrito.photomixer.controller.fragment.PhotoMixerFragment;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Native graphics mode gives bitmaps real pixels, so PNG encoding and decoding, the band colours
 * and the pixel checks below all work on actual image data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundsSearchFragmentTest {

    /**
     * Created in setUp and stopped in tearDown, so each test gets its own server. Its port is
     * chosen by the system and read back by url().
     */
    private HttpServer server;
    /**
     * Kept so the tests can pause and resume the activity around results and returns.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The fragment registered under the tag "backgroundsSearchFragment". It is looked up again on
     * each start().
     */
    private BackgroundsSearchFragment home;

    @Before
    public void setUp() throws Exception {
        // Pictures for the category icons and the thumbnails come from a server on loopback.
        final byte[] png = png(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888));
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context matches every path that starts with /img/, so every such request gets the
        // same 7 x 5 PNG whatever its name. Paths outside it, such as /missing.png, find no
        // context and the server answers 404.
        server.createContext("/img/", exchange -> {
            // The body length is known in advance, so it is sent as a fixed content length before
            // the bytes.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
        // Drops Glide's shared instance, so the next test does not reuse this test's loader or its
        // cached images.
        Glide.tearDown();
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The idle() then runs
     * posted work such as fragment transactions, and only after it is the home fragment looked up
     * by tag.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        home = (BackgroundsSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("backgroundsSearchFragment");
    }

    @Test
    public void categoriesRequestEndsInRetryAndLoadedCategoriesBecomeTabsAndPages() throws Exception {
        // Requests are added in the order they finish, so the list's size counts completed
        // requests.
        final List<Request<?>> finished = new ArrayList<>();
        RequestQueue queue = VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        // The queue is the app-wide singleton, so this listener sees every request on it, not only
        // the categories one.
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.add(request);
            }
        };
        queue.addRequestEventListener(listener);
        // The listener is removed in finally because the singleton queue outlives the test, and a
        // failing assertion must not leave it attached.
        try {
            start();
            // The catalogue's address is hidden (null): the request runs and ends in the error view.
            View root = home.getView();
            // findByText searches hidden views too, so the button is found before it is shown, and
            // the wait below then watches it become visible.
            Button retry = findByText(root, Button.class, activity.getString(R.string.retry));
            waitFor(() -> finished.size() == 1 && retry.isShown());
            assertNull(finished.get(0).getUrl());
            assertFalse(find(root, ViewPager.class).isShown());

            // A click on retry sends a second request, which is expected to end in the same error
            // view.
            retry.performClick();
            waitFor(() -> finished.size() == 2 && retry.isShown());
        } finally {
            queue.removeRequestEventListener(listener);
        }

        // The middle icon URL lies outside /img/, so it gets a 404 and its icon load fails, while
        // the other two load the served PNG.
        List<BackgroundCategory> categories = Arrays.asList(
                category(1, "Nature", url("/img/nature.png")),
                category(2, "City", url("/missing.png")),
                category(3, "Sky", url("/img/sky.png")));
        // Calling the loader's callback directly gives the fragment categories without any network
        // answer.
        loader().onCategoriesLoaded(categories);
        TabLayout tabs = find(home.getView(), TabLayout.class);
        // The icons load asynchronously from the server, so the test waits until all three tabs
        // carry one.
        waitFor(() -> tabs.getTabCount() == 3 && tabs.getTabAt(0).getIcon() != null
                && tabs.getTabAt(1).getIcon() != null && tabs.getTabAt(2).getIcon() != null);

        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            // background_tab_background: the name and the icon show in the tab's own view.
            TextView name = tab.getCustomView().findViewById(android.R.id.text1);
            ImageView icon = tab.getCustomView().findViewById(android.R.id.icon);
            assertEquals(categories.get(i).getName(), name.getText().toString());
            // assertSame checks that the tab's icon and the drawable in its custom view are the
            // very same object.
            assertSame(tab.getIcon(), icon.getDrawable());
        }
        // 7 is the width of the PNG served in setUp, so the first icon is the downloaded picture
        // and not a placeholder.
        assertEquals(7, ((BitmapDrawable) tabs.getTabAt(0).getIcon()).getBitmap().getWidth());
        // The failed icon is background_tab_background_error, its placeholder colour.
        assertEquals(0xFFE57373, ((GradientDrawable) tabs.getTabAt(1).getIcon()).getColor().getDefaultColor());

        // The pager, hidden while the error showed, becomes visible once categories are loaded.
        ViewPager pager = find(home.getView(), ViewPager.class);
        assertTrue(pager.isShown());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(categories.get(0), categoryOf(page(0)));
        // A tap on a tab, where the user sees it below the toolbar, selects its page.
        tapThroughWindow(tabs.getTabAt(2).getCustomView());
        // The tap on the third tab moved the pager to index 2.
        assertEquals(2, pager.getCurrentItem());
        // The page fragment at that index exists and holds the third category in its request
        // argument.
        assertEquals(categories.get(2), categoryOf(page(2)));
    }

    @Test
    public void categoryPageShowsBackgroundsSizedFromThumbnailsAndTapOpensEditor() throws Exception {
        start();
        loader().onCategoriesLoaded(Arrays.asList(category(1, "Nature", url("/img/nature.png")),
                category(2, "City", url("/img/city.png")), category(3, "Sky", url("/img/sky.png"))));
        // The page fragment and its view are created only once the pager lays out, hence the wait.
        waitFor(() -> page(0) != null && page(0).getView() != null);
        BackgroundsSearchPageFragment page = page(0);
        SmartRecyclerView grid = find(page.getView(), SmartRecyclerView.class);
        // The viewport: 320 x 366 px, so rows aim at a height of 122.
        assertEquals(320, grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight());
        assertEquals(366, grid.getHeight() - grid.getPaddingTop() - grid.getPaddingBottom());

        // Thumbnail ratios 2, 1 | 0.5, 3: a row closes once it reaches the width at that height,
        // and is then scaled to fill the width exactly (320 / 3 = 106, 320 / 3.5 = 91).
        List<Background> backgrounds = Arrays.asList(
                background(11, 200, 100), background(12, 100, 100), background(13, 100, 200), background(14, 300, 100));
        // The page's private presenter is fed the backgrounds directly, as with the loader above.
        BackgroundsSearchPagePresenter presenter = ReflectionHelpers.getField(page, "presenter");
        presenter.onCategoryBackgroundsLoaded(backgrounds);
        // The wait ends when all four items exist and the last thumbnail holds a loaded bitmap, so
        // layout and image loading have both settled.
        waitFor(() -> grid.getChildCount() == 4 && thumbnail(grid, 3).getDrawable() instanceof BitmapDrawable);

        // Worked rows at target height 122: ratio 2 gives width 244, which is under 320; adding
        // ratio 1 makes 366, so the row closes. Its height is 320 / 3 = 106, the first width is 2
        // x 106 = 212, and the last item takes what is left, 320 - 212 = 108. The second row has
        // ratios 0.5 and 3: the height is 91, the first width is 45, and the last is 320 - 45 =
        // 275.
        assertSize(grid, 0, 212, 106);
        assertSize(grid, 1, 108, 106);
        assertSize(grid, 2, 45, 91);
        assertSize(grid, 3, 275, 91);

        // Two pages away the page loses its view; back on it, the view made anew shows the grid.
        ViewPager pager = find(home.getView(), ViewPager.class);
        // false jumps without animation, so a single idle settles the pager.
        pager.setCurrentItem(2, false);
        idle();
        // The same fragment object survives while only its view is gone.
        assertNull(page.getView());
        pager.setCurrentItem(0, false);
        idle();
        // The search runs in the new view of the same page object, since the old grid was
        // destroyed.
        SmartRecyclerView again = find(page.getView(), SmartRecyclerView.class);
        // No presenter call is made this time, so the four items come from data the page already
        // holds.
        waitFor(() -> again.getChildCount() == 4);
        assertSize(again, 0, 212, 106);
        assertSize(again, 3, 275, 91);

        // The tapped thumbnail is the third background, index 2.
        thumbnail(again, 2).performClick();
        idle();
        PhotoMixerFragment editor = (PhotoMixerFragment) activity.getSupportFragmentManager().findFragmentByTag("photoMixerFragment");
        assertNotNull(editor);
        // The editor's request argument carries exactly the tapped background.
        assertEquals(backgrounds.get(2), ((PhotoMixerFragment.Request) editor.getArguments().getSerializable("request")).getBackground());
    }

    @Test
    public void galleryPictureIsCroppedToTheChosenRatioAndOpensTheEditor() throws Exception {
        start();
        // Refused: the permission's message, whose Retry asks again once it is granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapMenuItem(R.id.background_add_from_gallery);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        // The shadow does not answer permission requests, so the denial is delivered to the
        // activity's callback by hand.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        TextView message = findByText(activity.getWindow().getDecorView(), TextView.class, activity.getString(R.string.error_require_permission_to_open_gallery));
        // Nothing is picked: what started was the permission request alone.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The queue of started activities is now empty: no picker was opened after the denial.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Granting before the click lets retry go straight on to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        findByText((View) message.getParent(), Button.class, activity.getString(R.string.retry)).performClick();
        idle();
        // The next activity started for a result is the picker.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // A 1200 x 600 picture in three bands (red | green 300..900 | blue), shown at half size.
        CropFragment crop = returnPicture(pick, Uri.fromFile(savePicture(bands())));
        // Both views live in the crop fragment, and each lookup takes the first match in the view
        // tree.
        CropImageView cropView = find(crop.getView(), CropImageView.class);
        RecyclerView ratios = find(crop.getView(), RecyclerView.class);
        // The ratio list has 14 entries, and the first one is the free-aspect "Custom" button.
        assertEquals(14, ratios.getAdapter().getItemCount());
        assertEquals("Custom", find(ratios.getLayoutManager().findViewByPosition(0), Button.class).getText().toString());
        // In these units the 1200 x 600 picture spans 600 x 300, so the first rect covers the
        // whole picture.
        assertEquals(new Rect(0, 0, 600, 300), cropView.getCropRect());

        // 1:1 fixes the aspect: the largest centred square.
        find(ratios.getLayoutManager().findViewByPosition(1), Button.class).performClick();
        // Worked: the square is 300 high, centred in a width of 600, so left = (600 - 300) / 2 =
        // 150 and right = 450.
        assertEquals(new Rect(150, 0, 450, 300), cropView.getCropRect());
        // Custom frees the aspect, reset covers the whole picture again.
        find(ratios.getLayoutManager().findViewByPosition(0), Button.class).performClick();
        tapMenuItem(R.id.crop_action_reset_crop);
        // After reset the rect is back to the whole picture, as before the 1:1 choice.
        assertEquals(new Rect(0, 0, 600, 300), cropView.getCropRect());

        // Save crops that square from the full picture: 300..900, all green.
        find(ratios.getLayoutManager().findViewByPosition(1), Button.class).performClick();
        // Saving hands off to the editor, so the wait below watches for the editor's fragment.
        tapMenuItem(R.id.crop_main_action_save);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("photoMixerFragment") != null);
        // The crop fragment has been removed from home's child fragment manager.
        assertNull(home.getChildFragmentManager().findFragmentByTag("cropFragment"));

        PhotoMixerFragment editor = (PhotoMixerFragment) activity.getSupportFragmentManager().findFragmentByTag("photoMixerFragment");
        String path = ((PhotoMixerFragment.Request) editor.getArguments().getSerializable("request")).getPath();
        assertTrue(path.endsWith(".png"));
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(path)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The 1:1 ratio chosen before saving gives a square output.
        assertEquals(saved.getWidth(), saved.getHeight());
        // At full size the 150..450 square doubles to 300..900, which lies wholly in the green
        // band. A crop taken without that scaling would put red in the corners.
        for (int[] xy : new int[][]{{0, 0}, {saved.getWidth() - 1, 0}, {0, saved.getHeight() - 1}, {saved.getWidth() - 1, saved.getHeight() - 1}}) {
            assertEquals(Color.GREEN, saved.getPixel(xy[0], xy[1]));
        }
    }

    @Test
    public void cropOfAPictureTheRegionDecoderCantReadOpensTheWholePicture() throws Exception {
        start();
        // The permission is granted up front, so the menu item opens the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapMenuItem(R.id.background_add_from_gallery);
        // A BMP: the whole picture decodes, a region of it does not.
        File bmp = new File(activity.getCacheDir(), "picked.bmp");
        // ImageIO.write returns false when it has no writer for the format, so the assertion makes
        // sure the BMP file really exists.
        assertTrue(ImageIO.write(new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB), "bmp", bmp));
        returnPicture(shadowOf(activity).getNextStartedActivityForResult().intent, Uri.fromFile(bmp));

        // Save is pressed with no ratio chosen, so the crop covers the whole picture.
        tapMenuItem(R.id.crop_main_action_save);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("photoMixerFragment") != null);
        PhotoMixerFragment editor = (PhotoMixerFragment) activity.getSupportFragmentManager().findFragmentByTag("photoMixerFragment");
        Bitmap saved = BitmapFactory.decodeFile(((PhotoMixerFragment.Request) editor.getArguments().getSerializable("request")).getPath());
        // The saved size equals the source's 120 x 60, so the whole picture went through.
        assertEquals(120, saved.getWidth());
        assertEquals(60, saved.getHeight());
    }

    @Test
    public void backCancelsTheCropAndKeepsTheCategories() throws Exception {
        start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapMenuItem(R.id.background_add_from_gallery);
        // The gallery answers with a media content address whose DATA column holds the file.
        MediaProvider.path = savePicture(bands()).getAbsolutePath();
        // The provider is registered under the authority "media", so the content address below
        // resolves to it.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        // The id 7 is arbitrary, since the provider ignores the address and always answers with
        // MediaProvider.path.
        returnPicture(shadowOf(activity).getNextStartedActivityForResult().intent, Uri.parse("content://media/external/images/media/7"));

        activity.onBackPressed();
        idle();
        // Back was consumed by the crop, so the activity keeps running.
        assertFalse(activity.isFinishing());
        assertNull(home.getChildFragmentManager().findFragmentByTag("cropFragment"));
        // The toolbar title returns to the backgrounds screen's own title.
        assertEquals(activity.getString(R.string.backgrounds), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The picked picture is forgotten: coming back to the screen shows no crop again.
        controller.pause().resume();
        idle();
        // After a pause and resume no crop is shown again, so the picture's result was not kept to
        // be reapplied.
        assertNull(home.getChildFragmentManager().findFragmentByTag("cropFragment"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("photoMixerFragment"));
    }

    @Test
    public void promoItemsOpenTheirLinks() {
        start();
        tapMenuItem(R.id.action_pictoris_app);
        // Each started activity is read right after its tap, because getNextStartedActivity takes
        // them off the queue in order.
        Intent first = shadowOf(activity).getNextStartedActivity();
        tapMenuItem(R.id.action_photo_frames_app);
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals(Uri.parse("https://promo-two.example/in-app-ad"), first.getData());
        assertEquals(Intent.ACTION_VIEW, second.getAction());
        assertEquals(Uri.parse("https://promo-one.example/in-app-ad"), second.getData());
    }

    /** Hands the picker's answer back while the screen is away, as the picker does, and waits for the crop. */
    private CropFragment returnPicture(Intent pick, Uri picture) throws Exception {
        // The result is delivered between pause and resume, and the resume and idle that follow
        // run the work the screen posts for it.
        controller.pause();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        controller.resume();
        idle();
        // The crop fragment lives in home's child fragment manager, not the activity's.
        CropFragment crop = (CropFragment) home.getChildFragmentManager().findFragmentByTag("cropFragment");
        // The wait ends once the crop view reports a crop rect, which the tests then compare.
        waitFor(() -> find(crop.getView(), CropImageView.class).getCropRect() != null);
        return crop;
    }

    private File savePicture(Bitmap picture) throws Exception {
        // The file name is fixed, so each call overwrites the last picture in the cache directory.
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the pixel colours survive and the quality value does not matter.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The media store's answer to the picked address: its file path. */
    public static class MediaProvider extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Exactly one row with a single DATA column, returned for any query.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Columns 0..299 end up red, 300..899 green and 900..1199 blue.
     */
    private static Bitmap bands() {
        Bitmap picture = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        canvas.clipRect(300, 0, 900, 600);
        canvas.drawColor(Color.GREEN);
        // The second canvas has its own clip, because the first canvas's clip to 300..900 would
        // keep the blue out of 900..1200.
        Canvas right = new Canvas(picture);
        right.clipRect(900, 0, 1200, 600);
        right.drawColor(Color.BLUE);
        return picture;
    }

    private void tapMenuItem(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when an item with that id is found and its
        // action runs, so the assertion catches a missing item.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /**
     * The messages name the position, so a failure tells which item had the wrong size.
     */
    private static void assertSize(RecyclerView grid, int position, int width, int height) {
        View item = grid.getLayoutManager().findViewByPosition(position);
        assertEquals("width of " + position, width, item.getWidth());
        assertEquals("height of " + position, height, item.getHeight());
    }

    /**
     * Returns null while the position is not laid out. Inside waitFor, instanceof on null is
     * false, so the wait just continues.
     */
    private static ImageView thumbnail(RecyclerView grid, int position) {
        View item = grid.getLayoutManager().findViewByPosition(position);
        return item == null ? null : find(item, ImageView.class);
    }

    /**
     * The declared thumbnail size, not the 7 x 5 picture the server sends, sets each item's ratio
     * in the grid.
     */
    private Background background(int id, int thumbnailWidth, int thumbnailHeight) {
        Background background = new Background();
        background.setId(id);
        // Both URLs lie under /img/, so the server answers them.
        background.setUrl(url("/img/background_" + id + ".png"));
        background.setThumbnailUrl(url("/img/thumbnail_" + id + ".png"));
        background.setThumbnailWidth(thumbnailWidth);
        background.setThumbnailHeight(thumbnailHeight);
        return background;
    }

    private static BackgroundCategory categoryOf(BackgroundsSearchPageFragment page) {
        return ((BackgroundsSearchPageFragment.BackgroundsRequest) page.getArguments().getSerializable("request")).getBackgroundCategory();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The field name must match the fragment's private field, or the reflection lookup fails.
     */
    private BackgroundCategoryLoader loader() {
        return ReflectionHelpers.getField(home, "loader");
    }

    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". The result
     * is null when the page has not been created yet.
     */
    private BackgroundsSearchPageFragment page(int position) {
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (fragment instanceof BackgroundsSearchPageFragment && ("android:switcher:" + R.id.background_pager + ":" + position).equals(fragment.getTag())) {
                return (BackgroundsSearchPageFragment) fragment;
            }
        }
        return null;
    }

    private static BackgroundCategory category(int id, String name, String iconUrl) {
        BackgroundCategory category = new BackgroundCategory();
        category.setId(id);
        category.setName(name);
        category.setIconUrl(iconUrl);
        return category;
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A tap where the user sees the view: the window hands it to whatever lies on top there. */
    private void tapThroughWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one timestamp and meta state 0, which gives a plain instant tap.
            MotionEvent event = MotionEvent.obtain(time, time, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            // Obtained events come from a shared pool, so each is recycled after dispatch.
            event.recycle();
        }
        idle();
    }

    private static void idle() {
        // Moves the main looper clock 100 ms ahead and runs every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of a 20 ms real sleep plus 100 ms of looper time, about 4 s of real
        // time. Real sleeps let server threads and background loaders progress.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // The condition is checked once more after the loop, so a timeout fails with this message.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Takes the first match in depth-first pre-order, starting from the view itself, and returns
     * null when none exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        List<T> all = new ArrayList<>();
        collect(view, type, all);
        return all.isEmpty() ? null : all.get(0);
    }

    private static <T extends View> T findByText(View view, Class<T> type, String text) {
        List<T> all = new ArrayList<>();
        collect(view, type, all);
        for (T t : all) {
            // Only TextView matches can qualify, Button included. contentEquals compares the
            // characters, whatever the CharSequence type.
            if (t instanceof TextView && text.contentEquals(((TextView) t).getText())) {
                return t;
            }
        }
        return null;
    }

    /**
     * Visits the view before its children and does not skip hidden views, so callers can find
     * views that are not yet shown.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
