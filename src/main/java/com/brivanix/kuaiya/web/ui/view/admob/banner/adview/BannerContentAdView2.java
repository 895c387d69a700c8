/*
 * Content-ad banner that inflates native_ad_banner_content2 and binds the same view ids as
 * BannerContentAdView, so the two differ only in layout file.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseContentAdView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;

public class BannerContentAdView2 extends BaseContentAdView {

    public BannerContentAdView2(Context context) {
        super(context);
    }

    public BannerContentAdView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerContentAdView2(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Relies on native_ad_banner_content2 containing ad_content_view, iv_ad_tag, iv_logo, tv_desc,
     * tv_subtitle and action_btn_content. If ad_content_view or action_btn_content is missing, the
     * calls on it throw a NullPointerException.
     */
    @Override
    protected void init(Context context) {
        FrameLayout.inflate(context, R.layout.native_ad_banner_content2, this);

        mAdTagImageView = findViewById(R.id.iv_ad_tag);
        mAdView = findViewById(R.id.ad_content_view);
        mAdView.setLogoView(mAdView.findViewById(R.id.iv_logo));
        mAdView.setAdvertiserView(mAdView.findViewById(R.id.tv_desc));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.tv_subtitle));

        final WsButton actionButton = mAdView.findViewById(R.id.action_btn_content);
        // The action button gets 10 of horizontal padding and a minimum width of 62, matching the
        // other small banners.
        actionButton.setPaddingHorizontal(10.0f);
        actionButton.setMinWidth(62);
        mAdView.setCallToActionView(actionButton);
    }

}
