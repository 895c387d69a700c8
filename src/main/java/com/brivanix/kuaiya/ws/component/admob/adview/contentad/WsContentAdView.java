/*
 * Full-size content ad card built from a context and an ad id; the base class inflates the views
 * and wires the loader, and this class only chooses admob_content_ad_view as the layout.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.contentad;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.web.R;

public class WsContentAdView extends WsBaseContentAdView {

    private final String TAG = WsContentAdView.this.getClass().getSimpleName();

    public WsContentAdView(Context context, int adId) {
        super(context, adId);
    }

    private WsContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private WsContentAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentAdLayoutId() {
        return R.layout.admob_content_ad_view;
    }

}
