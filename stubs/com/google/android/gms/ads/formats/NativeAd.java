// Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.formats), which Maven Central
// does not serve: the base of the native ad formats and their image asset. No ad loads in this
// build, so no instance is ever handed to the app.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
