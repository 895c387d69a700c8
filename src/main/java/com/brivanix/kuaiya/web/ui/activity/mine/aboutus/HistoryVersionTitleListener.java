package com.brivanix.kuaiya.web.ui.activity.mine.aboutus;

import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;

/**
 * Title of the version history: the left button goes back.
 */
final class HistoryVersionTitleListener implements TitleViewListener {

    private final HistoryVersionActivity activity;

    HistoryVersionTitleListener(HistoryVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity.onBackPressed();
    }
}
