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

    GlideRequestBuilder(
            Glide glide,
            RequestManager requestManager,
            Class<TranscodeType> transcodeClass,
            Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public
    GlideRequestBuilder<TranscodeType> transitionOptions(RequestListener<TranscodeType> transition) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(transition);
    }

    public
    GlideRequestBuilder<TranscodeType> asCloned() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).cloneOptions();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).cloneOptions();
        }
        return this;
    }

    public
    GlideRequestBuilder<TranscodeType> asDontAnimate() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).dontAnimate();
        }
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    public
    GlideRequestBuilder<TranscodeType> placeholder(int placeholderId) {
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
        super.apply(requestOptions);
        return this;
    }

    @Override
    public
    GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> transitionOptions) {
        super.listener(transitionOptions);
        return this;
    }

    @Override
    public
    GlideRequestBuilder<TranscodeType> load(
            Object model) {
        super.load(model);
        return this;
    }

    @Override
    public
    GlideRequestBuilder<TranscodeType> load(
            String string) {
        super.load(string);
        return this;
    }
}
