package com.brivanix.kuaiya.web.ui.inbox.detail.base;

import k.a.d;
import k.a.e;

import lib.app.base.core.logic.transfer.record.inbox.InboxRecordManager;

/**
 * Deletes one file and updates its record. It then passes true on whatever deleteFile did.
 */
class DeleteSubscriber implements e<Boolean> {

    final DeleteClickListener listener;

    DeleteSubscriber(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(d<Boolean> observableEmitter) {
        listener.fragment.deleteFile(listener.file);
        if (listener.fragment.shouldUpdateIndex()) {
            InboxRecordManager.getInstance().onFileDeleted(listener.file);
        }
        observableEmitter.a(true);
        observableEmitter.a();
    }
}
