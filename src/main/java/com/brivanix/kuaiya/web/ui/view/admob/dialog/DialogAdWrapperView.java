package com.brivanix.kuaiya.web.ui.view.admob.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.BaseBannerAdWrapperView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;

/**
 * The ad of the ad dialog: a DialogUnifiedAdView, whose exit button gets the dialog's text and
 * click listener. The ad view is only made when the first ad arrives, so the button is set up then
 * if setExitButton came first.
 */
public class DialogAdWrapperView extends BaseBannerAdWrapperView {

    private int mExitTextRes;
    private View.OnClickListener mExitListener;

    public DialogAdWrapperView(Context context) {
        super(context);
    }

    public DialogAdWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExitButton(int textRes, View.OnClickListener listener) {
        mExitTextRes = textRes;
        mExitListener = listener;
        if (mUnifiedAdView != null) {
            bindExitButton(((DialogUnifiedAdView) mUnifiedAdView).getExitButton());
        }
    }

    @Override
    protected BaseUnifiedAdView createUnifiedAdView() {
        DialogUnifiedAdView adView = new DialogUnifiedAdView(getContext());
        bindExitButton(adView.getExitButton());
        return adView;
    }

    private void bindExitButton(Button exitButton) {
        if (exitButton == null) {
            return;
        }
        if (mExitTextRes != 0) {
            exitButton.setText(mExitTextRes);
        }
        exitButton.setOnClickListener(mExitListener);
    }
}
