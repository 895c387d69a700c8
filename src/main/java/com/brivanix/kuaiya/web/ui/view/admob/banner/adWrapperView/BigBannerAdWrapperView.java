package com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.web.ui.view.admob.banner.adview.BigBannerUnifiedAdView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;

/**
 * Large banner card, for pages that show one ad below their content.
 */
public class BigBannerAdWrapperView extends BaseBannerAdWrapperView {

    public BigBannerAdWrapperView(Context context) {
        super(context);
    }

    public BigBannerAdWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigBannerAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseUnifiedAdView createUnifiedAdView() {
        return new BigBannerUnifiedAdView(getContext());
    }
}
