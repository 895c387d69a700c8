/*
 * Large content-ad banner: init binds the image, headline, advertiser and call-to-action views to
 * the ad view, and setMediaViewSize sizes the media view to nearly the full screen width.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseContentAdView;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;

public class BigBannerContentAdView extends BaseContentAdView {
    protected final String TAG = BigBannerContentAdView.class.getSimpleName();

    public BigBannerContentAdView(Context context) {
        super(context);
    }

    public BigBannerContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigBannerContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean needDestroyNativeContentAd() {
        return false;
    }

    @Override
    protected int getAdTagVectorId() {
        return R.drawable.admob_ad_tag_vector;
    }

    /**
     * The headline goes in tv_subtitle and the advertiser in tv_desc. The action view is bound as
     * it is, with no extra padding or width.
     */
    @Override
    protected void init(Context context) {
        FrameLayout.inflate(context, R.layout.native_ad_big_banner_content, this);

        mAdTagImageView = findViewById(R.id.iv_ad_tag);

        mAdView = findViewById(R.id.ad_content_view);
        mAdView.setImageView(mAdView.findViewById(R.id.iv_image));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.tv_subtitle));
        mAdView.setAdvertiserView(mAdView.findViewById(R.id.tv_desc));

        mAdView.setCallToActionView(mAdView.findViewById(R.id.action_btn_content));
    }

    /**
     * Sets width to the screen width minus two 12 dp margins, then height to width divided by
     * aspectRatio, truncated to an int. For a 1008 px width and a ratio of 2, that is 504 px. A
     * ratio of zero or less falls back to 180 dp.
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
