/*
 * Extends Glide's RequestOptions and redeclares its chaining option methods with WsRequestOptions
 * as the return type. Most overrides cast the object the superclass returns instead of returning
 * this. That matters when auto-clone is on, because option calls then return a changed copy. lock
 * returns this after super.lock(). WsRequestManager wraps any plain RequestOptions in this type
 * before storing it.
 */
package com.brivanix.kuaiya.ws.component.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class WsRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public WsRequestOptions lock() {
        super.lock();
        return this;
    }

    @Override
    public WsRequestOptions centerInside() {
        return (WsRequestOptions) super.centerInside();
    }

    @Override
    public WsRequestOptions dontTransform() {
        return (WsRequestOptions) super.dontTransform();
    }

    @Override
    public WsRequestOptions disallowHardwareConfig() {
        return (WsRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    public WsRequestOptions skipMemoryCache(boolean flag) {
        return (WsRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    public WsRequestOptions clone() {
        return (WsRequestOptions) super.clone();
    }

    @Override
    public WsRequestOptions placeholder(int value) {
        return (WsRequestOptions) super.placeholder(value);
    }

    @Override
    public WsRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (WsRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public WsRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (WsRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public WsRequestOptions priority(Priority priority) {
        return (WsRequestOptions) super.priority(priority);
    }

    @Override
    public WsRequestOptions placeholder(Drawable placeholderDrawable) {
        return (WsRequestOptions) super.placeholder(placeholderDrawable);
    }

    @Override
    public WsRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (WsRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    public WsRequestOptions override(int overrideWidth, int overrideHeight) {
        return (WsRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    /**
     * Square override: the same size is used for both width and height.
     */
    @Override
    public WsRequestOptions override(int size) {
        return (WsRequestOptions) super.override(size);
    }

    @Override
    public WsRequestOptions signature(Key signature) {
        return (WsRequestOptions) super.signature(signature);
    }

    @Override
    public <Y> WsRequestOptions set(Option<Y> option, Y value) {
        return (WsRequestOptions) super.set(option, value);
    }

    @Override
    public WsRequestOptions decode(Class<?> decodeClass) {
        return (WsRequestOptions) super.decode(decodeClass);
    }

    @Override
    public WsRequestOptions format(DecodeFormat format) {
        return (WsRequestOptions) super.format(format);
    }

    @Override
    public WsRequestOptions downsample(DownsampleStrategy strategy) {
        return (WsRequestOptions) super.downsample(strategy);
    }

    @Override
    public WsRequestOptions transform(Transformation<Bitmap> transformation) {
        return (WsRequestOptions) super.transform(transformation);
    }

    @Override
    public WsRequestOptions apply(BaseRequestOptions<?> other) {
        return (WsRequestOptions) super.apply(other);
    }

    @Override
    public WsRequestOptions autoClone() {
        return (WsRequestOptions) super.autoClone();
    }
}
