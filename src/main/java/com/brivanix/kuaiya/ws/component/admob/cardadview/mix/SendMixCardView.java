/*
 * Mix card that inflates a layout holding a content child view and an app-install child view and
 * hands both to its base class. It requests the loader with type 0 and reports clicks on the empty
 * view under a fixed event id.
 */
package com.brivanix.kuaiya.ws.component.admob.cardadview.mix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.appinstall.SendAppAdView;
import com.brivanix.kuaiya.ws.component.admob.adview.content.SendContentAdView;
import com.brivanix.kuaiya.ws.component.admob.cardadview.base.BaseMixCardView;

public class SendMixCardView extends BaseMixCardView {

	public SendMixCardView(Context context) {
		this(context, null);
	}

	public SendMixCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SendMixCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected FrameLayout getAdView() {
		// Inflated with a null parent and attachToRoot false, so the returned layout is not
		// attached yet and attaching it is left to the caller.
		FrameLayout mAdView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.card_adview_send_mix, null, false);
		// The casts require these ids to hold these concrete view classes; any other view type
		// under them throws ClassCastException.
		mContentAdView = (SendContentAdView) mAdView.findViewById(R.id.content_adview);
		mAppAdView = (SendAppAdView) mAdView.findViewById(R.id.appinstall_adview);
		return mAdView;
	}

	@Override
	protected void initAdLoader() {
		initAdLoader(0);
	}
	
	@Override
	protected String getClickEmptyViewUmengEventId() {
		return "admob_click_empty_send_mix_ad";
	}
}
