/*
 * Builds a content native ad layout for a dialog. init inflates a layout, registers the media,
 * image, headline, advertiser and call-to-action children with mAdView, and also finds an exit
 * button. Both buttons are given backgrounds chosen by layout direction. Callers reach the exit
 * button through getExitButton to attach their own handling. Media sizing here reads screen width
 * and dp conversion from ScreenUtil.
 */
package com.brivanix.kuaiya.web.ui.view.admob.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseContentAdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import app.layout.RtlUtils;

public class DialogContentAdView extends BaseContentAdView {

    protected final String TAG = DialogContentAdView.class.getSimpleName();

    private Button mExitButton;

    public DialogContentAdView(Context context) {
        super(context);
    }

    public DialogContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        inflate(context, 2131427394, this);

        mAdTagImageView = findViewById(2131230900);
        mAdView = findViewById(2131231073);
        ((NativeContentAdView) mAdView).setMediaView((MediaView) mAdView.findViewById(2131231064));
        ((NativeContentAdView) mAdView).setImageView(mAdView.findViewById(2131230910));
        ((NativeContentAdView) mAdView).setHeadlineView(mAdView.findViewById(2131231197));
        ((NativeContentAdView) mAdView).setAdvertiserView(mAdView.findViewById(2131231196));
        // The cast requires the layout element to be a Button. The same object is registered as
        // the call-to-action and restyled below, so both steps act on one view.
        Button callToActionButton = (Button) mAdView.findViewById(2131230802);
        ((NativeContentAdView) mAdView).setCallToActionView(callToActionButton);
        // The exit button is never registered with the ad view, so it is not an ad asset. It is
        // only kept for getExitButton.
        mExitButton = (Button) mAdView.findViewById(2131230807);
        // The direction is read when init runs, and each branch sets a different drawable pair on
        // the two buttons. A missing button id makes either call throw NullPointerException.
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
        // With a 1080px screen width and density 3, the width is 1080 - 72 = 1008px. A 1.5 ratio
        // then gives 672px, and a ratio of zero or less gives 180dp.
        params.width = ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(12) * 2;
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
     * This returns null until init has assigned the field.
     */
    public Button getExitButton() {
        return mExitButton;
    }
}
