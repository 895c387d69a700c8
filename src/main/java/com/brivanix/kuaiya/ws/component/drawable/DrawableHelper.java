package com.brivanix.kuaiya.ws.component.drawable;

import android.graphics.drawable.Drawable;

import lib.common.base.core.logic.drawable.DrawableLoader;

/**
 * Drawables of the app's resources for views: plain, vector, or tinted with a color resource.
 * Loading goes through DrawableLoader, so a tinted drawable is a mutated copy and other users of
 * the same resource keep their own state.
 */
public final class DrawableHelper {

    private DrawableHelper() {
    }

    public static Drawable getDrawable(int drawableRes) {
        return DrawableLoader.getDrawable(drawableRes);
    }

    /** A vector drawable resource, untinted. */
    public static Drawable getVector(int vectorRes) {
        return DrawableLoader.getDrawable(vectorRes);
    }

    public static Drawable getTintedDrawable(int drawableRes, int colorRes) {
        return DrawableLoader.getTintedDrawable(drawableRes, colorRes);
    }
}
