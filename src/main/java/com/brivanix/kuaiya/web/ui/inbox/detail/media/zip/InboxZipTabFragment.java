/*
 * Holds two tab pages, InboxZipFragment on the left and InboxUnzipFragment on the right, with no
 * middle page. A result path from the left page goes through onUnzipSuccess, which points the
 * right page at it, asks for a reload and switches tabs. A flag read in parseIntent makes onResume
 * switch to the right tab once.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.media.zip;

import android.app.Activity;
import android.content.Intent;

import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.web.component.baseui.fragment.titletab.PreviewTitleTabFragment;

public class InboxZipTabFragment extends PreviewTitleTabFragment {
	private boolean gotoUnzip;// 默认进入解压tab

	@Override
	protected BaseFragment createLeftFragment() {
		return new InboxZipFragment();
	}

	@Override
	protected BaseFragment createRightFragment() {
		return new InboxUnzipFragment();
	}

	/**
	 * setUnzipSuccess runs before markDataChanged so the reload already sees the new pendingPath;
	 * if the right page has no view model yet, both only store state.
	 */
	public void onUnzipSuccess(String path) {
		((InboxUnzipFragment) getRightFragment()).setUnzipSuccess(path);
		((InboxUnzipFragment) getRightFragment()).markDataChanged();
		onRightTab();
	}

	@Override
	protected BaseFragment createMiddleFragment() {
		return null;
	}

	@Override
	public void onResume() {
		// When gotoUnzip is set, the right tab is shown once after super.onResume.
		super.onResume();
		if (gotoUnzip) {
			// Cleared first so later resumes stay on the current tab.
			gotoUnzip = false;
			onRightTab();
		}
	}

	@Override
	public void parseIntent() {
		Activity activity = getActivity();
		if (activity != null) {
			Intent intent = activity.getIntent();
			if (intent != null) {
				gotoUnzip = intent.getBooleanExtra("intent_data_goto_unzip", false);
			}
		}
	}
}
