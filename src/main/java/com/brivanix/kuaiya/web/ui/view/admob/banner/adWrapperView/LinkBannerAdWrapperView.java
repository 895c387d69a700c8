package com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.web.ui.view.admob.banner.adview.BannerUnifiedAdView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;

/**
 * Small banner card shown below the content of the home link panel.
 */
public class LinkBannerAdWrapperView extends BaseBannerAdWrapperView {

    public LinkBannerAdWrapperView(Context context) {
        super(context);
    }

    public LinkBannerAdWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkBannerAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseUnifiedAdView createUnifiedAdView() {
        return new BannerUnifiedAdView(getContext());
    }
}
