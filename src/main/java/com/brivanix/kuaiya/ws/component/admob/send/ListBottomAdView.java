/*
 * BaseSenderAdView that inflates view_list_bottom_ad and takes its app-install and content child
 * views from it; loading the ad, choosing which child to show and detaching are all left to the
 * base class.
 */
package com.brivanix.kuaiya.ws.component.admob.send;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseAppAdView;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseContentAdView;

public class ListBottomAdView extends BaseSenderAdView {

    public ListBottomAdView(Context context) {
        this(context, null);
    }

    public ListBottomAdView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ListBottomAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView(Context context) {
        inflate(context, R.layout.view_list_bottom_ad, this);
        // Cast only to the base types, so the layout may hold any subclass of BaseAppAdView and
        // BaseContentAdView under these ids without a ClassCastException.
        mAppAdView =  (BaseAppAdView) findViewById(R.id.listbottom_app_adview);
        mContentAdView = (BaseContentAdView) findViewById(R.id.listbottom_content_adview);
    }

}
