/*
 * Sets up what the zip and unzip tab pages have in common. The title tab view gets its two button
 * labels and sends its events to the parent fragment. The plain title is hidden, and the title
 * refreshes whenever a page becomes selected.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.media.zip;

import com.brivanix.kuaiya.web.ui.inbox.detail.media.InboxMediaFragment;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

public class InboxZipBaseFragment extends InboxMediaFragment {

	@Override
	protected void initTitleTabView() {
		super.initTitleTabView();
		titleTabView.setLeftButtonText(2131558493);
		titleTabView.setRightButtonText(2131558695);
		// The cast needs the parent fragment to implement TitleTabViewListener.
		titleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the tab view from the title view as the page's view goes away.
		titleView.removeView(titleTabView);
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		titleView.setTitleVisible(false);
	}

	@Override
	public void onVisibilityChanged(boolean selected) {
		super.onVisibilityChanged(selected);
		if (selected) {
			refreshTitleView();
		}
	}

	@Override
	protected boolean isTitleTabEnabled() {
		return true;
	}
}
