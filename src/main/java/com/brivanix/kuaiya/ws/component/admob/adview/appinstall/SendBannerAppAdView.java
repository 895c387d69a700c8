/*
 * Compact banner-style native app-install ad for the send screen. init inflates the banner layout
 * and registers the icon, headline, store, price, star rating and call-to-action views with the ad
 * view; it registers no media or image view and has no setMediaViewSize override. It also keeps
 * the ad-tag image and the rating text view. The call-to-action WsButton gets its padding and
 * minimum width set before it is registered. needDestroyNativeAppInstallAd returns false.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.appinstall;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseAppAdView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;

/**
 * 发送界面原生Banner广告
 *
 */

public class SendBannerAppAdView extends BaseAppAdView {

    ///
    ///构造函数
    ///
    public SendBannerAppAdView(Context context) {
        super(context);
    }

    public SendBannerAppAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendBannerAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    ///
    ///初始化各个布局控件
    ///
    @Override
    protected void init(Context context) {
        inflate(context, R.layout.admob_app_adview_send_banner, this);
        mAdView = findViewById(R.id.native_appinstall_adview);
        mAdTagImageView = findViewById(R.id.imageview_adtag);
        mAdView.setIconView(mAdView.findViewById(R.id.imageview_appad_icon));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_appad_headline));
        mAdView.setStoreView(mAdView.findViewById(R.id.textview_appad_appstore));
        mAdView.setPriceView(mAdView.findViewById(R.id.textview_appad_price));
        mAdView.setStarRatingView(mAdView.findViewById(R.id.ratingbar_appad));

        mRatingTextView = mAdView.findViewById(R.id.textview_appad_rating);
        WsButton wsButton = mAdView.findViewById(R.id.button_appad_call_to_action);
        // Horizontal padding and a minimum width keep the narrow banner button readable. The units
        // are whatever WsButton and View use for these calls.
        wsButton.setPaddingHorizontal(10.0F);
        wsButton.setMinWidth(62);
        mAdView.setCallToActionView(wsButton);
    }

    ///
    ///是否需要销毁广告位
    ///
    @Override
    protected boolean needDestroyNativeAppInstallAd() {
        return false;
    }
}
