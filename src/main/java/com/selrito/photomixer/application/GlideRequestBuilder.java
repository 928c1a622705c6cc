/*
 * Narrows Glide's RequestBuilder so that chained calls keep returning GlideRequestBuilder. The
 * option methods first make sure the builder's requestOptions field holds a GlideRequestOptions,
 * then apply the change and store the returned object back into the field. The remaining overrides
 * delegate to the superclass and either return this or cast the superclass result. Instances come
 * from GlideRequestManager.as.
 */
package com.selrito.photomixer.application;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request builder whose option methods use {@link GlideRequestOptions}.
 *
 * @param <TranscodeType> The type of resource the request will attempt to decode.
 */
public class GlideRequestBuilder<TranscodeType>
        extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so builders are created only inside this package, in practice by
     * GlideRequestManager.as.
     */
    GlideRequestBuilder(
            Glide glide,
            RequestManager requestManager,
            Class<TranscodeType> transcodeClass,
            Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public
    GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    public
    GlideRequestBuilder<TranscodeType> autoClone() {
        // If the mutable options already are GlideRequestOptions, they are changed directly.
        // Otherwise the current options are copied into a fresh GlideRequestOptions through apply,
        // so the field gains the subtype without losing earlier settings. The result is assigned
        // because an auto-cloning options object may hand back a copy.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).autoClone();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).autoClone();
        }
        return this;
    }

    public
    GlideRequestBuilder<TranscodeType> dontAnimate() {
        // Same conversion as autoClone, so dontAnimate is applied to a GlideRequestOptions that
        // carries every earlier setting.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).dontAnimate();
        }
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The cast only narrows the return type so clones can be chained like the original
        // builder.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    public
    GlideRequestBuilder<TranscodeType> placeholder(int placeholderId) {
        // Same conversion as autoClone; the placeholder resource id is then stored on the options
        // used while the load is pending.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(placeholderId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(placeholderId);
        }
        return this;
    }

    @Override
    public
    GlideRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        // The superclass merges the given options into this builder's own. Its return value is
        // dropped and this is returned instead, so the subtype is kept.
        super.apply(requestOptions);
        return this;
    }

    @Override
    public
    GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        // The listener is handed to the superclass; returning this keeps the chain typed.
        super.listener(requestListener);
        return this;
    }

    @Override
    public
    GlideRequestBuilder<TranscodeType> load(
            Object model) {
        // Stores any model type the registered loaders accept, for example a GlideUrl, which goes
        // through the OkHttp loader.
        super.load(model);
        return this;
    }

    @Override
    public
    GlideRequestBuilder<TranscodeType> load(
            String string) {
        // The String overload is kept separate so string models resolve here rather than to
        // load(Object); both return this.
        super.load(string);
        return this;
    }
}
