/*
 * Builds an app-install native ad layout for the send screen. init inflates a layout into this
 * view and keeps the ad container in mAdView. It then looks up each asset child (media, image,
 * icon, headline, store, price, star rating, call to action) inside that container and registers
 * it there, so every lookup depends on mAdView being assigned first. setMediaViewSize fits the
 * media child to the screen width minus side margins. getAdTagVectorId and
 * needDestroyNativeAppInstallAd hand fixed values to the base class.
 */
package com.brivanix.kuaiya.web.ui.view.admob.send;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseAppAdView;
import com.google.android.gms.ads.formats.MediaView;

import app.layout.DisplayUtils;

public class SendAppAdView extends BaseAppAdView {

    protected final String TAG = SendAppAdView.class.getSimpleName();

    public SendAppAdView(Context context) {
        super(context);
    }

    public SendAppAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        inflate(context, 2131427398, this);

        mAdView = findViewById(2131231072);
        mAdTagImageView = findViewById(2131230900);
        mAdView.setMediaView((MediaView) mAdView.findViewById(2131231063));
        mAdView.setImageView(mAdView.findViewById(2131230901));
        mAdView.setIconView(mAdView.findViewById(2131230903));
        mAdView.setHeadlineView(mAdView.findViewById(2131231181));
        mAdView.setStoreView(mAdView.findViewById(2131231180));
        mAdView.setPriceView(mAdView.findViewById(2131231182));
        mAdView.setStarRatingView(mAdView.findViewById(2131231100));
        // The rating text view is only stored in the base class field; unlike its neighbours, it
        // is not registered with the ad view.
        mRatingTextView = (TextView) mAdView.findViewById(2131231183);
        mAdView.setCallToActionView(mAdView.findViewById(2131230801));
    }

    @Override
    protected int getAdTagVectorId() {
        return 2131165532;
    }

    @Override
    protected void setMediaViewSize(float mediaAspectRatio, View mediaView) {
        // The cast requires the media view's parent to be a FrameLayout; params from any other
        // parent throw ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        params.width = DisplayUtils.getScreenSize().width - DisplayUtils.dpToPx(12) * 2;
        // The width is the screen minus 12dp per side, and the height follows the ratio. On a
        // 1080px screen at density 3, the width is 1080 - 36*2 = 1008, and a ratio of 1.6 gives a
        // height of 630. A zero, negative or NaN ratio fails the test and takes the fixed 180dp
        // height instead of dividing by it.
        if (mediaAspectRatio > 0) {
            params.height = (int) (params.width / mediaAspectRatio);
        } else {
            params.height = DisplayUtils.dpToPx(180);
        }
        mediaView.setLayoutParams(params);
    }

    @Override
    protected boolean needDestroyNativeAppInstallAd() {
        return false;
    }
}
