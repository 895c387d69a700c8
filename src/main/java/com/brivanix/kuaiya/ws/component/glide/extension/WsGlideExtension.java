package com.brivanix.kuaiya.ws.component.glide.extension;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * The named options of WsRequestBuilder. Each one is applied through the plain Glide options
 * (downsample, transform, set, ...) and never through the builder's method of the same name,
 * which WsRequestBuilder routes back here.
 */
public final class WsGlideExtension {

    private WsGlideExtension() {
    }

    /**
     * Decodes the model as an animated GIF.
     */
    public static BaseRequestOptions<?> applyGif(BaseRequestOptions<?> options) {
        return options.decode(GifDrawable.class);
    }

    /**
     * Scales the image to fill the target and crops what lies outside.
     */
    public static BaseRequestOptions<?> applyCenterCrop(BaseRequestOptions<?> options) {
        return options.downsample(DownsampleStrategy.CENTER_OUTSIDE).transform(new CenterCrop());
    }

    /**
     * Scales the image to fit inside the target, keeping its whole area.
     */
    public static BaseRequestOptions<?> applyFitCenter(BaseRequestOptions<?> options) {
        return options.downsample(DownsampleStrategy.FIT_CENTER).transform(new FitCenter());
    }

    /**
     * Crops the image to the circle inscribed in the target.
     */
    public static BaseRequestOptions<?> applyCircleCrop(BaseRequestOptions<?> options) {
        return options.downsample(DownsampleStrategy.CENTER_INSIDE).transform(new CircleCrop());
    }

    /**
     * Shows a GIF as its still first frame.
     */
    public static BaseRequestOptions<?> applyDontAnimate(BaseRequestOptions<?> options) {
        return options.set(GifOptions.DISABLE_ANIMATION, true);
    }

    /**
     * The loaded image replaces the placeholder at once, without a transition.
     */
    public static BaseRequestOptions<?> applyDontTransition(BaseRequestOptions<?> options) {
        if (options instanceof RequestBuilder) {
            return ((RequestBuilder<?>) options).transition(GenericTransitionOptions.withNoTransition());
        }
        // Plain options carry no transition; there is nothing to turn off.
        return options;
    }

    /**
     * No cross fade from the placeholder to the loaded image.
     */
    public static BaseRequestOptions<?> applyNoCrossFade(BaseRequestOptions<?> options) {
        return applyDontTransition(options);
    }

    public static BaseRequestOptions<?> applySkipMemoryCache(BaseRequestOptions<?> options) {
        return options.skipMemoryCache(true);
    }

    /**
     * Loads the image at size x size pixels.
     */
    public static BaseRequestOptions<?> applySquareSize(BaseRequestOptions<?> options, int size) {
        return options.override(size, size);
    }

    public static BaseRequestOptions<?> applySize(BaseRequestOptions<?> options, int width, int height) {
        return options.override(width, height);
    }
}
