package com.brivanix.kuaiya.ws.component.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import lib.ws.base.common.ui.DrawableTarget;

/**
 * Static shortcuts, each starting from WsGlide.get(context).c() and returning the builder for
 * further chaining.
 */
public final class GlideUtils {

    public static WsRequestBuilder<Drawable> loadResource(Context context, int resourceId) {
        // An int argument binds to a(int). It does not reach the Integer-taking loadResourceId
        // used in loadSizedResourceInto and loadResourceInto.
        return WsGlide.get(context).c().a(resourceId);
    }

    public static WsRequestBuilder<Drawable> centerCrop(Context context) {
        return WsGlide.get(context).c().centerCrop();
    }

    public static WsRequestBuilder<Drawable> fitCenter(Context context) {
        return WsGlide.get(context).c().fitCenter();
    }

    public static WsRequestBuilder<Drawable> circleCrop(Context context) {
        return WsGlide.get(context).c().circleCrop();
    }

    public static WsRequestBuilder<Drawable> dontAnimate(Context context) {
        return WsGlide.get(context).c().dontAnimate();
    }

    public static WsRequestBuilder<Drawable> dontTransition(Context context) {
        return WsGlide.get(context).c().dontTransition();
    }

    public static WsRequestBuilder<Drawable> noCrossFade(Context context) {
        return WsGlide.get(context).c().noCrossFade();
    }

    public static WsRequestBuilder<Drawable> skipMemoryCache(Context context) {
        return WsGlide.get(context).c().skipMemoryCache();
    }

    public static WsRequestBuilder<Drawable> loadWithSquareSize(Context context, int size) {
        return WsGlide.get(context).c().withSquareSize(size);
    }

    public static WsRequestBuilder<Drawable> loadResourceWithPlaceholder(Context context, int resourceId, Drawable drawable) {
        // The Drawable overload is applied to the builder that loadResource returns.
        return loadResource(context, resourceId).a(drawable);
    }

    public static WsRequestBuilder<Drawable> loadWithSizeOverride(Context context, int overrideWidth, int overrideHeight) {
        return WsGlide.get(context).c().withSize(overrideWidth, overrideHeight);
    }

    /**
     * Calls the a(int, int) override directly, while loadWithSizeOverride goes through
     * WsGlideExtension.applySize.
     */
    public static WsRequestBuilder<Drawable> loadWithSize(Context context, int width, int height) {
        return WsGlide.get(context).c().a(width, height);
    }

    public static WsRequestBuilder<Drawable> loadWithSizeAndPlaceholder(Context context, int width, int height,
                                                                        Drawable drawable) {
        return loadWithSize(context, width, height).a(drawable);
    }

    public static WsRequestBuilder<Drawable> asGif(Context context) {
        return WsGlide.get(context).c().asGif();
    }

    public static void loadSizedResourceInto(Context context, int width, int height, int resourceId, ImageView imageView) {
        WsGlide.get(context).c().a(width, height).loadResourceId(resourceId).a(imageView);
    }

    /**
     * A null placeholder skips the a(Drawable) call entirely. The builder is a raw type, so data
     * can be any object.
     */
    public static void loadInto(WsRequestBuilder requestBuilder, Object data, ImageView imageView, Drawable placeholderDrawable) {
        if (null != placeholderDrawable) {
            requestBuilder.a(data).a(placeholderDrawable).a(imageView);
        } else {
            requestBuilder.a(data).a(imageView);
        }
    }

    public static void loadResourceInto(WsRequestBuilder requestBuilder, int resourceId, ImageView imageView, Drawable placeholderDrawable) {
        if (null != placeholderDrawable) {
            requestBuilder.loadResourceId(resourceId).a(placeholderDrawable).a(imageView);
        } else {
            requestBuilder.loadResourceId(resourceId).a(imageView);
        }
    }

    /**
     * Each call wraps the callback in a new DrawableTarget instead of loading into an ImageView.
     */
    public static void loadResourceIntoTarget(WsRequestBuilder requestBuilder, int resourceId,
                                              DrawableTarget.Callback<Drawable> callback) {
        DrawableTarget<Drawable> drawableTarget = new DrawableTarget<>(callback);
        requestBuilder.loadResourceId(resourceId).a(drawableTarget);
    }

    public static void loadIntoTarget(WsRequestBuilder requestBuilder, Object data,
                                      DrawableTarget.Callback<Drawable> callback) {
        DrawableTarget<Drawable> drawableTarget = new DrawableTarget<>(callback);
        requestBuilder.a(data).a(drawableTarget);
    }

}
