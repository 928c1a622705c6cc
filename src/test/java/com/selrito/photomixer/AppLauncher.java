/*
 * Boots the application in Robolectric, asks the package manager for the launch intent, and builds
 * the activity that intent names with that same intent. It then walks the window's decor view
 * depth first to print the visible text, and draws the same view into a bitmap that is written out
 * as a PNG. The NATIVE graphics mode makes draw() paint real pixels into that bitmap.
 */
package com.selrito.photomixer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: brings the app up in Robolectric as the launcher starts it, prints
 * the texts its window shows and writes a picture of it to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + application.getClass().getName());
        // The intent comes from the manifest's launcher entry, so the test follows whichever
        // activity the manifest names; getLaunchIntentForPackage gives null when there is none.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        String launcher = launch.getComponent().getClassName();
        Class<? extends Activity> activityClass = Class.forName(launcher).asSubclass(Activity.class);
        // setup() runs the activity through create, start, post-create, resume and visible, so the
        // window is laid out before its views are read.
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Each side is kept at least 1 because createBitmap rejects a zero width or height, which
        // an unmeasured decor view would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window picture: " + png.getAbsolutePath());
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree, and a TextView with
     * no text prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
