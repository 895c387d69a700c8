/*
 * Builds the second send-banner content ad by inflating the banner2 layout. It registers the logo,
 * advertiser, headline and call-to-action views with the NativeContentAdView, wired exactly as in
 * SendBannerContentAdView. Only the inflated layout differs, and no media view or media sizing is
 * involved.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseContentAdView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class SendBannerContentAdView2 extends BaseContentAdView {
    public SendBannerContentAdView2(Context context) {
        super(context);
    }

    public SendBannerContentAdView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendBannerContentAdView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean needDestroyNativeContentAd() {
        return false;
    }

    @Override
    protected void init(Context context) {
        inflate(context, R.layout.admob_content_adview_send_banner2, this);
        mAdTagImageView = (ImageView) findViewById(R.id.imageview_adtag);
        mAdView = (NativeContentAdView) findViewById(R.id.native_content_adview);
        // Lookups run inside mAdView, so it has to be resolved first. Each registration lets the
        // SDK put that asset into the view.
        mAdView.setLogoView(mAdView.findViewById(R.id.imageview_contentad_logo));
        mAdView.setAdvertiserView(mAdView.findViewById(R.id.textview_contentad_advertiser));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_contentad_headline));
        WsButton adButton = (WsButton) mAdView.findViewById(R.id.button_contentad_call_to_action);
        // The button gets its padding and minimum width before becoming the call-to-action view.
        adButton.setPaddingHorizontal(10F);
        adButton.setMinWidth(62);
        mAdView.setCallToActionView(adButton);
    }
}
