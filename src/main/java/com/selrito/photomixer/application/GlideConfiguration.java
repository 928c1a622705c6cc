/*
 * Configures Glide for the whole app. Requests decode by default into software ARGB_8888 bitmaps,
 * and the disk cache lives in the app's internal cache directory. Network loads of GlideUrl models
 * go through an OkHttp client with a 20-second connect timeout. Glide calls applyOptions and
 * registerComponents itself while building its singleton, and manifest parsing is switched off, so
 * only this annotated module is applied.
 */
package com.selrito.photomixer.application;

import android.content.Context;

import okhttp3.OkHttpClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

@GlideModule
public class GlideConfiguration extends AppGlideModule {
    @Override
    public void applyOptions(final Context context, final GlideBuilder builder) {
        // disallowHardwareConfig keeps decoded bitmaps in ordinary memory, so their pixels can be
        // read or drawn on a software canvas. PREFER_ARGB_8888 keeps alpha and full color depth
        // rather than falling back to RGB_565.
        builder.setDefaultRequestOptions(new RequestOptions().disallowHardwareConfig().format(DecodeFormat.PREFER_ARGB_8888));

        // The cache limit is 128 * 1024 * 1024 = 134,217,728 bytes.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 128 * 1024 * 1024));
    }

    @Override
    public void registerComponents(final Context context, final Glide glide, final Registry registry) {
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(20, TimeUnit.SECONDS);
        // replace, rather than append, makes this OkHttp loader the one Glide picks for GlideUrl
        // to InputStream loads. The client is built once here and shared by every such load.
        registry.replace(
                GlideUrl.class,
                InputStream.class,
                new OkHttpUrlLoader.Factory(
                        clientBuilder.build())
        );
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide modules are not looked up in the manifest.
        return false;
    }
}
