/*
 * Exercises the photo editor end to end inside MainActivity. Each test opens it on a generated 400
 * x 200 blue background, adds 200 x 200 coloured photos through the editor's gallery result, and
 * then drives it with synthetic touches, menu actions, seek bars and buttons. The touch helpers
 * turn document coordinates into view pixels using the ratio of the canvas view's width to the
 * document width, so positions in the tests read in picture units. Background image work is
 * awaited by polling with real sleeps while the main looper clock advances. The controller,
 * activity, editor and binding fields are set by openEditor and attach, and must be refreshed
 * after a recreate or restart.
 */
package com.selrito.photomixer.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.view.InputDevice;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.PhotoMixerFragmentBinding;
import com.selrito.photomixer.activity.MainActivity;
import com.selrito.photomixer.model.BackgroundLayer;
import com.selrito.photomixer.model.Layer;
import com.selrito.photomixer.model.MixableGraphicalObject;
import com.selrito.photomixer.model.MixablePhotoLayer;
import com.selrito.photomixer.model.PhotoMixerProject;
import com.selrito.photomixer.model.PictureInfo;
import com.selrito.photomixer.model.TextLayer;
import com.selrito.text.model.entity.Text;

import image.loader.BitmapLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The editor's jobs, opened from the start with a gallery picture (400 x 200, blue) as background.
 * Photos to mix (200 x 200) come through the editor's own gallery result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingTest {

    /**
     * Kept so that a test can recreate the same activity or drive it through a save-and-restore.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private PhotoMixerFragment editor;
    private PhotoMixerFragmentBinding binding;
    /**
     * Set on each ACTION_DOWN and reused by the events that follow it, so they read as one
     * gesture.
     */
    private long downTime;

    // -------- the editor from the start --------

    private File png(String name, int width, int height, int color) throws Exception {
        // A single colour fills every pixel, so the tests can later tell the pictures apart by one
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        // The file goes in the activity's cache directory, so activity must be set before png is
        // called.
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Advances the main looper clock by the given time, running every task that falls due within
     * it.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls up to 500 rounds; each one sleeps 10 ms of real time for background threads, then
     * advances the looper 20 ms so their posted results are delivered. The condition must hold at
     * the end.
     */
    private void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Re-reads the editor and its binding; after a recreate or restart the old references point at
     * the destroyed fragment.
     */
    private void attach() {
        editor = (PhotoMixerFragment) activity.getSupportFragmentManager().findFragmentByTag("photoMixerFragment");
        binding = DataBindingUtil.getBinding(editor.getView());
    }

    /**
     * The project lives in a child fragment of the editor, tagged projectFragment.
     */
    private PhotoMixerProject project() {
        return ((ProjectFragment) editor.getChildFragmentManager().findFragmentByTag("projectFragment")).getProject();
    }

    private LinkedList<Layer> layers() {
        return project().getLayers();
    }

    /**
     * Builds the activity, opens the editor on the 400 x 200 blue picture, and waits until the
     * background is the only layer.
     */
    private void openEditor() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.onImagePathSelected(png("background.png", 400, 200, Color.BLUE).getPath());
        idle(20);
        attach();
        waitFor(() -> layers().size() == 1);
        idle(50);
    }

    /** A photo to mix, as the gallery hands it back to the editor; it goes on top. */
    private MixablePhotoLayer addMixable(String name, int color) throws Exception {
        // The count is read first so the wait can tell when exactly one more layer has arrived.
        int count = layers().size();
        // The intent carries a file URI to a fresh 200 x 200 picture, as a gallery result would.
        editor.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(name, 200, 200, color))));
        waitFor(() -> layers().size() == count + 1);
        idle(50);
        // The list runs from top to bottom and a new layer goes on top, so getFirst is the photo
        // just added.
        return (MixablePhotoLayer) layers().getFirst();
    }

    // -------- touches on the canvas, in document coordinates --------

    private float scale() {
        // The document width is a float, so this is a real ratio: a 320 px wide view over a 400
        // wide document gives 0.8.
        return binding.photoMixerView.getWidth() / project().getDocument().getWidth();
    }

    /**
     * Maps a document x into the coordinates of the canvas view's parent: at scale 0.8, x 200
     * becomes left + 160.
     */
    private float vx(float x) {
        return binding.photoMixerView.getLeft() + x * scale();
    }

    private float vy(float y) {
        return binding.photoMixerView.getTop() + y * scale();
    }

    /**
     * Arguments are x,y pairs, one pair per finger; finger i gets pointer id i.
     */
    private void touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Only a down event starts a new gesture time; the other events keep the previous one.
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // Meta state, button state, device id, edge flags and flags are 0; the x and y precision
        // are 1; the source is the touchscreen.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        // Sent to the frame around the canvas, so the event takes the same route through the frame
        // as a real touch there.
        binding.mixerFrame.dispatchTouchEvent(event);
        event.recycle();
        // Ten milliseconds pass after each event, so time-based gesture checks see the clock move.
        idle(10);
    }

    /**
     * Pointer index 1 is shifted into the action's index bits, so these mean the second finger
     * going down or up.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, vx(x), vy(y));
        touch(MotionEvent.ACTION_UP, vx(x), vy(y));
        // The 400 ms that follow exceed the double-tap timeout, so the next tap is not taken as
        // the second half of a double tap.
        idle(400);
    }

    /**
     * The nine matrix values in row-major order, as Matrix.getValues gives them.
     */
    private static float[] values(Layer layer) {
        float[] values = new float[9];
        layer.getGraphicalObject().mMatrix.getValues(values);
        return values;
    }

    /**
     * Draws the canvas view into a fresh bitmap of its size; subtracting getLeft and getTop from
     * vx and vy gives the pixel inside that view.
     */
    private int canvasPixel(float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(binding.photoMixerView.getWidth(), binding.photoMixerView.getHeight(), Bitmap.Config.ARGB_8888);
        binding.photoMixerView.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (vx(x) - binding.photoMixerView.getLeft()), (int) (vy(y) - binding.photoMixerView.getTop()));
    }

    /**
     * Window coordinates let rectangles of views with different parents be compared.
     */
    private Rect windowRect(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A tap where the user sees the view: the window hands it to whatever lies on top there. */
    private void tapThroughWindow(View view) {
        // One down and up pair at the centre, sent to the decor view rather than to the view
        // itself, so any view lying on top takes the tap.
        Rect rect = windowRect(view);
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(time, time, action, rect.exactCenterX(), rect.exactCenterY(), 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        idle(50);
    }

    /** The save button shows and lies over none of the editor's buttons, seek bars and panel. */
    private void assertSaveButtonCoversNoControl() {
        View fab = activity.findViewById(R.id.main_fab);
        assertTrue(fab.isShown());
        // Breadth first over the editor's view tree: children are appended while the list is still
        // being walked by index.
        List<View> views = new ArrayList<>(Arrays.asList(editor.getView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            for (int j = 0; view instanceof ViewGroup && j < ((ViewGroup) view).getChildCount(); j++) {
                views.add(((ViewGroup) view).getChildAt(j));
            }
            // Only shown buttons, seek bars and the panel container are checked against the save
            // button's window rectangle.
            if (view.isShown() && (view instanceof ImageButton || view instanceof SeekBar || view.getId() == R.id.photomixer_panel_container)) {
                assertFalse(Rect.intersects(windowRect(fab), windowRect(view)));
            }
        }
    }

    private View stripItem(int position) {
        // Position 0 is the top layer; the view holder is null if that row has not been laid out.
        return binding.listView.findViewHolderForAdapterPosition(position).itemView;
    }

    // -------- the jobs --------

    @Test
    public void tapOnTheCanvasOrInTheStripSelectsALayerAndATapOnTheSelectedOneDeselects() throws Exception {
        openEditor();
        MixablePhotoLayer photo = addMixable("photo.png", Color.RED);
        // The photo covers the document from x 100 to 300; the outline runs just outside it.
        int unselected = canvasPixel(97, 100);

        // Document (200, 100) is the centre of the photo, which is centred on the document.
        tap(200, 100);
        assertTrue(photo.isSelected());
        assertNotEquals(unselected, canvasPixel(97, 100));
        // The row's first child carries the selected state.
        assertTrue(((ViewGroup) stripItem(0)).getChildAt(0).isSelected());
        // The strip's picture has its style: it fills its square.
        ImageView stripPicture = (ImageView) ((ViewGroup) ((ViewGroup) stripItem(0)).getChildAt(0)).getChildAt(0);
        assertEquals(ImageView.ScaleType.CENTER_CROP, stripPicture.getScaleType());

        // A second tap on the selected photo deselects it, and the outline pixel returns to its
        // earlier colour.
        tap(200, 100);
        assertFalse(photo.isSelected());
        assertEquals(unselected, canvasPixel(97, 100));

        // The background is not touchable: a tap on it selects nothing, in the strip it is disabled.
        tap(50, 100);
        assertTrue(project().getSelectedLayers().isEmpty());
        // Position 1 is the background, below the photo.
        assertFalse(stripItem(1).isEnabled());
        stripItem(1).performClick();
        assertFalse(layers().getLast().isSelected());

        stripItem(0).performClick();
        assertTrue(photo.isSelected());
        stripItem(0).performClick();
        assertFalse(photo.isSelected());

        // After a cancelled touch, a slow tap on the selected photo still deselects it.
        tap(200, 100);
        // A down followed by a cancel leaves a gesture unfinished; the next press is held 50 ms
        // short of the long-press timeout, so its release counts as a slow tap and not a long
        // press.
        touch(MotionEvent.ACTION_DOWN, vx(200), vy(100));
        touch(MotionEvent.ACTION_CANCEL, vx(200), vy(100));
        idle(100);
        touch(MotionEvent.ACTION_DOWN, vx(200), vy(100));
        idle(ViewConfiguration.getLongPressTimeout() - 50);
        touch(MotionEvent.ACTION_UP, vx(200), vy(100));
        idle(400);
        assertFalse(photo.isSelected());
    }

    @Test
    public void dragPinchAndTwoFingerRotateMoveScaleAndRotateTheSelectedLayer() throws Exception {
        openEditor();
        MixablePhotoLayer photo = addMixable("photo.png", Color.RED);
        // The 200 wide photo is centred on the 400 wide document, so its left edge is at x 100.
        assertEquals(100f, values(photo)[Matrix.MTRANS_X], 0.01f);

        // A drag on the photo selects it and moves it by the distance in document units.
        touch(MotionEvent.ACTION_DOWN, vx(200), vy(100));
        // Offsets are given in view pixels, scale() times the document distance; the translation
        // then goes from 100 to 140, and y from 0 to 16.
        touch(MotionEvent.ACTION_MOVE, vx(200) + 40 * scale(), vy(100) + 16 * scale());
        touch(MotionEvent.ACTION_UP, vx(200) + 40 * scale(), vy(100) + 16 * scale());
        assertTrue(photo.isSelected());
        assertEquals(140f, values(photo)[Matrix.MTRANS_X], 0.5f);
        // y started at 0 because the photo is as tall as the document, 200.
        assertEquals(16f, values(photo)[Matrix.MTRANS_Y], 0.5f);

        // Pinch: two fingers on a line, 100 then 200 then 300 px apart, scale by 1.5 without
        // turning or dragging it.
        float cx = vx(200), cy = vy(100);
        touch(MotionEvent.ACTION_DOWN, cx - 50, cy);
        touch(SECOND_DOWN, cx - 50, cy, cx + 50, cy);
        touch(MotionEvent.ACTION_MOVE, cx - 100, cy, cx + 100, cy);
        touch(MotionEvent.ACTION_MOVE, cx - 150, cy, cx + 150, cy);
        touch(SECOND_UP, cx - 150, cy, cx + 150, cy);
        touch(MotionEvent.ACTION_UP, cx - 150, cy);
        // With the focus held, the new x translation is 200 - 1.5 * (200 - 140) = 110.
        float[] scaled = values(photo);
        assertEquals(1.5f, scaled[Matrix.MSCALE_X], 0.01f);
        assertEquals(0f, scaled[Matrix.MSKEW_Y], 0.001f);
        // The focus, document x 200, stays in place.
        assertEquals(200 - 1.5f * (200 - 140), scaled[Matrix.MTRANS_X], 0.5f);

        // Two fingers turning by 30 degrees at a constant distance rotate it by 30 degrees.
        double a = Math.toRadians(30);
        // The fingers start 100 px apart about (cx, cy) and turn at a 50 px radius, so the
        // distance between them stays the same.
        touch(MotionEvent.ACTION_DOWN, cx - 50, cy);
        touch(SECOND_DOWN, cx - 50, cy, cx + 50, cy);
        touch(MotionEvent.ACTION_MOVE, (float) (cx - 50 * Math.cos(a)), (float) (cy - 50 * Math.sin(a)),
                (float) (cx + 50 * Math.cos(a)), (float) (cy + 50 * Math.sin(a)));
        touch(SECOND_UP, (float) (cx - 50 * Math.cos(a)), (float) (cy - 50 * Math.sin(a)),
                (float) (cx + 50 * Math.cos(a)), (float) (cy + 50 * Math.sin(a)));
        touch(MotionEvent.ACTION_UP, (float) (cx - 50 * Math.cos(a)), (float) (cy - 50 * Math.sin(a)));
        float[] rotated = values(photo);
        // atan2(skewY, scaleX) gives the angle and hypot gives the scale: for 30 degrees at 1.5,
        // skewY is 0.75 and scaleX about 1.30.
        assertEquals(30.0, Math.toDegrees(Math.atan2(rotated[Matrix.MSKEW_Y], rotated[Matrix.MSCALE_X])), 0.5);
        assertEquals(1.5, Math.hypot(rotated[Matrix.MSCALE_X], rotated[Matrix.MSKEW_Y]), 0.01);
    }

    @Test
    public void theSeekBarsOfASelectedMixableLayerSetItsTransparencyAndMaskSize() throws Exception {
        openEditor();
        // The first child of the top container is the seek bar panel, which shows only while a
        // mixable layer is selected.
        View seekBarPanel = binding.topContainer.getChildAt(0);
        assertNotEquals(View.VISIBLE, seekBarPanel.getVisibility());
        MixablePhotoLayer photo = addMixable("photo.png", Color.RED);
        // Adding a photo does not select it, so the panel stays hidden.
        assertNotEquals(View.VISIBLE, seekBarPanel.getVisibility());

        tap(200, 100);
        assertEquals(View.VISIBLE, seekBarPanel.getVisibility());
        // Child 0 of the panel is the transparency bar and child 1 the mask size bar.
        SeekBar transparency = (SeekBar) ((ViewGroup) seekBarPanel).getChildAt(0);
        SeekBar maskSize = (SeekBar) ((ViewGroup) seekBarPanel).getChildAt(1);
        // The bars show the layer's values: alpha 0.55, mask size 0.45 shown inverted.
        assertEquals(55, transparency.getProgress());
        assertEquals(55, maskSize.getProgress());

        Bitmap mixed = ((MixableGraphicalObject) photo.getGraphicalObject()).currentBitmap;
        // At first the mask fades the corner pixel to full transparency.
        assertEquals(0, Color.alpha(mixed.getPixel(1, 1)));
        transparency.setProgress(20);
        // Progress 20 of 100 sets alpha 0.2.
        assertEquals(0.2f, photo.getAlphaPercentage(), 0.001f);
        // 0.2 of 255 is 51, less the mask's soft edge reaching the middle.
        assertEquals(51, Color.alpha(mixed.getPixel(100, 100)), 3);

        // At the full bar the mask no longer fades the edges.
        maskSize.setProgress(100);
        // The mask bar is the inverse of the size: progress 100 gives 0, just as 0.45 showed as
        // 55.
        assertEquals(0f, photo.getAlphaShapeSizePercentage(), 0.001f);
        // With no mask, the corner has the same alpha 51 as the centre.
        assertEquals(51, Color.alpha(mixed.getPixel(1, 1)));

        // A tap beside the photo deselects it, and the bars go.
        tap(50, 100);
        assertNotEquals(View.VISIBLE, seekBarPanel.getVisibility());
    }

    @Test
    public void theDeleteButtonRemovesTheSelectedLayers() throws Exception {
        openEditor();
        addMixable("photo.png", Color.RED);
        // The delete button is disabled while nothing is selected.
        assertFalse(binding.removeLayerButton.isEnabled());

        stripItem(0).performClick();
        idle(50);
        assertTrue(binding.removeLayerButton.isEnabled());
        binding.removeLayerButton.performClick();
        idle(50);

        // Only the background is left, and the strip shrinks to one row.
        assertEquals(1, layers().size());
        assertTrue(layers().getFirst() instanceof BackgroundLayer);
        assertEquals(1, binding.listView.getAdapter().getItemCount());
        assertFalse(binding.removeLayerButton.isEnabled());
    }

    /**
     * Idles first so that pending menu updates are applied before the item is read.
     */
    private MenuItem menuItem(int id) {
        idle(50);
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private String enabled() {
        // The flags in a fixed order (top, up, down, bottom, flip horizontal), joined into one
        // string for a single comparison.
        return Arrays.toString(new boolean[]{menuItem(R.id.photomixer_action_layer_top).isEnabled(),
                menuItem(R.id.photomixer_action_layer_up).isEnabled(),
                menuItem(R.id.photomixer_action_layer_down).isEnabled(),
                menuItem(R.id.photomixer_action_layer_bottom).isEnabled(),
                menuItem(R.id.photomixer_action_flip_horizontal).isEnabled()});
    }

    /**
     * Runs the item through the toolbar menu as a user's choice would.
     */
    private void choose(int id) {
        idle(50);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void theOptionsMenuReordersAndFlipsTheSelectedLayerWhereItsFlagsAllow() throws Exception {
        openEditor();
        MixablePhotoLayer lower = addMixable("photo.png", Color.RED);
        MixablePhotoLayer upper = addMixable("photo2.png", Color.GREEN);
        Layer background = layers().getLast();
        // Nothing is selected, so every action is off.
        assertEquals("[false, false, false, false, false]", enabled());

        // The lower photo sits just above the background: it can only go up.
        stripItem(1).performClick();
        assertEquals("[true, true, false, false, true]", enabled());
        // Down is disabled here, so choosing it leaves the order unchanged.
        choose(R.id.photomixer_action_layer_down);
        assertEquals(List.of(upper, lower, background), layers());

        // Top moves the photo first; now only down and bottom are on, with flip.
        choose(R.id.photomixer_action_layer_top);
        assertEquals(List.of(lower, upper, background), layers());
        assertEquals("[false, false, true, true, true]", enabled());
        // Bottom stops above the background, which stays last.
        choose(R.id.photomixer_action_layer_bottom);
        assertEquals(List.of(upper, lower, background), layers());
        // Up swaps the photo with its upper neighbour, and down swaps it back.
        choose(R.id.photomixer_action_layer_up);
        assertEquals(List.of(lower, upper, background), layers());
        choose(R.id.photomixer_action_layer_down);
        assertEquals(List.of(upper, lower, background), layers());

        // The flips negate the selected layer's scale on each axis and leave the other photo's
        // matrix as it was.
        choose(R.id.photomixer_action_flip_horizontal);
        assertEquals(-1f, values(lower)[Matrix.MSCALE_X], 0.001f);
        choose(R.id.photomixer_action_flip_vertical);
        assertEquals(-1f, values(lower)[Matrix.MSCALE_Y], 0.001f);
        assertEquals(1f, values(upper)[Matrix.MSCALE_X], 0.001f);
    }

    @Test
    public void theToggleShowsAndHidesTheBottomPanelWithItsIcon() throws Exception {
        openEditor();
        // The toggle is the fourth child of the row that holds the backgrounds button; that row
        // shows only once a photo has been added.
        ImageButton toggle = (ImageButton) ((ViewGroup) binding.backgroundsButton.getParent()).getChildAt(3);
        assertNotEquals(View.VISIBLE, ((View) toggle.getParent()).getVisibility());
        addMixable("photo.png", Color.RED);
        assertEquals(View.VISIBLE, ((View) toggle.getParent()).getVisibility());
        assertNotEquals(View.VISIBLE, binding.panelContainer.getVisibility());
        // The toggle's drawable is a GradientDrawable whose fill colour tells open from closed.
        int closed = ((GradientDrawable) toggle.getDrawable()).getColor().getDefaultColor();

        // Tapped where the user sees it, beside the save button.
        assertSaveButtonCoversNoControl();
        // The overlap check runs in both panel states, since opening the panel changes the layout.
        tapThroughWindow(toggle);
        assertEquals(View.VISIBLE, binding.panelContainer.getVisibility());
        int opened = ((GradientDrawable) toggle.getDrawable()).getColor().getDefaultColor();
        assertNotEquals(closed, opened);
        assertSaveButtonCoversNoControl();

        tapThroughWindow(toggle);
        assertNotEquals(View.VISIBLE, binding.panelContainer.getVisibility());
        assertEquals(closed, ((GradientDrawable) toggle.getDrawable()).getColor().getDefaultColor());
    }

    @Test
    public void saveRendersTheMixToATempPngAndOpensTheShareScreenOnIt() throws Exception {
        openEditor();
        addMixable("photo.png", Color.RED);

        // Save starts the render; executePendingBindings applies the data binding at once, so the
        // spinner's container is already visible.
        activity.findViewById(R.id.main_fab).performClick();
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, ((View) editor.getView().findViewById(R.id.processing_spinner).getParent()).getVisibility());

        // Waits for the share fragment, whose uriString argument holds the path of the written
        // file.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("shareFragment") != null);
        String path = activity.getSupportFragmentManager().findFragmentByTag("shareFragment").getArguments().getString("uriString");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(400, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // Beside the photo the background stays pure blue; at the centre, the red photo mixes with
        // the blue under it.
        assertEquals(Color.BLUE, saved.getPixel(50, 100));
        int mixed = saved.getPixel(200, 100);
        assertTrue(Color.red(mixed) > 100 && Color.blue(mixed) > 50);

        // The share screen has the button at root_layout's bottom end; back in the editor, the
        // editor's title and its place for the button come back.
        idle(500);
        // Expected: the button in the bottom-end corner of root_layout, inset by its bottom margin
        // on both the right and the bottom.
        View fab = activity.findViewById(R.id.main_fab);
        int margin = ((ViewGroup.MarginLayoutParams) fab.getLayoutParams()).bottomMargin;
        Rect root = windowRect(activity.findViewById(R.id.root_layout));
        assertEquals(new Rect(root.right - margin - fab.getWidth(), root.bottom - margin - fab.getHeight(),
                root.right - margin, root.bottom - margin), windowRect(fab));
        activity.onBackPressed();
        idle(500);
        // Back pops the share screen, and attach re-reads the editor that shows again.
        attach();
        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertSaveButtonCoversNoControl();
    }

    @Test
    public void theProjectLastsAcrossAConfigurationChangeAndAProcessRestart() throws Exception {
        openEditor();
        MixablePhotoLayer photo = addMixable("photo.png", Color.RED);
        tap(200, 100);
        ((SeekBar) ((ViewGroup) binding.topContainer.getChildAt(0)).getChildAt(0)).setProgress(20);
        // An emoticon, handed to the editor's loader callback as its loader gives it.
        Loader<BitmapLoader.ImageResult> emoticonLoader = new Loader<>(activity);
        // registerListener is what gives the bare Loader its id, here 1, before it is handed to
        // the callback.
        emoticonLoader.registerListener(1, (loader, data) -> { });
        Bitmap emoticon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        emoticon.eraseColor(Color.YELLOW);
        editor.onLoadFinished(emoticonLoader, new BitmapLoader.ImageResult(emoticon, 1, null));
        editor.onTextChanged(new Text.TextBuilder().setText("Hi").setFont("DejaVuSerif.ttf").setColor(Color.BLACK).build());
        idle(50);
        // The mixed pixel is kept to compare after the restart.
        int mixedBefore = ((MixableGraphicalObject) photo.getGraphicalObject()).currentBitmap.getPixel(100, 100);
        PhotoMixerProject before = project();
        // A copy, so the comparison does not depend on the project's own list.
        List<Layer> layersBefore = new LinkedList<>(before.getLayers());
        // Four layers from the top: text, emoticon, photo, background.
        assertEquals(4, layersBefore.size());

        // A configuration change keeps the very project.
        controller.recreate();
        activity = controller.get();
        idle(50);
        attach();
        // The very same instance survives the recreate; it is kept, not rebuilt.
        assertSame(before, project());
        assertEquals(4, binding.listView.getAdapter().getItemCount());

        // A process restart brings it back from its JSON, every layer whole.
        Bundle state = new Bundle();
        // Runs the lifecycle down so that saveInstanceState fills the bundle, then destroys the
        // activity.
        controller.pause().stop().saveInstanceState(state).destroy();
        // Writing the bundle into a Parcel and reading it back puts every entry through real
        // serialization, as across a process death.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // The app's class loader is set so its Parcelable classes can be read back.
        restored.setClassLoader(MainActivity.class.getClassLoader());
        // setup(restored) passes the bundle to the new activity's create and restore steps.
        controller = Robolectric.buildActivity(MainActivity.class).setup(restored);
        activity = controller.get();
        idle(50);
        attach();
        List<Layer> after = layers();
        assertEquals(4, after.size());
        for (int i = 0; i < 4; i++) {
            Layer old = layersBefore.get(i);
            Layer layer = after.get(i);
            // Each layer is a new object that matches the old one in class, matrix, touchability
            // and a sample pixel.
            assertNotSame(old, layer);
            assertEquals(old.getClass(), layer.getClass());
            assertEquals(old.getGraphicalObject().getClass(), layer.getGraphicalObject().getClass());
            assertEquals(Arrays.toString(values(old)), Arrays.toString(values(layer)));
            assertEquals(old.isTouchable(), layer.isTouchable());
            assertEquals(old.getGraphicalObject().mOriginalBitmap.getPixel(20, 20), layer.getGraphicalObject().mOriginalBitmap.getPixel(20, 20));
        }
        assertEquals("Hi", ((TextLayer) after.get(0)).getTextMetadata().getText());
        assertEquals(Color.YELLOW, after.get(1).getGraphicalObject().mOriginalBitmap.getPixel(5, 5));
        MixablePhotoLayer mixable = (MixablePhotoLayer) after.get(2);
        assertTrue(mixable.isSelected());
        assertEquals(0.2f, mixable.getAlphaPercentage(), 0.001f);
        assertEquals(mixedBefore, ((MixableGraphicalObject) mixable.getGraphicalObject()).currentBitmap.getPixel(100, 100));
        // The document width comes back as 400.
        assertEquals(400f, project().getDocument().getWidth(), 0f);

        // The restored layers are observed again: the strip follows a selection.
        stripItem(0).performClick();
        // Clicking the top row in the strip selects the text layer.
        idle(50);
        assertTrue(after.get(0).isSelected());
        assertTrue(((ViewGroup) stripItem(0)).getChildAt(0).isSelected());
    }

    @Test
    public void aNewBackgroundOfAnotherSizeRefitsTheView() throws Exception {
        openEditor();
        // The 400 x 200 document fits a 320 x 160 view here.
        assertEquals(320, binding.photoMixerView.getWidth());
        assertEquals(160, binding.photoMixerView.getHeight());

        // The 200 x 400 background is taller than it is wide, so the view now fills the frame's
        // height and takes half of it as its width.
        editor.onPicturePicked(new PictureInfo(png("tall.png", 200, 400, Color.GREEN).getPath()));
        waitFor(() -> project().getDocument().getHeight() == 400);
        idle(50);
        assertEquals(binding.mixerFrame.getHeight(), binding.photoMixerView.getHeight());
        assertEquals(binding.mixerFrame.getHeight() / 2, binding.photoMixerView.getWidth());
        // Document (100, 200) is the centre of the green picture.
        assertEquals(Color.GREEN, canvasPixel(100, 200));
    }
}
