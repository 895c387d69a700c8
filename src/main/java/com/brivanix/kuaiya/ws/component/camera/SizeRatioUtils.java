package com.brivanix.kuaiya.ws.component.camera;

import android.hardware.Camera;

/**
 * Ratios of camera sizes as the phone held upright shows them.
 */
public final class SizeRatioUtils {

    private SizeRatioUtils() {
    }

    /**
     * The short side over the long side, e.g. 0.75 for 640x480 and 0.5625 for 1280x720 (the
     * camera reports its sizes in landscape).
     */
    public static float getRatio(Camera.Size size) {
        int shortSide = Math.min(size.width, size.height);
        int longSide = Math.max(size.width, size.height);
        return (float) shortSide / longSide;
    }
}
