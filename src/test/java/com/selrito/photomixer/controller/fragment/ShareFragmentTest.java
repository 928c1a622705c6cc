/*
 * Drives the share screen end to end under Robolectric with native graphics: each test builds
 * MainActivity afresh, writes a 40 x 30 PNG split into two colours into the external cache and
 * opens the screen through onFileSaved. Tests then click toolbar items, answer permission
 * requests, tap list cells and read pixels back from the shown image, the exported temp files and
 * the gallery folder. Background work is waited on by idling the main looper in a polling loop
 * until a supplier gives an answer. Storage is wiped and the static run type cleared before each
 * test, so no test sees another's files or launch state.
 */
package com.selrito.photomixer.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.filter.model.entity.FactoryFilter;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.FilterItemBinding;
import com.selrito.photomixer.activity.MainActivity;
import com.selrito.photomixer.application.XApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

/**
 * The share screen's jobs, from MainActivity.onFileSaved with a PNG written the way the editor
 * writes its mix: left half colour A, right half colour B.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareFragmentTest {

    /**
     * Colour of the left half (columns 0 to 19) of the test picture; its inversion per RGB channel
     * is 0xffcc9966, which the filter test expects after Invert.
     */
    private static final int A = 0xff336699;
    /**
     * Colour of the right half (columns 20 to 39); inverted per channel it gives 0xff3366cc.
     */
    private static final int B = 0xffcc9933;

    /**
     * Kept so tests can drive the lifecycle (pause, resume, destroy); the upgrade test replaces it
     * together with activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The saved mix handed to onFileSaved; several tests check that the share screen deletes it
     * once it holds a newer image or is left.
     */
    private File mix;

    @Before
    public void setUp() throws Exception {
        // As on a device, the public Pictures folder lies in the external storage (FileProvider's
        // external-path), and its place stays the same from test to test, as FileProvider keeps its roots.
        File storage = new File("target/external-storage").getAbsoluteFile();
        // Wiping first matters because tests count files, for example exactly one picture in the
        // gallery folder, and a file left by an earlier test would break that count.
        deleteTree(storage);
        assertTrue(storage.mkdirs());
        // Both roots point at the same folder, so the gallery folder under Pictures and the
        // external cache lie inside the tree wiped above.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        // A fresh process: the run type is found again from the launch state.
        XApplication.setRunType(null);
        // setup() runs create, start and resume, so the toolbar and its menu exist before any test
        // clicks them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(A);
        // Paints columns 20 to 39 with B, leaving a sharp vertical edge at x = 20 that crop and
        // filter checks read on either side of.
        for (int y = 0; y < 30; y++)
            for (int x = 20; x < 40; x++)
                picture.setPixel(x, y, B);
        // Written into the external cache, the same folder exports() scans; the "mix.png" name
        // does not start with "tmp", so it is never counted as an export.
        mix = new File(activity.getExternalCacheDir(), "mix.png");
        try (FileOutputStream out = new FileOutputStream(mix)) {
            // PNG is lossless, so pixel checks can compare exact ARGB values; the quality argument
            // of 100 has no effect for this format.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth first: children are removed before their folder, since File.delete fails on a
     * non-empty directory.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or a path that does not exist, which ends the
        // recursion; return values of delete are ignored, so a missing tree is not an error.
        if (children != null)
            for (File child : children)
                deleteTree(child);
        file.delete();
    }

    /** Opens the share screen; the filters tooltip counts as seen unless a test wants it. */
    private ShareFragment openShare(boolean tooltipSeen) {
        // Set before onFileSaved so the value is already stored when the share screen builds its
        // menu and decides on the tooltip.
        XApplication.getDefaultPreferences(activity).edit().putBoolean("pref_filter_tooltip_showed", tooltipSeen).apply();
        activity.onFileSaved(mix);
        // Lets the fragment transaction commit; without it the lookup by tag below would find
        // nothing.
        idle();
        return (ShareFragment) activity.getSupportFragmentManager().findFragmentByTag("shareFragment");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while background work (tasks, loaders) runs, until there is an answer. */
    private static <T> T await(Supplier<T> answer) throws InterruptedException {
        T result = null;
        // A null or Boolean.FALSE answer means "not yet", so one loop serves both conditions and
        // value lookups; 3000 rounds with 10 ms sleeps bound the wait at roughly 30 seconds plus
        // idling time.
        for (int i = 0; i < 3000 && (result == null || Boolean.FALSE.equals(result)); i++) {
            idle();
            result = answer.get();
            if (result == null || Boolean.FALSE.equals(result))
                Thread.sleep(10);
        }
        // Reaching here with no answer fails the test instead of handing null to the caller.
        assertNotNull(result);
        assertFalse(Boolean.FALSE.equals(result));
        return result;
    }

    private boolean clickMenu(int id) {
        // Idling first lets a pending menu rebuild finish, so the item is present and visible when
        // it is invoked.
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Returns true only when some handler took the item, which is why tests assert on the
        // result.
        boolean done = toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
        return done;
    }

    private static Bitmap shown(ImageView view) {
        // Null for anything but a BitmapDrawable, including no drawable at all, so it can be
        // polled through await while an image loads.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private Bitmap shareImage(ShareFragment share) {
        // Takes the first child of the fragment's root view to be the image of the current
        // picture.
        return shown((ImageView) ((ViewGroup) share.getView()).getChildAt(0));
    }

    private View snackbarAction() {
        // Looked up from the decor view because the snackbar is attached to the window; null until
        // a snackbar with an action is shown, which lets await poll for it.
        return activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
    }

    private String snackbarText() {
        return ((TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    /** The temp files the share screen exported into the external cache, besides the mix. */
    private File[] exports() {
        // Only names starting with "tmp" and ending in ".png" pass, which excludes the mix and
        // counts only files the share screen exported.
        return activity.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("tmp") && name.endsWith(".png"));
    }

    @Test
    public void showsTheSavedMix() {
        ShareFragment share = openShare(true);
        Bitmap shown = shareImage(share);
        assertEquals(40, shown.getWidth());
        // (5, 15) lies in the left half and (35, 15) in the right half, so both colours survived
        // the load unscaled at width 40.
        assertEquals(A, shown.getPixel(5, 15));
        assertEquals(B, shown.getPixel(35, 15));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_fab).getVisibility());
        assertEquals(activity.getString(R.string.photo_editor_app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    private File galleryFolder() {
        // The folder the save writes into, under the public Pictures directory set in setUp; tests
        // list it to count saved pictures.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pictoris Photo Mixer");
    }

    /** Answers the last permission request as the system does, through the activity. */
    private void answerPermission(ShadowActivity.PermissionsRequest request, boolean granted) {
        // The grant is recorded on the application first so that later permission checks by the
        // app see it, as they would after the system dialog.
        if (granted)
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // One result per requested permission; only the first permission is answered, matching the
        // single-permission requests these tests expect.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void savesToTheGalleryAndOpensIt() throws Exception {
        openShare(true);
        assertTrue(clickMenu(R.id.menu_item_save));
        // With nothing granted yet, Save must ask for write access before writing anything.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        answerPermission(request, true);
        // The wait dialog shows while the picture is written, and no longer once it is saved.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The snackbar's action view doubles as the signal that saving finished.
        View show = await(this::snackbarAction);
        assertEquals(activity.getString(R.string.image_saved), snackbarText());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File[] saved = galleryFolder().listFiles();
        // Exactly one file, thanks to the wipe in setUp; (0, 0) and (39, 29) are opposite corners,
        // one in each half.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(A, png.getPixel(0, 0));
        assertEquals(B, png.getPixel(39, 29));

        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The newest broadcast must be the media scan of the saved file, so the gallery learns
        // about it.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());

        show.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        // The viewer gets a content URI from the app's FileProvider with a read grant rather than
        // a file URI, and its last segment is the saved file's name.
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.selrito.photo.mixer.fileprovider", view.getData().getAuthority());
        assertEquals(saved[0].getName(), view.getData().getLastPathSegment());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aFailedSaveShowsTheErrorAndRetrySaves() throws Exception {
        openShare(true);
        // Granted up front, so Save writes at once with no permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A file where the gallery folder belongs: no picture can be written there.
        File blocker = galleryFolder();
        blocker.getParentFile().mkdirs();
        // A plain file at the gallery folder's path makes creating the folder, and so writing the
        // picture, fail.
        assertTrue(blocker.createNewFile());
        assertTrue(clickMenu(R.id.menu_item_save));
        View retry = await(this::snackbarAction);
        assertEquals(activity.getString(R.string.image_not_saved), snackbarText());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Removing the blocker lets Retry succeed; the await then waits for exactly one picture in
        // the gallery folder.
        assertTrue(blocker.delete());
        retry.performClick();
        await(() -> galleryFolder().listFiles() != null && galleryFolder().listFiles().length == 1);
    }

    @Test
    public void storagePermissionRationaleRefusalRetrySettingsThenSavingWithoutAsking() throws Exception {
        openShare(true);
        ShadowActivity shadow = shadowOf(activity);
        // With a rationale due, a denial is taken as temporary and answered with a Retry snackbar.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        assertTrue(clickMenu(R.id.menu_item_save));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Refused: an error with Retry, which asks again.
        answerPermission(request, false);
        View retry = await(this::snackbarAction);
        assertEquals(activity.getString(R.string.error_require_write_external_storage_for_save_in_gallery), snackbarText());
        retry.performClick();
        ShadowActivity.PermissionsRequest again = shadow.getLastRequestedPermission();
        // Identity check: Retry issued a new request instead of leaving the old one as the last.
        assertTrue(again != request);

        // Refused for good (no rationale due after one was shown): the app's settings open instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        answerPermission(again, false);
        assertTrue(clickMenu(R.id.menu_item_save));
        // Same request object as before: no new permission request was made.
        assertTrue(shadow.getLastRequestedPermission() == again);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // Nothing was written, not even the folder.
        assertFalse(galleryFolder().exists());

        // Granted there: Save writes without asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(clickMenu(R.id.menu_item_save));
        await(() -> galleryFolder().listFiles() != null && galleryFolder().listFiles().length == 1);
        // Once the permission is held, saving asks nothing: the last request is still the earlier
        // one.
        assertTrue(shadow.getLastRequestedPermission() == again);
    }

    @Test
    public void sharesTheCurrentImageThroughAChooser() throws Exception {
        openShare(true);
        // The floating button starts the share; the chooser wraps an ACTION_SEND intent.
        activity.findViewById(R.id.main_fab).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.selrito.photo.mixer.fileprovider", stream.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            // Reads through the content resolver as a receiving app would; (39, 0) is in the right
            // half, so B proves it is the current image.
            assertEquals(B, BitmapFactory.decodeStream(in).getPixel(39, 0));
        }
    }

    @Test
    public void cropsOverThePictureAndKeepsTheResult() throws Exception {
        ShareFragment share = openShare(true);
        assertTrue(clickMenu(R.id.menu_item_crop));
        Fragment crop = share.getChildFragmentManager().findFragmentByTag("cropFragment");
        // The crop screen is a child of the share screen placed in its content area, and the share
        // button is hidden while it is open.
        assertEquals(R.id.share_content, crop.getId());
        assertEquals(View.GONE, activity.findViewById(R.id.main_fab).getVisibility());
        // The picture loads; the 1:1 ratio (second in the list) takes the middle 30 x 30.
        RecyclerView ratios = await(() -> {
            // Takes the fourth child of the crop screen's root to be the ratio list; more than one
            // child means at least the second ratio cell is laid out.
            RecyclerView list = (RecyclerView) ((ViewGroup) crop.getView()).getChildAt(3);
            return list.getChildCount() > 1 ? list : null;
        });
        // Waits for the spinner to be gone or hidden, so the picture has loaded before a ratio is
        // picked.
        await(() -> activity.findViewById(R.id.loading_spinner) == null || !activity.findViewById(R.id.loading_spinner).isShown());
        ((ViewGroup) ratios.getChildAt(1)).getChildAt(0).performClick();
        assertTrue(clickMenu(R.id.crop_main_action_save));

        await(() -> exports().length == 1);
        assertNull(share.getChildFragmentManager().findFragmentByTag("cropFragment"));
        Bitmap shown = shareImage(share);
        // From the 40 x 30 picture a 1:1 crop keeps x from 5 to 34, so its (0, 0) is source x 5
        // (A) and its (29, 29) is source x 34 (B).
        assertEquals(30, shown.getWidth());
        assertEquals(30, shown.getHeight());
        assertEquals(A, shown.getPixel(0, 0));
        assertEquals(B, shown.getPixel(29, 29));
        // Taking the cropped result replaced the mix with one temp export, and the mix file was
        // deleted.
        assertFalse(mix.exists());
        assertEquals(30, BitmapFactory.decodeFile(exports()[0].getPath()).getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_fab).getVisibility());
    }

    @Test
    public void filtersPreviewApplyRestoreAndSave() throws Exception {
        ShareFragment share = openShare(true);
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_filters).isVisible());
        assertTrue(clickMenu(R.id.menu_item_filters));
        Fragment filters = share.getChildFragmentManager().findFragmentByTag("filtersDialog");
        assertEquals(R.id.share_content, filters.getId());
        RecyclerView list = filters.getView().findViewById(R.id.rv_filters);
        ImageView preview = (ImageView) ((ViewGroup) filters.getView()).getChildAt(0);

        // One cell per enabled type, each showing its thumbnail rendered through its filter.
        int enabled = 0;
        // Counts enabled filter types, the number of cells the list is expected to hold.
        for (FactoryFilter.FilterType type : FactoryFilter.FilterType.values())
            enabled += type.isEnabled() ? 1 : 0;
        // The supplier gives the item count or null, so await waits for a non-empty adapter and
        // returns the count.
        assertEquals(enabled, await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? list.getAdapter().getItemCount() : null).intValue());
        assertEquals(A, shown(await(() -> preview.getDrawable() != null ? preview : null)).getPixel(5, 15));
        // Uses the type's ordinal as the adapter position of the Invert cell.
        int invert = FactoryFilter.FilterType.INVERT_FILTER.ordinal();
        list.scrollToPosition(invert);
        FilterItemBinding cell = await(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(invert);
            return holder == null ? null : DataBindingUtil.getBinding(holder.itemView);
        });
        assertEquals("Invert", cell.textView.getText().toString());
        Bitmap thumbnail = await(() -> shown(cell.imageView));
        // Taken at x = 2 on the middle row, so in the left half: A inverted per channel gives
        // 0xffcc9966.
        assertEquals(0xffcc9966, thumbnail.getPixel(2, thumbnail.getHeight() / 2));

        // A tap renders the full preview.
        tap(list, invert);
        await(() -> shown(preview).getPixel(5, 15) == 0xffcc9966);
        // Right half: B inverted gives 0xff3366cc, so the whole preview was rendered, not just the
        // left half.
        assertEquals(0xff3366cc, shown(preview).getPixel(35, 15));

        // Apply bakes it in: the thumbnails start from it, and Invert now gives A back.
        assertTrue(clickMenu(R.id.fd_action_apply));
        // Apply keeps the preview as it is but makes it the new base; thumbnails are then rendered
        // from the inverted image, so Invert yields A again.
        assertEquals(0xffcc9966, shown(preview).getPixel(5, 15));
        await(() -> invertThumbnailPixel(list, invert) == A);
        tap(list, invert);
        await(() -> shown(preview).getPixel(5, 15) == A);

        // Restore goes back to the original; Invert is rendered from it again.
        assertTrue(clickMenu(R.id.fd_action_restore));
        // Restore shows the original at once, and thumbnails go back to rendering from it.
        assertEquals(A, shown(preview).getPixel(5, 15));
        await(() -> invertThumbnailPixel(list, invert) == 0xffcc9966);
        tap(list, invert);
        await(() -> shown(preview).getPixel(5, 15) == 0xffcc9966);

        // Save: the share screen takes the result, exported to a new temp file.
        assertTrue(clickMenu(R.id.fd_action_save));
        // Save closes the filters screen and exports one temp file holding the filtered image.
        await(() -> exports().length == 1);
        assertNull(share.getChildFragmentManager().findFragmentByTag("filtersDialog"));
        assertEquals(0xffcc9966, shareImage(share).getPixel(5, 15));
        assertEquals(0xff3366cc, BitmapFactory.decodeFile(exports()[0].getPath()).getPixel(35, 15));
        assertFalse(mix.exists());
    }

    private static void tap(RecyclerView list, int position) {
        ((FilterItemBinding) DataBindingUtil.getBinding(list.findViewHolderForAdapterPosition(position).itemView)).frameLayout.performClick();
        idle();
    }

    private static int invertThumbnailPixel(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        Bitmap thumbnail = holder == null ? null : shown(((FilterItemBinding) DataBindingUtil.getBinding(holder.itemView)).imageView);
        // Yields 0 while the cell or its bitmap is missing; 0 never matches the colours awaited,
        // so the polling continues.
        return thumbnail == null ? 0 : thumbnail.getPixel(2, thumbnail.getHeight() / 2);
    }

    @Test
    public void resetGoesBackToTheOriginal() throws Exception {
        ShareFragment share = openShare(true);
        // A crop's result, as the crop screen hands it over, is the current image.
        share.onCropped(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        await(() -> exports().length == 1);
        File first = exports()[0];
        assertTrue(clickMenu(R.id.menu_item_reset));
        // Still exactly one export, but a different file: reset exported the original anew and the
        // crop's export was removed.
        await(() -> exports().length == 1 && !exports()[0].equals(first));
        assertEquals(40, shareImage(share).getWidth());
        assertEquals(40, BitmapFactory.decodeFile(exports()[0].getPath()).getWidth());
    }

    @Test
    public void filtersTooltipShowsOnceOnTheFirstRun() throws Exception {
        openShare(false);
        // Idled for 500 ms of looper time so a delayed tooltip has had time to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(hasText(activity.getWindow().getDecorView(), activity.getString(R.string.new_user_filters_tooltip)));
        // Showing the tooltip records it as seen.
        assertTrue(XApplication.getDefaultPreferences(activity).getBoolean("pref_filter_tooltip_showed", false));

        // Pausing closes it; the menu made again after that shows none.
        controller.pause().resume();
        // Rebuilds the menu after resume; with the preference now true, no tooltip follows.
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(hasText(activity.getWindow().getDecorView(), activity.getString(R.string.new_user_filters_tooltip)));
    }

    @Test
    public void filtersTooltipHasTheOldUserTextAfterAnUpgrade() throws Exception {
        // A user of an older version (code 6) who started the app two days ago.
        XApplication.getNonBackupablePreferences(activity).edit()
                .putInt("pref_versionCode", 6)
                .putLong("pref_firstTimeLaunchMillis", System.currentTimeMillis() - 2 * 86400000L).apply();
        // The activity is rebuilt so that launch detection runs again over the stored state; setUp
        // cleared the static run type, so it is worked out anew.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        openShare(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The stored older version code makes this launch count as an upgrade, which picks the
        // old-user tooltip text.
        assertEquals(XApplication.RunType.UPGRADE, XApplication.getRunType());
        assertTrue(hasText(activity.getWindow().getDecorView(), activity.getString(R.string.old_user_filters_tooltip)));
    }

    private static boolean hasText(View view, String text) {
        // Only a shown TextView with exactly the text matches, so a closed tooltip whose view
        // lingers does not count.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()))
            return true;
        // Searches children depth first and stops at the first match.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void backClosesAnOverlayFirstThenLeavesDeletingTheTempFile() throws Exception {
        ShareFragment share = openShare(true);
        assertTrue(clickMenu(R.id.menu_item_crop));
        // The first back closes the crop overlay only: the share screen stays visible and its
        // button returns.
        activity.onBackPressed();
        idle();
        assertNull(share.getChildFragmentManager().findFragmentByTag("cropFragment"));
        assertTrue(share.isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_fab).getVisibility());

        assertTrue(clickMenu(R.id.menu_item_filters));
        activity.onBackPressed();
        idle();
        // The second back closes the filters screen and restores the toolbar title.
        assertNull(share.getChildFragmentManager().findFragmentByTag("filtersDialog"));
        assertTrue(share.isVisible());
        assertEquals(activity.getString(R.string.photo_editor_app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        // With no overlay open, back leaves the share screen, which deletes the mix and hides the
        // button.
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("shareFragment"));
        assertFalse(mix.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.main_fab).getVisibility());
    }
}
