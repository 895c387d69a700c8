package com.brivanix.kuaiya.ws.base.drawable;

import android.graphics.drawable.Drawable;

/**
 * Drawable measurements.
 */
public class DrawableUtils {

    /**
     * Width over height of the drawable's intrinsic size, as the ad views size their image by
     * (like VideoController.getAspectRatio); 0 when the height is unknown.
     */
    public static float getRatio(Drawable drawable) {
        int height = drawable.getIntrinsicHeight();
        if (height <= 0) {
            return 0;
        }
        return (float) drawable.getIntrinsicWidth() / height;
    }
}
