/*
 * Small-image variant of the content ad card; it differs from the full-size card only in returning
 * admob_content_ad_view_small as its layout, and the base class does all loading and rendering.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.contentad;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.web.R;

/**
 * 小图版本AdView
 */
public class WsSmallContentAdView extends WsBaseContentAdView {

    private final String TAG = WsSmallContentAdView.this.getClass().getSimpleName();

    public WsSmallContentAdView(Context context, int adId) {
        super(context, adId);
    }

    private WsSmallContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private WsSmallContentAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentAdLayoutId() {
        return R.layout.admob_content_ad_view_small;
    }
}
