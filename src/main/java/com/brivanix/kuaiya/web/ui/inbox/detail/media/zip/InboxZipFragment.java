/*
 * Left tab page: it keeps the left tab button marked and, instead of opening a zip result itself,
 * passes the path to the parent InboxZipTabFragment, which shows it on the right page.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.media.zip;

import androidx.fragment.app.Fragment;

public class InboxZipFragment extends InboxZipBaseFragment {

	@Override
	protected void initTitleTabView() {
		super.initTitleTabView();
		titleTabView.selectLeftButton();
	}

	@Override
	public void onVisibilityChanged(boolean selected) {
		super.onVisibilityChanged(selected);
		if (titleTabView != null) {
			titleTabView.selectLeftButton();
		}
	}

	@Override
	protected void openUnzippedFolder(String path) {
		Fragment parent = getParentFragment();
		// Without a parent fragment the result is dropped.
		if (parent != null) {
			((InboxZipTabFragment) parent).onUnzipSuccess(path);
		}
	}
}
