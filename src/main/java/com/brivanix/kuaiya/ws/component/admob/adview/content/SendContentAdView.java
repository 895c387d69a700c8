/*
 * Shows a native content ad on the send screen by inflating its layout and registering the media,
 * image, headline, advertiser and call-to-action views with the NativeContentAdView. It also uses
 * the teal badge. Its media sizing matches the discover variant: full width less margins, with
 * height taken from the aspect ratio.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseContentAdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeContentAdView;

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
    protected int getAdTagVectorId() {
        return R.drawable.vc_admob_ad_badge_teal;
    }

    @Override
    protected boolean needDestroyNativeContentAd() {
        return false;
    }

    @Override
    protected void init(Context context) {
        inflate(context, R.layout.admob_content_adview_send, this);
        mAdTagImageView = (ImageView) findViewById(R.id.imageview_adtag);
        mAdView = (NativeContentAdView) findViewById(R.id.native_content_adview);
        // mAdView must be resolved before these lookups because each asset view is found inside
        // it.
        mAdView.setMediaView((MediaView) mAdView.findViewById(R.id.mediaview_contentad));
        mAdView.setImageView(mAdView.findViewById(R.id.imageview_contentad));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_contentad_headline));
        mAdView.setAdvertiserView(mAdView.findViewById(R.id.textview_contentad_advertiser));
        mAdView.setCallToActionView(mAdView.findViewById(R.id.button_contentad_call_to_action));
    }

    @Override
    protected void setMediaViewSize(float ratio, View mediaView) {
        // The media view's parent must be a FrameLayout, or this cast throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        // Subtracts 12dp per side. With 12dp = 36px on a 1080px-wide screen, the width is 1008px.
        lp.width = ScreenUtil.getInstance().screenWidth - 2 * ScreenUtil.dpToPx(12F);
        // A positive ratio such as 1.5 gives 1008 / 1.5 = 672px. Zero, negative or NaN ratios skip
        // this branch and use 180dp.
        if (ratio > 0) {
            lp.height = (int) (lp.width / ratio);
        } else {
            lp.height = ScreenUtil.dpToPx(180F);
        }
        mediaView.setLayoutParams(lp);
    }
}
