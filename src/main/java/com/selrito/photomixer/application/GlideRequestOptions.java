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

    public final GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    public final GlideRequestOptions L() {
        super.L();
        return this;
    }

    @Override
    public final GlideRequestOptions M() {
        return (GlideRequestOptions) super.M();
    }

    @Override
    public final GlideRequestOptions N() {
        return (GlideRequestOptions) super.N();
    }

    @Override
    public final GlideRequestOptions O() {
        return (GlideRequestOptions) super.O();
    }

    @Override
    public final GlideRequestOptions b(boolean useAnimation) {
        return (GlideRequestOptions) super.b(useAnimation);
    }

    @Override
    public final GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @Override
    public final GlideRequestOptions f() {
        return (GlideRequestOptions) super.f();
    }

    @Override
    public final GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }

    @Override
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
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
    public final GlideRequestOptions a(int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    @Override
    public final GlideRequestOptions a(boolean skip) {
        return (GlideRequestOptions) super.a(skip);
    }

    @Override
    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public final GlideRequestOptions signature(Key option) {
        return (GlideRequestOptions) super.signature(option);
    }

    @Override
    public final <T> GlideRequestOptions set(
            Option<T> option,
            T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public final GlideRequestOptions decode(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public final GlideRequestOptions format(DecodeFormat decodeFormat) {
        return (GlideRequestOptions) super.format(decodeFormat);
    }

    @Override
    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public final GlideRequestOptions
    a(
            Transformation<Bitmap>
                    transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @Override
    public final GlideRequestOptions apply(RequestOptions requestOptions) {
        return (GlideRequestOptions) super.apply(requestOptions);
    }
}
