// Stand-in for Google Mobile Ads' MediaView (com.google.android.gms.ads.formats), which Maven Central
// does not serve: the view a native ad's main image or video plays in. No ad loads in this build,
// so it stays empty.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
