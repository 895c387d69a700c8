/*
 * Static helpers that start a Drawable request from WsGlide.get(context), apply one option or
 * size, and return the builder. The returning helpers set no model, so the caller still has to
 * load one. The void helpers take a builder the caller has already configured, add the model and
 * an optional placeholder, and send the result to an ImageView or to a callback through a
 * DrawableTarget.
 */
package com.brivanix.kuaiya.ws.component.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import lib.ws.base.common.ui.DrawableTarget;

/**
 * Static shortcuts, each starting from WsGlide.get(context).asDrawable() and returning the builder for
 * further chaining.
 */
public final class GlideUtils {

    public static WsRequestBuilder<Drawable> loadResource(Context context, int size) {
        // The int is a square override size (SendAppAdapter passes its logo size). It does not
        // reach the Integer-taking loadResourceId used in loadSizedResourceInto and
        // loadResourceInto.
        return WsGlide.get(context).asDrawable().override(size);
    }

    public static WsRequestBuilder<Drawable> centerCrop(Context context) {
        return WsGlide.get(context).asDrawable().centerCrop();
    }

    public static WsRequestBuilder<Drawable> fitCenter(Context context) {
        return WsGlide.get(context).asDrawable().fitCenter();
    }

    public static WsRequestBuilder<Drawable> circleCrop(Context context) {
        return WsGlide.get(context).asDrawable().circleCrop();
    }

    public static WsRequestBuilder<Drawable> dontAnimate(Context context) {
        return WsGlide.get(context).asDrawable().dontAnimate();
    }

    public static WsRequestBuilder<Drawable> dontTransition(Context context) {
        return WsGlide.get(context).asDrawable().dontTransition();
    }

    public static WsRequestBuilder<Drawable> noCrossFade(Context context) {
        return WsGlide.get(context).asDrawable().noCrossFade();
    }

    public static WsRequestBuilder<Drawable> skipMemoryCache(Context context) {
        return WsGlide.get(context).asDrawable().skipMemoryCache();
    }

    /**
     * Sets the square size through WsGlideExtension.applySquareSize, while loadResource calls
     * override(size) directly.
     */
    public static WsRequestBuilder<Drawable> loadWithSquareSize(Context context, int size) {
        return WsGlide.get(context).asDrawable().withSquareSize(size);
    }

    public static WsRequestBuilder<Drawable> loadResourceWithPlaceholder(Context context, int size, Drawable drawable) {
        // The Drawable placeholder is applied to the builder that loadResource returns.
        return loadResource(context, size).placeholder(drawable);
    }

    public static WsRequestBuilder<Drawable> loadWithSizeOverride(Context context, int overrideWidth, int overrideHeight) {
        return WsGlide.get(context).asDrawable().withSize(overrideWidth, overrideHeight);
    }

    /**
     * Calls override(int, int) directly, while loadWithSizeOverride goes through
     * WsGlideExtension.applySize.
     */
    public static WsRequestBuilder<Drawable> loadWithSize(Context context, int width, int height) {
        return WsGlide.get(context).asDrawable().override(width, height);
    }

    public static WsRequestBuilder<Drawable> loadWithSizeAndPlaceholder(Context context, int width, int height,
                                                                        Drawable drawable) {
        // The placeholder is added on the same builder, after the width and height override.
        return loadWithSize(context, width, height).placeholder(drawable);
    }

    public static WsRequestBuilder<Drawable> asGif(Context context) {
        return WsGlide.get(context).asDrawable().asGif();
    }

    /**
     * Unlike the other void helpers, this one builds its own Drawable request instead of taking a
     * builder. The int id is boxed to Integer for loadResourceId.
     */
    public static void loadSizedResourceInto(Context context, int width, int height, int resourceId, ImageView imageView) {
        WsGlide.get(context).asDrawable().override(width, height).loadResourceId(resourceId).into(imageView);
    }

    /**
     * A null placeholder skips the placeholder(Drawable) call entirely. The builder is a raw type, so data
     * can be any object.
     */
    public static void loadInto(WsRequestBuilder requestBuilder, Object data, ImageView imageView, Drawable placeholderDrawable) {
        if (null != placeholderDrawable) {
            requestBuilder.load(data).placeholder(placeholderDrawable).into(imageView);
        } else {
            requestBuilder.load(data).into(imageView);
        }
    }

    /**
     * Follows the same placeholder rule as loadInto, but the id is boxed and passed to
     * loadResourceId, which calls the superclass load(Integer).
     */
    public static void loadResourceInto(WsRequestBuilder requestBuilder, int resourceId, ImageView imageView, Drawable placeholderDrawable) {
        if (null != placeholderDrawable) {
            requestBuilder.loadResourceId(resourceId).placeholder(placeholderDrawable).into(imageView);
        } else {
            requestBuilder.loadResourceId(resourceId).into(imageView);
        }
    }

    public static void loadResourceIntoTarget(WsRequestBuilder requestBuilder, int resourceId,
                                              DrawableTarget.Callback<Drawable> callback) {
        // Wrapping the callback in a DrawableTarget sends the loaded Drawable to the callback
        // instead of to a view. This helper takes no placeholder.
        DrawableTarget<Drawable> drawableTarget = new DrawableTarget<>(callback);
        requestBuilder.loadResourceId(resourceId).into(drawableTarget);
    }

    public static void loadIntoTarget(WsRequestBuilder requestBuilder, Object data,
                                      DrawableTarget.Callback<Drawable> callback) {
        DrawableTarget<Drawable> drawableTarget = new DrawableTarget<>(callback);
        // Works like loadResourceIntoTarget, but for any model that load(Object) accepts.
        requestBuilder.load(data).into(drawableTarget);
    }

}
