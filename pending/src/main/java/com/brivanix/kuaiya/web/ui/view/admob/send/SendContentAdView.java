/*
 * Builds a content native ad layout for the send screen. init inflates a layout, stores the
 * container in mAdView, and registers media, image, headline, advertiser and call-to-action
 * children found inside that container. setMediaViewSize stretches the media child across the
 * screen less margins and derives its height from the aspect ratio. The remaining overrides return
 * constants to the base class.
 */
package com.brivanix.kuaiya.web.ui.view.admob.send;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseContentAdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import app.layout.DisplayUtils;

public class SendContentAdView extends BaseContentAdView {

    public SendContentAdView(Context context) {
        super(context);
    }

    public SendContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        inflate(context, 2131427399, this);

        mAdTagImageView = findViewById(2131230900);
        // This must be assigned before the casts below, because every asset lookup searches this
        // container. If the id is absent, findViewById yields null and the first setter throws
        // NullPointerException. The field's declared type is wider, hence the repeated
        // NativeContentAdView casts.
        mAdView = findViewById(2131231073);
        ((NativeContentAdView) mAdView).setMediaView((MediaView) mAdView.findViewById(2131231064));
        ((NativeContentAdView) mAdView).setImageView(mAdView.findViewById(2131230910));
        ((NativeContentAdView) mAdView).setHeadlineView(mAdView.findViewById(2131231197));
        ((NativeContentAdView) mAdView).setAdvertiserView(mAdView.findViewById(2131231196));
        ((NativeContentAdView) mAdView).setCallToActionView(mAdView.findViewById(2131230805));
    }

    @Override
    protected int getAdTagVectorId() {
        return 2131165532;
    }

    @Override
    protected void setMediaViewSize(float mediaAspectRatio, View mediaView) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        params.width = DisplayUtils.getScreenSize().width - DisplayUtils.dpToPx(12) * 2;
        // A ratio of 2.0 on a 1008px width gives 504px. A zero or NaN ratio falls back to 180dp,
        // which avoids an infinite quotient being cast to int.
        if (mediaAspectRatio > 0) {
            params.height = (int) (params.width / mediaAspectRatio);
        } else {
            params.height = DisplayUtils.dpToPx(180);
        }
        mediaView.setLayoutParams(params);
    }

    @Override
    protected boolean needDestroyNativeContentAd() {
        return false;
    }
}
