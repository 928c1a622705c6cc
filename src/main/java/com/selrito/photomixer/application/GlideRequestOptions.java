/*
 * Narrows the Glide RequestOptions setters so chains keep the GlideRequestOptions type. Each
 * override calls the superclass and casts its result, except lock, which returns this. The casts
 * rely on the superclass returning either this or a copy made by clone, which keeps the runtime
 * class. GlideRequestBuilder and GlideRequestManager convert any plain options into this type, so
 * their own casts succeed.
 */
package com.selrito.photomixer.application;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose builder methods return this type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Once auto-clone is on, a later setter on a locked instance returns a modified copy instead
     * of changing this one. Callers must therefore use the returned object, as GlideRequestBuilder
     * does when it assigns the result.
     */
    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    public final GlideRequestOptions lock() {
        // The superclass result is ignored and this is returned. In Glide, a locked instance
        // without auto-clone throws IllegalStateException on any further change.
        super.lock();
        return this;
    }

    @Override
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    public final GlideRequestOptions useAnimationPool(boolean useAnimation) {
        return (GlideRequestOptions) super.useAnimationPool(useAnimation);
    }

    @Override
    public final GlideRequestOptions disallowHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    public final GlideRequestOptions clone() {
        // The copy keeps this subclass, so its setters go on returning GlideRequestOptions.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        // sizeMultiplier scales the target size; Glide expects a value from 0 to 1, so 0.5 on a
        // 400-pixel view decodes at 200 pixels.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public final GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    public final GlideRequestOptions override(int width, int height) {
        // Fixes the decoded width and height in pixels in place of the target view's size, for
        // example 300 by 200.
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public final GlideRequestOptions signature(Key option) {
        // The signature key becomes part of the cache key, so changing it makes earlier cached
        // results miss.
        return (GlideRequestOptions) super.signature(option);
    }

    @Override
    public final <T> GlideRequestOptions set(
            Option<T> option,
            T value) {
        // The generic T ties value to the option's own type, so a mismatched value is rejected
        // when compiling.
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public final GlideRequestOptions decode(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public final GlideRequestOptions format(DecodeFormat decodeFormat) {
        // Sets the decode format per request, on top of the ARGB_8888 default that
        // GlideConfiguration installs.
        return (GlideRequestOptions) super.format(decodeFormat);
    }

    @Override
    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public final GlideRequestOptions
    transform(
            Transformation<Bitmap>
                    transformation) {
        // Applies a single bitmap transformation and replaces any earlier one, such as a
        // centerCrop set before it.
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public final GlideRequestOptions apply(RequestOptions requestOptions) {
        // Merges the other options into this one, with settings made in the argument overriding
        // those already present. This is how plain options become GlideRequestOptions elsewhere.
        return (GlideRequestOptions) super.apply(requestOptions);
    }
}
