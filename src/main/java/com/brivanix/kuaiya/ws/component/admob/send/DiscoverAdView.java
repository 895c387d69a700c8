/*
 * BaseSenderAdView whose layout is view_discover_ad, supplying its Discover app-install and
 * content child views; loading, choosing and showing the ad all happen in the base class.
 */
package com.brivanix.kuaiya.ws.component.admob.send;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.appinstall.DiscoverAppAdView;
import com.brivanix.kuaiya.ws.component.admob.adview.content.DiscoverContentAdView;

public class DiscoverAdView extends BaseSenderAdView {

	public DiscoverAdView(Context context) {
		this(context, null);
	}

	public DiscoverAdView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public DiscoverAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void inflateView(Context context) {
		// Inflates with this frame as root, so the children are attached directly and findViewById
		// on this view finds them; the casts need those ids to hold the Discover view classes.
		inflate(context, R.layout.view_discover_ad, this);
		mAppAdView = (DiscoverAppAdView) findViewById(R.id.discover_app_adview);
		mContentAdView = (DiscoverContentAdView) findViewById(R.id.discover_content_adview);
	}

}
