package com.brivanix.kuaiya.web.ui.activity.inbox.detail.media.zip;

import android.view.View;

/**
 * A tap on the unzip tab's path bar goes up one folder.
 */
final class PathLayoutClickListener implements View.OnClickListener {

    private final UnZipFragment fragment;

    PathLayoutClickListener(UnZipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clickPathLayout();
    }
}
