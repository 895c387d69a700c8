// Stand-in for Google Mobile Ads' VideoController (com.google.android.gms.ads), which Maven Central
// does not serve: the video state of one native ad. As no ad loads in this build, a controller
// never gets video content.
package com.google.android.gms.ads;

public final class VideoController {
    private VideoLifecycleCallbacks callbacks;
    private boolean videoContent;
    private float aspectRatio;

    public boolean hasVideoContent() {
        return videoContent;
    }

    /** Width over height of the video, 0 without video content. */
    public float getAspectRatio() {
        return videoContent ? aspectRatio : 0f;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** As in the SDK, every callback is optional; the ones not overridden have no reaction. */
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoStart() {
            // no reaction unless overridden
        }

        public void onVideoPlay() {
            // no reaction unless overridden
        }

        public void onVideoPause() {
            // no reaction unless overridden
        }

        public void onVideoEnd() {
            // no reaction unless overridden
        }
    }
}
