/*
 * Banner layout for unified native ads: binds icon, headline, store, price and star rating views
 * to the ad view and supplies a vector ad tag.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;

public class BannerUnifiedAdView extends BaseUnifiedAdView {

    public BannerUnifiedAdView(Context context) {
        super(context);
    }

    public BannerUnifiedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerUnifiedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Uses the same view ids as the app-install banner but keeps no separate rating text view, so
     * only the star rating shows the rating.
     */
    @Override
    protected void init(Context context) {
        FrameLayout.inflate(context, R.layout.native_ad_banner_unified, this);

        mAdView = findViewById(R.id.ad_app_install_view);
        mAdTagImageView = findViewById(R.id.iv_ad_tag);

        mAdView.setIconView(mAdView.findViewById(R.id.iv_icon));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.tv_title));
        mAdView.setStoreView(mAdView.findViewById(R.id.tv_store));
        mAdView.setPriceView(mAdView.findViewById(R.id.tv_price));
        mAdView.setStarRatingView(mAdView.findViewById(R.id.rb_rating));

        final WsButton actionButton = mAdView.findViewById(R.id.action_btn);

        // The button gets padding 10 and minimum width 62, as in the other small banners.
        actionButton.setPaddingHorizontal(10.0f);
        actionButton.setMinWidth(62);
        mAdView.setCallToActionView(actionButton);
    }

    /**
     * Gives the base class a vector drawable for the ad tag image.
     */
    @Override
    protected int getAdTagVectorId() {
        return R.drawable.admob_ad_tag_vector;
    }
}
