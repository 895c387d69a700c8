/*
 * Deprecated native app-install ad view for a top detail screen. Unlike the other app ads, init
 * also registers a body text view alongside the icon, headline, call-to-action, store, price, star
 * rating and media views. setMediaViewSize assumes a LinearLayout parent and makes the media view
 * as wide as the screen minus 16dp in total. Its height comes from the aspect ratio, or falls back
 * to 180dp. needDestroyNativeAppInstallAd returns false.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.appinstall;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseAppAdView;
import com.google.android.gms.ads.formats.MediaView;

@Deprecated
public class TopDetailAppAdView extends BaseAppAdView {

    protected final String TAG = getClass().getSimpleName();

    ///
    ///构造函数
    ///
    public TopDetailAppAdView(Context context) {
        super(context);
    }

    public TopDetailAppAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopDetailAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    ///
    ///初始化各个控件
    ///
    @Override
    protected void init(Context context) {
        inflate(context, R.layout.admob_app_adview_topdetail, this);
        mAdView = findViewById(R.id.native_appinstall_adview);
        mAdTagImageView = findViewById(R.id.imageview_adtag);
        mAdView.setIconView(mAdView.findViewById(R.id.imageview_appad_logo));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_appad_headline));
        mAdView.setCallToActionView(mAdView.findViewById(R.id.button_appad_call_to_action));
        mAdView.setStoreView(mAdView.findViewById(R.id.textview_appad_appstore));
        mAdView.setPriceView(mAdView.findViewById(R.id.textview_appad_price));
        mAdView.setStarRatingView(mAdView.findViewById(R.id.ratingbar_appad));
        mRatingTextView = mAdView.findViewById(R.id.textview_appad_rating);
        MediaView mediaView = mAdView.findViewById(R.id.mediaview_appad);
        mAdView.setMediaView(mediaView);
        mAdView.setBodyView(mAdView.findViewById(R.id.textview_appad_body));
    }

    ///
    ///单独设置图片像素
    ///
    @Override
    protected void setMediaViewSize(float aspectRatio, View mediaView) {
        // The cast requires a LinearLayout parent here, unlike the FrameLayout the other app ad
        // layouts use.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mediaView.getLayoutParams();
        // Only 16dp in total is removed from the screen width. Example: a 1080px screen with 16dp
        // equal to 32px gives a width of 1048px.
        int w = ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(16);
        params.width = w;
        // With the 1048px width and a ratio of 1.5, the height is 1048/1.5 ≈ 698.7, truncated to
        // 698px. A zero or negative ratio uses 180dp instead.
        if (aspectRatio > 0) {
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
