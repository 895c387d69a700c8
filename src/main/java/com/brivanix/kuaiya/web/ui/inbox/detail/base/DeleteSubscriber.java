/*
 * Background source of the single-file delete. It removes the file from disk through the fragment,
 * then from InboxManager's index when the fragment allows it. It then emits one true and
 * completes, which triggers DeleteDoneCallback.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.base;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.webshare.inbox.InboxManager;

class DeleteSubscriber implements ObservableOnSubscribe<Boolean> {

    final DeleteClickListener listener;

    DeleteSubscriber(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> observableEmitter) {
        listener.fragment.deleteFile(listener.file);
        if (listener.fragment.shouldUpdateIndex()) {
            InboxManager.getInstance().removeFile(listener.file);
        }
        observableEmitter.onNext(true);
        observableEmitter.onComplete();
    }
}
