/*
 * Builds a unified native ad layout for the send screen. init inflates a layout, keeps the
 * container in mAdView, and registers the media, image, icon, headline, store, price, star rating
 * and call-to-action children found inside it. Because the field is used without a cast here, its
 * type already offers these setters. setMediaViewSize fills the screen width minus margins and
 * derives the height from the media aspect ratio.
 */
package com.brivanix.kuaiya.web.ui.view.admob.send;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;
import com.google.android.gms.ads.formats.MediaView;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;

public class SendUnifiedAdView extends BaseUnifiedAdView {

    protected final String TAG = SendUnifiedAdView.class.getSimpleName();

    public SendUnifiedAdView(Context context) {
        super(context);
    }

    public SendUnifiedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendUnifiedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        inflate(context, 2131427400, this);

        // The assignment must precede the setter calls, since each child is looked up within this
        // container.
        mAdView = findViewById(2131231074);
        mAdTagImageView = findViewById(2131230900);
        mAdView.setMediaView((MediaView) mAdView.findViewById(2131231063));
        mAdView.setImageView(mAdView.findViewById(2131230901));
        mAdView.setIconView(mAdView.findViewById(2131230903));
        mAdView.setHeadlineView(mAdView.findViewById(2131231181));
        mAdView.setStoreView(mAdView.findViewById(2131231180));
        mAdView.setPriceView(mAdView.findViewById(2131231182));
        mAdView.setStarRatingView(mAdView.findViewById(2131231100));
        mAdView.setCallToActionView(mAdView.findViewById(2131230801));
    }

    @Override
    protected int getAdTagVectorId() {
        return 2131165532;
    }

    @Override
    protected void setMediaViewSize(float mediaAspectRatio, View mediaView) {
        // The cast requires the media view's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        params.width = ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(12) * 2;
        // With a 720px screen at density 2, the width is 720 - 48 = 672. A ratio of 1.2 then gives
        // a height of 560. Non-positive or NaN ratios fall back to a fixed 180dp height.
        if (mediaAspectRatio > 0) {
            params.height = (int) (params.width / mediaAspectRatio);
        } else {
            params.height = ScreenUtil.dpToPx(180);
        }
        mediaView.setLayoutParams(params);
    }

    @Override
    protected boolean needDestroyNativeContentAd() {
        return false;
    }
}
