package com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.web.ui.view.admob.banner.adview.BigBannerUnifiedAdView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;

/**
 * Large banner card for a page whose list is empty, pinned below the empty view.
 */
public class EmptyBannerAdWrapperView extends BaseBannerAdWrapperView {

    public EmptyBannerAdWrapperView(Context context) {
        super(context);
    }

    public EmptyBannerAdWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyBannerAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseUnifiedAdView createUnifiedAdView() {
        return new BigBannerUnifiedAdView(getContext());
    }
}
