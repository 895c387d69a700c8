/*
 * BaseSenderAdView built on view_send_banner_ad, supplying its send-banner app-install and content
 * child views; the base class loads the ad, picks which child to show and hides the other.
 */
package com.brivanix.kuaiya.ws.component.admob.send;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.appinstall.SendBannerAppAdView;
import com.brivanix.kuaiya.ws.component.admob.adview.content.SendBannerContentAdView;

public class SendBannerAdView extends BaseSenderAdView {

    public SendBannerAdView(Context context) {
        this(context, null);
    }

    public SendBannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SendBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView(Context context) {
        inflate(context, R.layout.view_send_banner_ad, this);
        // Inflated into this frame as root; the casts need these ids to hold SendBannerAppAdView
        // and SendBannerContentAdView, or a ClassCastException is thrown.
        mAppAdView = (SendBannerAppAdView) findViewById(R.id.sendbanner_app_adview);
        mContentAdView = (SendBannerContentAdView) findViewById(R.id.sendbanner_content_adview);
    }

}
