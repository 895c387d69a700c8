package com.brivanix.kuaiya.web.ui.inbox.detail.base;

import android.view.View;

import lib.app.base.core.util.thread.BackgroundExecutor;
import lib.app.base.core.logic.stat.EventTracker;

import java.io.File;

import k.a.c;

/**
 * Confirm handler for deleting one file. It holds the fragment and file for the three chain
 * callbacks.
 */
class DeleteClickListener implements View.OnClickListener {

    final InboxBaseFragment fragment;

    final File file;

    DeleteClickListener(InboxBaseFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        c.a(new DeleteSubscriber(this))
            .b(k.a.m.a.a(BackgroundExecutor.getInstance().getExecutor()))
            .a(new DeleteStartCallback(this))
            .b(k.a.i.b.a.a()).a(k.a.i.b.a.a()).b(new DeleteDoneCallback(this));
        // Runs as soon as the chain is set up, not after the file is gone.
        fragment.afterDeleteClick();
        EventTracker.onEvent("inboxdetail_singledelete");
    }
}
