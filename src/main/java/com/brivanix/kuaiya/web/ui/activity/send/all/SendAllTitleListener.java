package com.brivanix.kuaiya.web.ui.activity.send.all;

import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;

/**
 * The send-all title: the left button goes back (up a folder, or out of the screen at the top),
 * the right button selects all files of the folder or, when all are selected, none.
 */
final class SendAllTitleListener implements TitleViewListener {
    private final SendAllActivity activity;

    SendAllTitleListener(SendAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity.onBackPressed();
    }

    @Override
    public void onRightClick() {
        if (activity.mAdapter.hasSelectedAll()) {
            activity.mAdapter.disSelectAll();
        } else {
            activity.mAdapter.selectAll();
        }
        activity.refreshUI();
    }
}
