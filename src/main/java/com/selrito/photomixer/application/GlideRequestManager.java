/*
 * A RequestManager that hands out GlideRequestBuilders and always holds its default options as
 * GlideRequestOptions. as() is the only place where builders are constructed. The casts in
 * asBitmap, asDrawable and load(String) hold only if the superclass creates its builders through
 * the overridden as(). setRequestOptions converts plain options on the way in, so the builders'
 * instanceof checks find the subtype.
 */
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
        // Passes this manager to the builder so requests started from it follow this manager's
        // lifecycle.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(final String string) {
        // This returns a Drawable builder, so string loads default to Drawable unless asBitmap is
        // chosen first.
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    protected void setRequestOptions(final RequestOptions requestOptions) {
        // Options that are already GlideRequestOptions are stored as they are. Any other options
        // are copied into a new GlideRequestOptions via apply, keeping every setting.
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }
}
