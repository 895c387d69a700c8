/*
 * Large app-install banner whose main image spans the screen width minus margins. init binds the
 * image, a large icon, text and rating views to the ad view. setMediaViewSize sizes the media view
 * from the ad's aspect ratio.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseAppAdView;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;

public class BigBannerAppAdView extends BaseAppAdView {
    protected final String TAG = BigBannerAppAdView.class.getSimpleName();

    public BigBannerAppAdView(Context context) {
        super(context);
    }

    public BigBannerAppAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigBannerAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean needDestroyNativeAppInstallAd() {
        return false;
    }

    @Override
    protected int getAdTagVectorId() {
        return R.drawable.admob_ad_tag_vector;
    }

    /**
     * The action control is bound as a plain View with no button styling, unlike in the small
     * banners.
     */
    @Override
    protected void init(Context context) {
        FrameLayout.inflate(context, R.layout.native_ad_big_banner_app_install, this);

        mAdView = findViewById(R.id.ad_app_install_view);
        mAdView.setImageView(mAdView.findViewById(R.id.iv_banner));
        mAdTagImageView = findViewById(R.id.iv_ad_tag);
        mAdView.setIconView(mAdView.findViewById(R.id.iv_icon_big));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.tv_title));
        mAdView.setStoreView(mAdView.findViewById(R.id.tv_store));
        mAdView.setPriceView(mAdView.findViewById(R.id.tv_price));
        mAdView.setStarRatingView(mAdView.findViewById(R.id.rb_rating));
        mRatingTextView = mAdView.findViewById(R.id.tv_rating);

        final View actionTv = mAdView.findViewById(R.id.action_btn);
        mAdView.setCallToActionView(actionTv);
    }

    /**
     * Width is the screen width minus 12 dp on each side, and height follows the aspect ratio,
     * truncated by the int cast. On a 1080 px screen at density 3, width is 1080 - 72 = 1008 px,
     * and a ratio of 2 gives a height of 504 px. A ratio of zero or less gets a fixed 180 dp
     * instead. The media view's layout params must be FrameLayout params, or the cast throws.
     */
    @Override
    protected void setMediaViewSize(float aspectRatio, View mediaView) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        layoutParams.width = ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(12) * 2;
        if (aspectRatio > 0) {
            layoutParams.height = (int) (layoutParams.width / aspectRatio);
        } else {
            layoutParams.height = ScreenUtil.dpToPx(180);
        }
        mediaView.setLayoutParams(layoutParams);
    }
}
