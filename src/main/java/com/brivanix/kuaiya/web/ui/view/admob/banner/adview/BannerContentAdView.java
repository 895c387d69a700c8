/*
 * Banner layout for native content ads: inflates native_ad_banner_content, binds logo, advertiser
 * and headline views to the ad view, and styles its action button.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseContentAdView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;

public class BannerContentAdView extends BaseContentAdView {

    public BannerContentAdView(Context context) {
        super(context);
    }

    public BannerContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Answers the base class's destroy hook with false.
     */
    @Override
    protected boolean needDestroyNativeContentAd() {
        return false;
    }

    /**
     * Unlike the app-install banner, this layout has no icon, store, price or rating views. The
     * advertiser text goes in tv_desc and the headline in tv_subtitle.
     */
    @Override
    protected void init(Context context) {
        FrameLayout.inflate(context, R.layout.native_ad_banner_content, this);

        mAdTagImageView = findViewById(R.id.iv_ad_tag);

        mAdView = findViewById(R.id.ad_content_view);
        mAdView.setLogoView(mAdView.findViewById(R.id.iv_logo));
        mAdView.setAdvertiserView(mAdView.findViewById(R.id.tv_desc));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.tv_subtitle));

        final WsButton actionButton = mAdView.findViewById(R.id.action_btn_content);
        // Uses the same horizontal padding and minimum width as the other small banners.
        actionButton.setPaddingHorizontal(10.0f);
        actionButton.setMinWidth(62);
        mAdView.setCallToActionView(actionButton);
    }

}
