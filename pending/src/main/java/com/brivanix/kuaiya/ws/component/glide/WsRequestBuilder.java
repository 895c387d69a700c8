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

/**
 * Builder that keeps its own type through chains. Overrides narrow the superclass return types.
 * The named helpers delegate to WsGlideExtension and cast its result back.
 */
public class WsRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {


    /**
     * Package-private. Instances come from WsRequestManager.a(Class), which passes itself as
     * requestManager.
     */
    WsRequestBuilder(Glide glide, RequestManager requestManager,
                     Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    /**
     * The cast throws ClassCastException if WsGlideExtension returns a builder of another type.
     * The same holds for the helpers below.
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

    public WsRequestBuilder<TranscodeType> dontAnimate() {
        return (WsRequestBuilder<TranscodeType>) WsGlideExtension.applyDontAnimate(this);
    }

    public WsRequestBuilder<TranscodeType> dontTransition() {
        return (WsRequestBuilder<TranscodeType>) WsGlideExtension.applyDontTransition(this);
    }

    public WsRequestBuilder<TranscodeType> noCrossFade() {
        return (WsRequestBuilder<TranscodeType>) WsGlideExtension.applyNoCrossFade(this);
    }

    public WsRequestBuilder<TranscodeType> skipMemoryCache() {
        return (WsRequestBuilder<TranscodeType>) WsGlideExtension.applySkipMemoryCache(this);
    }

    /**
     * withSquareSize and withSize go through WsGlideExtension. The a(int, int) override below goes
     * straight to the superclass instead.
     */
    public WsRequestBuilder<TranscodeType> withSquareSize(int size) {
        return (WsRequestBuilder<TranscodeType>) WsGlideExtension.applySquareSize(this, size);
    }

    @Override
    public WsRequestBuilder<TranscodeType> D() {
        return (WsRequestBuilder<TranscodeType>) super.D();
    }


    @Override
    public WsRequestBuilder<TranscodeType> E() {
        return (WsRequestBuilder<TranscodeType>) super.E();
    }

    @Override
    public WsRequestBuilder<TranscodeType> F() {
        return (WsRequestBuilder<TranscodeType>) super.F();
    }

    public WsRequestBuilder<TranscodeType> withSize(int width, int height) {
        return (WsRequestBuilder<TranscodeType>) WsGlideExtension.applySize(this, width, height);
    }


    @Override
    public WsRequestBuilder<TranscodeType> b(boolean flag) {
        return (WsRequestBuilder<TranscodeType>) super.b(flag);
    }

    @Override
    public WsRequestBuilder<TranscodeType> b(int value) {
        return (WsRequestBuilder<TranscodeType>) super.b(value);
    }



    @Override
    public WsRequestBuilder<TranscodeType> clone() {
        return (WsRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Delegates to the superclass b() and casts the result. The GIF preview calls it right after
     * loadString.
     */
    public WsRequestBuilder<TranscodeType> toBitmap() {
        return (WsRequestBuilder<TranscodeType>) super.b();
    }

    @Override
    public WsRequestBuilder<TranscodeType> a(float sizeMultiplier) {
        return (WsRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    @Override
    public WsRequestBuilder<TranscodeType> a(DiskCacheStrategy diskCacheStrategy) {
        return (WsRequestBuilder<TranscodeType>) super.a(diskCacheStrategy);
    }

    @Override
    public WsRequestBuilder<TranscodeType> a(Priority priority) {
        return (WsRequestBuilder<TranscodeType>) super.a(priority);
    }

    @Override
    public WsRequestBuilder<TranscodeType> a(Drawable placeholderDrawable) {
        return (WsRequestBuilder<TranscodeType>) super.a(placeholderDrawable);
    }

    @Override
    public WsRequestBuilder<TranscodeType> a(boolean onlyRetrieveFromCache) {
        return (WsRequestBuilder<TranscodeType>) super.a(onlyRetrieveFromCache);
    }

    @Override
    public WsRequestBuilder<TranscodeType> a(int overrideWidth, int overrideHeight) {
        return (WsRequestBuilder<TranscodeType>) super.a(overrideWidth, overrideHeight);
    }

    @Override
    public WsRequestBuilder<TranscodeType> a(int resourceId) {
        return (WsRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    @Override
    public WsRequestBuilder<TranscodeType> a(Key signature) {
        return (WsRequestBuilder<TranscodeType>) super.a(signature);
    }

    @Override
    public <Y> WsRequestBuilder<TranscodeType> a(Option<Y> option, Y value) {
        return (WsRequestBuilder<TranscodeType>) super.a(option, value);
    }

    @Override
    public WsRequestBuilder<TranscodeType> a(Class<?> decodeClass) {
        return (WsRequestBuilder<TranscodeType>) super.a(decodeClass);
    }

    @Override
    public WsRequestBuilder<TranscodeType> a(DecodeFormat format) {
        return (WsRequestBuilder<TranscodeType>) super.a(format);
    }

    @Override
    public WsRequestBuilder<TranscodeType> a(DownsampleStrategy strategy) {
        return (WsRequestBuilder<TranscodeType>) super.a(strategy);
    }

    @Override
    public WsRequestBuilder<TranscodeType> a(Transformation<Bitmap> transformation) {
        return (WsRequestBuilder<TranscodeType>) super.a(transformation);
    }

    @Override
    public WsRequestBuilder<TranscodeType> a(BaseRequestOptions<?> other) {
        return (WsRequestBuilder<TranscodeType>) super.a(other);
    }




    /**
     * These four return this rather than the superclass result, so the chain always continues on
     * this instance.
     */
    @Override
    public WsRequestBuilder<TranscodeType> a(
            RequestListener<TranscodeType> requestListener) {
        super.a(requestListener);
        return (WsRequestBuilder<TranscodeType>) this;
    }

    @Override
    public WsRequestBuilder<TranscodeType> a(Object model) {
        super.a(model);
        return (WsRequestBuilder<TranscodeType>) this;
    }

    @Override
    public WsRequestBuilder<TranscodeType> a(String uri) {
        super.a(uri);
        return (WsRequestBuilder<TranscodeType>) this;
    }

    @Override
    public WsRequestBuilder<TranscodeType> a(File file) {
        super.a(file);
        return (WsRequestBuilder<TranscodeType>) this;
    }

    /**
     * Loads the resource with the given id.
     *
     * @param resourceId A resource id representing the resource to load.
     */
    public WsRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
        return (WsRequestBuilder<TranscodeType>) super.a(resourceId);
    }

}
