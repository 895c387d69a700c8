/*
 * Extends Glide's RequestBuilder so that option and load calls return WsRequestBuilder and a chain
 * keeps this type. It adds shortcuts such as asGif, centerCrop and withSize, which pass the
 * builder to WsGlideExtension and cast back what it returns. The option overrides cast whatever
 * object the superclass returns, while listener and the three load overrides return this.
 */
package com.brivanix.kuaiya.ws.component.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.brivanix.kuaiya.ws.component.glide.extension.WsGlideExtension;

import java.io.File;

public class WsRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {


    /**
     * Package-private. Instances come from WsRequestManager.as(Class), which passes itself as
     * requestManager.
     */
    WsRequestBuilder(Glide glide, RequestManager requestManager,
                     Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    /**
     * The extension's result is cast back, which succeeds only as long as WsGlideExtension returns
     * a WsRequestBuilder.
     */
    public WsRequestBuilder<TranscodeType> asGif() {
        return (WsRequestBuilder<TranscodeType>) WsGlideExtension.applyGif(this);
    }

    public WsRequestBuilder<TranscodeType> centerCrop() {
        return (WsRequestBuilder<TranscodeType>) WsGlideExtension.applyCenterCrop(this);
    }

    public WsRequestBuilder<TranscodeType> fitCenter() {
        return (WsRequestBuilder<TranscodeType>) WsGlideExtension.applyFitCenter(this);
    }

    public WsRequestBuilder<TranscodeType> circleCrop() {
        return (WsRequestBuilder<TranscodeType>) WsGlideExtension.applyCircleCrop(this);
    }

    /**
     * Goes through WsGlideExtension.applyDontAnimate, while toBitmap calls the superclass
     * dontAnimate directly.
     */
    public WsRequestBuilder<TranscodeType> dontAnimate() {
        return (WsRequestBuilder<TranscodeType>) WsGlideExtension.applyDontAnimate(this);
    }

    public WsRequestBuilder<TranscodeType> dontTransition() {
        return (WsRequestBuilder<TranscodeType>) WsGlideExtension.applyDontTransition(this);
    }

    public WsRequestBuilder<TranscodeType> noCrossFade() {
        return (WsRequestBuilder<TranscodeType>) WsGlideExtension.applyNoCrossFade(this);
    }

    /**
     * The no-argument form goes through WsGlideExtension, while skipMemoryCache(boolean) below
     * goes straight to the superclass.
     */
    public WsRequestBuilder<TranscodeType> skipMemoryCache() {
        return (WsRequestBuilder<TranscodeType>) WsGlideExtension.applySkipMemoryCache(this);
    }

    /**
     * withSquareSize and withSize go through WsGlideExtension. The override(int, int) method below goes
     * straight to the superclass instead.
     */
    public WsRequestBuilder<TranscodeType> withSquareSize(int size) {
        return (WsRequestBuilder<TranscodeType>) WsGlideExtension.applySquareSize(this, size);
    }

    @Override
    public WsRequestBuilder<TranscodeType> centerInside() {
        return (WsRequestBuilder<TranscodeType>) super.centerInside();
    }


    @Override
    public WsRequestBuilder<TranscodeType> dontTransform() {
        return (WsRequestBuilder<TranscodeType>) super.dontTransform();
    }

    @Override
    public WsRequestBuilder<TranscodeType> disallowHardwareConfig() {
        return (WsRequestBuilder<TranscodeType>) super.disallowHardwareConfig();
    }

    public WsRequestBuilder<TranscodeType> withSize(int width, int height) {
        return (WsRequestBuilder<TranscodeType>) WsGlideExtension.applySize(this, width, height);
    }


    @Override
    public WsRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (WsRequestBuilder<TranscodeType>) super.skipMemoryCache(flag);
    }

    @Override
    public WsRequestBuilder<TranscodeType> placeholder(int value) {
        return (WsRequestBuilder<TranscodeType>) super.placeholder(value);
    }



    @Override
    public WsRequestBuilder<TranscodeType> clone() {
        // The copy carries this builder's options and can be changed without affecting the
        // original.
        return (WsRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Delegates to the superclass dontAnimate(), which decodes a GIF as its still first frame, and
     * casts the result. The GIF preview calls it right after loadString.
     */
    public WsRequestBuilder<TranscodeType> toBitmap() {
        return (WsRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @Override
    public WsRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (WsRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public WsRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (WsRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public WsRequestBuilder<TranscodeType> priority(Priority priority) {
        return (WsRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public WsRequestBuilder<TranscodeType> placeholder(Drawable placeholderDrawable) {
        return (WsRequestBuilder<TranscodeType>) super.placeholder(placeholderDrawable);
    }

    @Override
    public WsRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (WsRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    public WsRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        return (WsRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public WsRequestBuilder<TranscodeType> override(int size) {
        // Square form, with width and height both set to size. GlideUtils.loadResource passes a
        // logo size here.
        return (WsRequestBuilder<TranscodeType>) super.override(size);
    }

    @Override
    public WsRequestBuilder<TranscodeType> signature(Key signature) {
        return (WsRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @Override
    public <Y> WsRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (WsRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public WsRequestBuilder<TranscodeType> decode(Class<?> decodeClass) {
        return (WsRequestBuilder<TranscodeType>) super.decode(decodeClass);
    }

    @Override
    public WsRequestBuilder<TranscodeType> format(DecodeFormat format) {
        return (WsRequestBuilder<TranscodeType>) super.format(format);
    }

    @Override
    public WsRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (WsRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public WsRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (WsRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public WsRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> other) {
        return (WsRequestBuilder<TranscodeType>) super.apply(other);
    }




    /**
     * The superclass result is not passed on. Returning this keeps the WsRequestBuilder type for
     * the rest of the chain.
     */
    @Override
    public WsRequestBuilder<TranscodeType> listener(
            RequestListener<TranscodeType> requestListener) {
        super.listener(requestListener);
        return this;
    }

    @Override
    public WsRequestBuilder<TranscodeType> load(Object model) {
        super.load(model);
        return this;
    }

    @Override
    public WsRequestBuilder<TranscodeType> load(String uri) {
        super.load(uri);
        return this;
    }

    @Override
    public WsRequestBuilder<TranscodeType> load(File file) {
        super.load(file);
        return this;
    }

    /**
     * Loads the resource with the given id.
     *
     * @param resourceId A resource id representing the resource to load.
     */
    public WsRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
        // The Integer parameter makes super.load bind to the superclass load(Integer), and callers
        // that pass an int are boxed. Unlike the other load methods, this one returns the cast
        // superclass result instead of this.
        return (WsRequestBuilder<TranscodeType>) super.load(resourceId);
    }

}
