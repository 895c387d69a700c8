/*
 * SendBannerAdView variant that overrides inflateView without calling the parent's, so only
 * view_send_banner_ad2 is inflated and its content child is a SendBannerContentAdView2; all ad
 * handling still comes from BaseSenderAdView.
 */
package com.brivanix.kuaiya.ws.component.admob.send;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.appinstall.SendBannerAppAdView;
import com.brivanix.kuaiya.ws.component.admob.adview.content.SendBannerContentAdView2;

public class SendBannerAdView2 extends SendBannerAdView {

    public SendBannerAdView2(Context context) {
        this(context, null);
    }

    public SendBannerAdView2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SendBannerAdView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView(Context context) {
        inflate(context, R.layout.view_send_banner_ad2, this);
        mAppAdView = (SendBannerAppAdView) findViewById(R.id.sendbanner_app_adview);
        // Uses the same ids as the parent's layout, but the content child is cast to
        // SendBannerContentAdView2, so this layout must hold that class under
        // sendbanner_content_adview.
        mContentAdView = (SendBannerContentAdView2) findViewById(R.id.sendbanner_content_adview);
    }

}
