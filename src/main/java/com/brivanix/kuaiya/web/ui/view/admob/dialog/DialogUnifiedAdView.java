/*
 * Builds a unified native ad layout for a dialog. init inflates a layout, stores the container in
 * mAdView, casts it to UnifiedNativeAdView, and registers media, image, icon, headline, store,
 * price, star rating and call-to-action children. It also picks up an exit button that callers
 * fetch through getExitButton. Both buttons receive direction-dependent backgrounds.
 * setMediaViewSize applies the screen-width, aspect-ratio sizing used by the other ad views here.
 */
package com.brivanix.kuaiya.web.ui.view.admob.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import app.layout.RtlUtils;

public class DialogUnifiedAdView extends BaseUnifiedAdView {

    protected final String TAG = DialogUnifiedAdView.class.getSimpleName();

    private Button mExitButton;

    public DialogUnifiedAdView(Context context) {
        super(context);
    }

    public DialogUnifiedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogUnifiedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        inflate(context, 2131427393, this);

        // Every registration below casts this field and searches its subtree, so it must be set
        // first. The cast fails if the layout's element with this id is not a UnifiedNativeAdView.
        mAdView = findViewById(2131231072);
        ((UnifiedNativeAdView) mAdView).setMediaView((MediaView) mAdView.findViewById(2131231063));
        ((UnifiedNativeAdView) mAdView).setImageView(mAdView.findViewById(2131230901));
        // This lookup starts from this view rather than mAdView, so the tag image may sit outside
        // the ad container.
        mAdTagImageView = findViewById(2131230900);
        ((UnifiedNativeAdView) mAdView).setIconView(mAdView.findViewById(2131230903));
        ((UnifiedNativeAdView) mAdView).setHeadlineView(mAdView.findViewById(2131231181));
        ((UnifiedNativeAdView) mAdView).setStoreView(mAdView.findViewById(2131231180));
        ((UnifiedNativeAdView) mAdView).setPriceView(mAdView.findViewById(2131231182));
        ((UnifiedNativeAdView) mAdView).setStarRatingView(mAdView.findViewById(2131231100));
        // The same Button instance is registered as the call-to-action and then given its
        // background, so the cast must succeed for both.
        Button callToActionButton = (Button) mAdView.findViewById(2131230802);
        ((UnifiedNativeAdView) mAdView).setCallToActionView(callToActionButton);
        // The exit button is left unregistered with the ad view; it is only exposed through
        // getExitButton.
        mExitButton = (Button) mAdView.findViewById(2131230807);
        // The choice follows layout direction when init runs. Right-to-left picks one drawable
        // pair for the two buttons, and left-to-right picks another.
        if (RtlUtils.isRtl()) {
            callToActionButton.setBackgroundResource(2131165344);
            mExitButton.setBackgroundResource(2131165349);
        } else {
            callToActionButton.setBackgroundResource(2131165350);
            mExitButton.setBackgroundResource(2131165343);
        }
    }

    @Override
    protected int getAdTagVectorId() {
        return 2131165532;
    }

    @Override
    protected void setMediaViewSize(float mediaAspectRatio, View mediaView) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        params.width = ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(12) * 2;
        // For a 1008px width, a ratio of 1.91 yields 527px after the int cast truncates. A ratio
        // of zero, below zero or NaN takes 180dp instead.
        if (mediaAspectRatio > 0) {
            params.height = (int) (params.width / mediaAspectRatio);
        } else {
            params.height = ScreenUtil.dpToPx(180);
        }
        mediaView.setLayoutParams(params);
    }

    @Override
    protected boolean needDestroyNativeContentAd() {
        return false;
    }

    /**
     * This is null until init assigns it.
     */
    public Button getExitButton() {
        return mExitButton;
    }
}
