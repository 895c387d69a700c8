/*
 * Builds the send-banner content ad by inflating its layout and registering the logo, advertiser,
 * headline and call-to-action views with the NativeContentAdView. The call-to-action button is
 * given its padding and minimum width first. No media or image view is registered, and media
 * sizing is not overridden.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseContentAdView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class SendBannerContentAdView extends BaseContentAdView {
    public SendBannerContentAdView(Context context) {
        super(context);
    }

    public SendBannerContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendBannerContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean needDestroyNativeContentAd() {
        return false;
    }

    @Override
    protected void init(Context context) {
        inflate(context, R.layout.admob_content_adview_send_banner, this);
        mAdTagImageView = (ImageView) findViewById(R.id.imageview_adtag);
        mAdView = (NativeContentAdView) findViewById(R.id.native_content_adview);
        // These views are searched inside mAdView, so mAdView must be found before them. Each
        // registration lets the SDK fill and bind that asset.
        mAdView.setLogoView(mAdView.findViewById(R.id.imageview_contentad_logo));
        mAdView.setAdvertiserView(mAdView.findViewById(R.id.textview_contentad_advertiser));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_contentad_headline));
        WsButton adButton = (WsButton) mAdView.findViewById(R.id.button_contentad_call_to_action);
        // The WsButton is sized before it is handed over as the call-to-action view.
        adButton.setPaddingHorizontal(10F);
        adButton.setMinWidth(62);
        mAdView.setCallToActionView(adButton);
    }
}
