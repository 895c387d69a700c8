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

/**
 * Each override only narrows the return type so chained calls stay WsRequestOptions. A cast throws
 * ClassCastException if a superclass method returns an object of another type. WsRequestManager
 * uses the implicit no-argument constructor when wrapping other options.
 */
public final class WsRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public WsRequestOptions C() {
        // Unlike the other overrides, this returns this and ignores the superclass result.
        super.C();
        return (WsRequestOptions) this;
    }

    @Override
    public WsRequestOptions D() {
        return (WsRequestOptions) super.D();
    }

    @Override
    public WsRequestOptions E() {
        return (WsRequestOptions) super.E();
    }

    @Override
    public WsRequestOptions F() {
        return (WsRequestOptions) super.F();
    }

    @Override
    public WsRequestOptions b(boolean flag) {
        return (WsRequestOptions) super.b(flag);
    }

    /**
     * Narrowed clone, so a copy can be changed without touching this instance while keeping the
     * subtype.
     */
    @Override
    public WsRequestOptions clone() {
        return (WsRequestOptions) super.clone();
    }

    @Override
    public WsRequestOptions b(int value) {
        return (WsRequestOptions) super.b(value);
    }

    @Override
    public WsRequestOptions a(float sizeMultiplier) {
        return (WsRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    public WsRequestOptions a(DiskCacheStrategy diskCacheStrategy) {
        return (WsRequestOptions) super.a(diskCacheStrategy);
    }

    @Override
    public WsRequestOptions a(Priority priority) {
        return (WsRequestOptions) super.a(priority);
    }

    @Override
    public WsRequestOptions a(Drawable placeholderDrawable) {
        return (WsRequestOptions) super.a(placeholderDrawable);
    }

    @Override
    public WsRequestOptions a(boolean onlyRetrieveFromCache) {
        return (WsRequestOptions) super.a(onlyRetrieveFromCache);
    }

    @Override
    public WsRequestOptions a(int overrideWidth, int overrideHeight) {
        return (WsRequestOptions) super.a(overrideWidth, overrideHeight);
    }

    @Override
    public WsRequestOptions a(int resourceId) {
        return (WsRequestOptions) super.a(resourceId);
    }

    @Override
    public WsRequestOptions a(Key signature) {
        return (WsRequestOptions) super.a(signature);
    }

    @Override
    public <Y> WsRequestOptions a(Option<Y> option, Y value) {
        return (WsRequestOptions) super.a(option, value);
    }

    @Override
    public WsRequestOptions a(Class<?> decodeClass) {
        return (WsRequestOptions) super.a(decodeClass);
    }

    @Override
    public WsRequestOptions a(DecodeFormat format) {
        return (WsRequestOptions) super.a(format);
    }

    @Override
    public WsRequestOptions a(DownsampleStrategy strategy) {
        return (WsRequestOptions) super.a(strategy);
    }

    @Override
    public WsRequestOptions a(Transformation<Bitmap> transformation) {
        return (WsRequestOptions) super.a(transformation);
    }

    @Override
    public WsRequestOptions a(BaseRequestOptions<?> other) {
        return (WsRequestOptions) super.a(other);
    }

    @Override
    public WsRequestOptions a() {
        return (WsRequestOptions) super.a();
    }
}
