// Stand-in for Google Mobile Ads' NativeAdOptions (com.google.android.gms.ads.formats), which Maven
// Central does not serve: the options a native ad request is made with.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    private final VideoOptions videoOptions;
    private final int adChoicesPlacement;
    private final int imageOrientation;

    private NativeAdOptions(Builder builder) {
        this.videoOptions = builder.videoOptions;
        this.adChoicesPlacement = builder.adChoicesPlacement;
        this.imageOrientation = builder.imageOrientation;
    }

    public static final class Builder {
        private VideoOptions videoOptions;
        // top right, the SDK's default corner
        private int adChoicesPlacement = 1;
        // any orientation
        private int imageOrientation = 0;

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        /** 0 top left, 1 top right, 2 bottom right, 3 bottom left. */
        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        /** 0 any, 1 portrait, 2 landscape. */
        public Builder setImageOrientation(int imageOrientation) {
            this.imageOrientation = imageOrientation;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
