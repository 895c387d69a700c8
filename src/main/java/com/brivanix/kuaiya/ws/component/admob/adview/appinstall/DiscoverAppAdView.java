/*
 * Native app-install ad view for the discover screen. init inflates its layout and registers each
 * child view with the ad view held by BaseAppAdView: media, image, icon, headline, store, price,
 * star rating and call to action. It also keeps the ad-tag image and the rating text view.
 * setMediaViewSize makes the media view as wide as the screen minus 12dp on each side, and sets
 * its height from the ad's aspect ratio or falls back to 180dp. needDestroyNativeAppInstallAd
 * returns false.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.appinstall;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseAppAdView;
import com.google.android.gms.ads.formats.MediaView;

/**
 * 发现界面原生APP广告
 *
 */

public class DiscoverAppAdView extends BaseAppAdView {

    protected final String TAG = getClass().getSimpleName();

    ///
    ///构造方法
    ///
    public DiscoverAppAdView(Context context) {
        super(context);
    }

    public DiscoverAppAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoverAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    ///
    ///获取广告图标，总广告控件内的所有子控件
    ///
    @Override
    protected void init(Context context) {
        inflate(context, R.layout.admob_app_adview_discover, this);
        mAdView = findViewById(R.id.native_appinstall_adview);
        MediaView mediaView = mAdView.findViewById(R.id.mediaview_appad);
        mAdView.setMediaView(mediaView);
        View imgView = mAdView.findViewById(R.id.imageview_appad);
        mAdView.setImageView(imgView);
        mAdTagImageView = findViewById(R.id.imageview_adtag);
        mAdView.setIconView(mAdView.findViewById(R.id.imageview_appad_logo));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_appad_headline));
        mAdView.setStoreView(mAdView.findViewById(R.id.textview_appad_appstore));
        mAdView.setPriceView(mAdView.findViewById(R.id.textview_appad_price));
        mAdView.setStarRatingView(mAdView.findViewById(R.id.ratingbar_appad));
        mRatingTextView = mAdView.findViewById(R.id.textview_appad_rating);
        mAdView.setCallToActionView(mAdView.findViewById(R.id.button_appad_call_to_action));
    }

    ///
    ///获取广告标识图标
    ///
    @Override
    protected int getAdTagVectorId() {
        return R.drawable.vc_admob_ad_badge_teal;
    }

    ///
    ///设置图片像素
    ///
    @Override
    protected void setMediaViewSize(float aspectRatio, View mediaView) {
        // The cast requires the media view's parent in this layout to be a FrameLayout. Any other
        // parent type would throw ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        int w = ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(12) * 2;
        params.width = w;
        if (aspectRatio > 0) {
            // The ratio is width over height, so height equals width divided by the ratio.
            // Example: a width of 1000px and a ratio of 2.0 give 500px. A zero or negative ratio
            // takes the 180dp fallback instead.
            params.height = (int) (w / aspectRatio);
        } else {
            params.height = ScreenUtil.dpToPx(180);
        }
        mediaView.setLayoutParams(params);
    }

    ///
    ///检测是否需要销毁
    ///
    @Override
    protected boolean needDestroyNativeAppInstallAd() {
        return false;
    }
}
