/*
 * Hosts a DiscoverFragment under the tag "DiscoverFragment". launch opens it from a BaseActivity
 * with an animation and the given request code, then records two tracking events, the second
 * carrying fromPage.
 */
package com.brivanix.kuaiya.web.ui.discover;

import android.content.Intent;

import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

import lib.common.support.module.feature.stats.EventTracker;

public class DiscoverActivity extends FragmentWrapperActivity {

	@Override
	protected BaseFragment createFragment() {
		return new DiscoverFragment();
	}

	@Override
	protected String getFragmentTag() {
		return "DiscoverFragment";
	}

	/**
	 * The events are recorded right after the start call, so they count launch requests.
	 */
	public static void launch(BaseActivity activity, int requestCode, String fromPage) {
		Intent intent = new Intent(activity, DiscoverActivity.class);
		activity.startActivityWithAnim(intent, requestCode);
		EventTracker.onEvent("admob_goto_recapp");
		EventTracker.onEvent("admob_goto_recapp_activity", fromPage);
	}
}
