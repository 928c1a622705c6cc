/*
 * The Application subclass whose onCreate runs the startup steps in a fixed order: leak detection,
 * analytics, ads, store setup and rating state. It also exposes process-wide static helpers for
 * preferences, the shared Gson instance, the analytics tracker and string decryption. The tracker
 * and cipher are created lazily under the class lock; the Gson instance is created lazily on first
 * call. KeyProvider reads its keys through decryptString, which depends on getCipherHelper.
 */
package com.selrito.photomixer.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.selrito.commons.util.AesCipher;
import com.selrito.common.util.BitmapDeserializer;
import com.selrito.common.util.BitmapSerializer;
import com.selrito.common.util.MatrixDeserializer;
import com.selrito.common.util.MatrixSerializer;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.selrito.common.util.StoreLinks;
import com.selrito.googletools.entity.RaterState;
import com.selrito.googletools.util.Market;
import com.selrito.photo.mixer.R;
import com.selrito.photomixer.model.BackgroundLayer;
import com.selrito.photomixer.model.ForegroundLayer;
import com.selrito.photomixer.model.GraphicalObject;
import com.selrito.photomixer.model.Layer;
import com.selrito.photomixer.model.MixableGraphicalObject;
import com.selrito.photomixer.model.MixablePhotoLayer;
import com.selrito.photomixer.model.PhotoLayer;
import com.selrito.photomixer.model.TextLayer;

import java.lang.reflect.Type;

public class XApplication extends Application {

    // Placeholder key bytes; the real key is supplied separately.
    public static final byte[] encryptionKey = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Stays null until setRunType is called; nothing in this class sets it.
     */
    private static RunType runType = null;
    private static Tracker tracker = null;
    /**
     * Created on first use in getCipherHelper from encryptionKey and the package name of the first
     * context passed in.
     */
    private static AesCipher cipherHelper;
    private static Gson gson;

    public static void setRunType(RunType runType) {
        XApplication.runType = runType;
    }

    private void initEntityTracking() {
        // RaterState.init must run before requireInstance; either key may be null when decryption
        // fails.
        RaterState.init(this);
        RaterState.requireInstance().setThresholdKey(KeyProvider.getSecondKey(this));
        RaterState.requireInstance().setDaysKey(KeyProvider.getFirstKey(this));
    }

    public static SharedPreferences getNonBackupablePreferences(Context context) {
        // The file name is the package name with the suffix appended, for example
        // "com.example.appnon_backupable_preference", kept apart from the default preferences
        // file.
        return context.getSharedPreferences(
                context.getPackageName() + "non_backupable_preference",
                Context.MODE_PRIVATE
        );
    }

    private void setupMarket() {
        Market.StoreConfig config = new Market.StoreConfig(Market.AppStore.GOOGLE, "");
        Market.init(config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initEntityTracking runs last. It decrypts keys through KeyProvider, which creates the
        // cipher on first use.
        initDependencies();
        initAnalytics();
        initAdMob();
        setupMarket();
        initEntityTracking();
    }

    public static SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void initDependencies() {
        // LeakCanary runs its heap analysis in a separate process that also creates this
        // Application. The early return skips only the install there, and the remaining onCreate
        // steps still run.
        if (com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        com.squareup.leakcanary.LeakCanary.install(this);
    }

    private void initAdMob() {
        // The string from StoreLinks.getWebLink is passed as the application-id argument.
        MobileAds.initialize(this, StoreLinks.getWebLink(this));
    }

    public static Gson getGson() {
        // Bitmap and Matrix each get a serializer and a deserializer registered separately.
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Bitmap.class, new BitmapSerializer());
            gsonBuilder.registerTypeAdapter(Bitmap.class, new BitmapDeserializer());
            gsonBuilder.registerTypeAdapter(Matrix.class, new MatrixSerializer());
            gsonBuilder.registerTypeAdapter(Matrix.class, new MatrixDeserializer());
            // RuntimeTypeAdapterFactory writes a type field holding each class's simple name and
            // reads it back, so a stored Layer comes back as its concrete subclass. A subclass
            // missing from this list cannot be serialized. The base classes are registered too, so
            // plain Layer and GraphicalObject objects round-trip.
            RuntimeTypeAdapterFactory<Layer> layerTypeFactory = RuntimeTypeAdapterFactory.of(Layer.class);
            layerTypeFactory.registerSubtype(Layer.class);
            layerTypeFactory.registerSubtype(PhotoLayer.class);
            layerTypeFactory.registerSubtype(ForegroundLayer.class);
            layerTypeFactory.registerSubtype(BackgroundLayer.class);
            layerTypeFactory.registerSubtype(MixablePhotoLayer.class);
            layerTypeFactory.registerSubtype(TextLayer.class);
            gsonBuilder.registerTypeAdapterFactory(layerTypeFactory);
            RuntimeTypeAdapterFactory<GraphicalObject> objectTypeFactory = RuntimeTypeAdapterFactory.of(GraphicalObject.class);
            objectTypeFactory.registerSubtype(GraphicalObject.class);
            objectTypeFactory.registerSubtype(MixableGraphicalObject.class);
            gsonBuilder.registerTypeAdapterFactory(objectTypeFactory);
            // TextLayer has no no-arg constructor; built through one of its own, it gets its observer list.
            gsonBuilder.registerTypeAdapter(TextLayer.class, new InstanceCreator<TextLayer>() {
                @Override
                public TextLayer createInstance(Type type) {
                    return new TextLayer(null);
                }
            });
            gson = gsonBuilder.create();
        }
        return gson;
    }

    private void initAnalytics() {
        GoogleAnalytics.getInstance(this);
    }

    public static RunType getRunType() {
        return runType;
    }

    public static void trackScreen(final Context context, String screenName) {
        // A null context returns quietly, so no screen view is sent.
        if (context == null) {
            return;
        }

        Tracker t = getTracker(context);
        t.setScreenName(screenName);
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    public static synchronized Tracker getTracker(Context context) {
        if (tracker == null) {
            // The application context keeps the cached tracker from holding an activity. Being
            // synchronized, the method creates at most one tracker.
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context.getApplicationContext());
            tracker = analytics.newTracker(R.xml.app_tracker);
        }
        return tracker;
    }

    public synchronized static AesCipher getCipherHelper(Context context) {
        if (cipherHelper == null) {
            // The package name from the first context fixes the cipher for the rest of the
            // process.
            cipherHelper = new AesCipher(encryptionKey, context.getPackageName());
        }
        return cipherHelper;
    }

    public synchronized static String decryptString(Context context, String input) {
        try {
            // The cipher's magic word is passed along with the input. Both methods lock
            // XApplication.class, and the lock is reentrant, so calling getCipherHelper here does
            // not block.
            return getCipherHelper(context).decrypt(input, getCipherHelper(context).getMagicWord());
        } catch (RuntimeException e) {
            // The key is a placeholder: a value that can't be read is absent.
            return null;
        }
    }

    /**
     * Kinds of app start, stored through setRunType and read back through getRunType.
     */
    public enum RunType {
        NORMAL,
        UPGRADE,
        NEW_USER
    }
}
