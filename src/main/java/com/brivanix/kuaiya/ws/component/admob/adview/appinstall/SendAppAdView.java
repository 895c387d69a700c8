/*
 * Native app-install ad view for the send screen. Its setup matches the discover ad, but it
 * inflates the send layout. init finds the ad view and the ad-tag image first, then registers the
 * media, image, icon, headline, store, price, star rating and call-to-action views, and also keeps
 * the rating text view. setMediaViewSize makes the media view as wide as the screen minus a 12dp
 * margin on each side, with a height taken from the aspect ratio or a 180dp fallback.
 * needDestroyNativeAppInstallAd returns false.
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
 * 发送界面原生APP广告
 *
 */

public class SendAppAdView extends BaseAppAdView {

    protected final String TAG = getClass().getSimpleName();

    ///
    ///构造函数
    ///
    public SendAppAdView(Context context) {
        super(context);
    }

    public SendAppAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    ///
    ///初始化各个布局控件
    ///
    @Override
    protected void init(Context context) {
        inflate(context, R.layout.admob_app_adview_send, this);
        mAdView = findViewById(R.id.native_appinstall_adview);
        mAdTagImageView = findViewById(R.id.imageview_adtag);

        MediaView mediaView = mAdView.findViewById(R.id.mediaview_appad);
        mAdView.setMediaView(mediaView);
        View imgView = mAdView.findViewById(R.id.imageview_appad);
        mAdView.setImageView(imgView);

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
        // Casting to FrameLayout.LayoutParams assumes the media view sits directly inside a
        // FrameLayout in admob_app_adview_send.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        int w = ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(12) * 2;
        params.width = w;
        if (aspectRatio > 0) {
            // Truncating cast. Example: a 1040px width and a ratio of 1.91 give 1040/1.91 ≈ 544.5,
            // which becomes 544px. When the ratio is not positive, the height is 180dp.
            params.height = (int) (w / aspectRatio);
        } else {
            params.height = ScreenUtil.dpToPx(180);
        }
        mediaView.setLayoutParams(params);
    }

    ///
    ///是否需要销毁广告位
    ///
    @Override
    protected boolean needDestroyNativeAppInstallAd() {
        return false;
    }
}
