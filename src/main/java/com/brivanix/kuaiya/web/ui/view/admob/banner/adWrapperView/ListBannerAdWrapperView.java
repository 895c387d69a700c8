package com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.web.ui.view.admob.banner.adview.BannerUnifiedAdView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;

/**
 * Small banner card shown as the footer row of a list.
 */
public class ListBannerAdWrapperView extends BaseBannerAdWrapperView {

    public ListBannerAdWrapperView(Context context) {
        super(context);
        mInRecyclerView = true;
    }

    public ListBannerAdWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInRecyclerView = true;
    }

    public ListBannerAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInRecyclerView = true;
    }

    @Override
    protected BaseUnifiedAdView createUnifiedAdView() {
        return new BannerUnifiedAdView(getContext());
    }
}
