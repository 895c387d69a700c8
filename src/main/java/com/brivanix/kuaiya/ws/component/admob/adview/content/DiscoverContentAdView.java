/*
 * Shows a native content ad on the discover screen by inflating its own layout and registering
 * each asset view with the NativeContentAdView. The base class calls init and setMediaViewSize.
 * This subclass supplies the layout, the teal ad badge and the media sizing rule.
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

public class DiscoverContentAdView extends BaseContentAdView {
    protected final String TAG = getClass().getSimpleName();

    public DiscoverContentAdView(Context context) {
        super(context);
    }

    public DiscoverContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoverContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        inflate(context, R.layout.admob_content_adview_discover, this);
        mAdTagImageView = (ImageView) findViewById(R.id.imageview_adtag);
        mAdView = (NativeContentAdView) findViewById(R.id.native_content_adview);
        // Every asset view is looked up inside mAdView, so mAdView must be assigned first.
        // Registering a view lets the ad SDK bind that asset to it.
        mAdView.setMediaView((MediaView) mAdView.findViewById(R.id.mediaview_contentad));
        mAdView.setImageView(mAdView.findViewById(R.id.imageview_contentad));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_contentad_headline));
        mAdView.setAdvertiserView(mAdView.findViewById(R.id.textview_contentad_advertiser));
        mAdView.setCallToActionView(mAdView.findViewById(R.id.button_contentad_call_to_action));
    }

    @Override
    protected void setMediaViewSize(float ratio, View mediaView) {
        // The cast holds only while the media view sits in a FrameLayout; any other parent throws
        // ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        // Leaves a 12dp margin on each side. On a 1080px screen where 12dp is 36px, the width is
        // 1080 - 72 = 1008px.
        lp.width = ScreenUtil.getInstance().screenWidth - 2 * ScreenUtil.dpToPx(12F);
        // Height follows the aspect ratio: 1008 / 1.91 truncates to 527px. A zero, negative or NaN
        // ratio fails this test and gets a fixed 180dp.
        if (ratio > 0) {
            lp.height = (int) (lp.width / ratio);
        } else {
            lp.height = ScreenUtil.dpToPx(180F);
        }
        mediaView.setLayoutParams(lp);
    }

}
