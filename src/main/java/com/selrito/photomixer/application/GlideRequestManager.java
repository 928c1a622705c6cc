package com.selrito.photomixer.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that hands out {@link GlideRequestBuilder}s.
 */
public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(
            Glide glide,
            Lifecycle lifecycle,
            RequestManagerTreeNode treeNode,
            Context context
    ) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(
            Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public GlideRequestBuilder<Bitmap> b() {
        return (GlideRequestBuilder<Bitmap>) super.b();
    }

    @Override
    public GlideRequestBuilder<Drawable> c() {
        return (GlideRequestBuilder<Drawable>) super.c();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(final String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    protected void a(final RequestOptions requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideRequestOptions().apply(requestOptions));
        }
    }
}
