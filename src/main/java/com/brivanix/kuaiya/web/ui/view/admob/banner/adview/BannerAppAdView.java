/*
 * Banner layout for native app-install ads: binds the inflated views to the ad view and styles its
 * action button.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseAppAdView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;

public class BannerAppAdView extends BaseAppAdView {

    public BannerAppAdView(Context context) {
        super(context);
    }

    public BannerAppAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor calls init directly here.
        init(context);
    }

    /**
     * Registers the icon, headline, store, price and star rating views with mAdView so the ad's
     * assets can be shown in them. The rating text view is kept in mRatingTextView rather than
     * registered.
     */
    @Override
    protected void init(Context context) {
        FrameLayout.inflate(context, R.layout.native_ad_banner_app_install, this);

        mAdView = findViewById(R.id.ad_app_install_view);
        mAdTagImageView = findViewById(R.id.iv_ad_tag);

        mAdView.setIconView(mAdView.findViewById(R.id.iv_icon));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.tv_title));
        mAdView.setStoreView(mAdView.findViewById(R.id.tv_store));
        mAdView.setPriceView(mAdView.findViewById(R.id.tv_price));
        mAdView.setStarRatingView(mAdView.findViewById(R.id.rb_rating));
        mRatingTextView = mAdView.findViewById(R.id.tv_rating);

        final WsButton actionButton = mAdView.findViewById(R.id.action_btn);

        // Gives the call-to-action button 10 of horizontal padding and a minimum width of 62, in
        // the units WsButton uses.
        actionButton.setPaddingHorizontal(10.0f);
        actionButton.setMinWidth(62);
        mAdView.setCallToActionView(actionButton);
    }

    /**
     * Answers the base class's destroy hook with false.
     */
    @Override
    protected boolean needDestroyNativeAppInstallAd() {
        return false;
    }
}
