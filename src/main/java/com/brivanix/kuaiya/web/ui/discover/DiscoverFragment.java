/*
 * Builds the discover screen: a title bar whose back button finishes the activity, plus a
 * LinearLayout container filled in code. initView runs initTitleView, then initAdViews. That adds
 * a big banner ad only when ads are enabled, followed by a RecAppView that starts hidden. Teardown
 * is split: onDestroyView detaches the RecAppView listener, and onDestroy releases the view.
 */
package com.brivanix.kuaiya.web.ui.discover;

import android.view.View;
import android.widget.LinearLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.BigBannerAdWrapperView;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.web.recapp.view.RecAppView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import com.brivanix.kuaiya.web.util.comm.ResourceUtil;

public class DiscoverFragment extends BaseFragment {

	private TitleView titleView;
	private LinearLayout adContainer;
	private RecAppView recAppView;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_discover;
	}

	@Override
	public void initView() {
		super.initView();
		initTitleView();
		initAdViews();
	}

	protected void initTitleView() {
		titleView = (TitleView) getView().findViewById(R.id.titleView);
		titleView.setLeftButtonText(R.string.back);
		// Arrow padding is applied unless the enter animation type is 12.
		titleView.setLeftPaddingForArrow(getEnterAnimType() != 12);
		titleView.setTitle(R.string.discover);
		titleView.setOnTitleViewListener(new TitleViewListener() {
			@Override
			public void onLeftClick() { // back click
				finishActivity();
			}
		});
	}

	private void initAdViews() {
		adContainer = (LinearLayout) getView().findViewById(R.id.container);
		if (AdMobHelper.Companion.isAdEnabled()) {
			// The banner is passed last=false, so it gets a bottom margin separating it from the
			// RecAppView added after it.
			addBigBannerAd(false);
		}
		addRecAppView(true);
	}

	private void addBigBannerAd(boolean last) {
		BigBannerAdWrapperView adWrapperView = new BigBannerAdWrapperView(getContext());
		adContainer.addView(adWrapperView, createAdLayoutParams(last));
	}

	private void addRecAppView(boolean last) {
		recAppView = new RecAppView(getContext());
		// Starts as GONE, so it takes no space in the container until made visible.
		recAppView.setVisibility(View.GONE);
		adContainer.addView(recAppView, createAdLayoutParams(last));
	}

	private LinearLayout.LayoutParams createAdLayoutParams(boolean last) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only non-last children get the dp_8_line bottom margin. With ads on, the container holds
		// the banner (margin) and then the RecAppView (none). With ads off, it holds only the
		// RecAppView, with no margin.
		if (!last)
			params.bottomMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dp_8_line);
		return params;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (recAppView != null) {
			recAppView.release();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (recAppView != null) {
			recAppView.setOnRecAppViewListener(null);
		}
	}
}
