package com.brivanix.kuaiya.web.ui.inbox.detail.base;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.brivanix.kuaiya.web.ui.activity.inbox.manager.InboxRecordManager;

/**
 * Deletes one file and updates its record. It then passes true on whatever deleteFile did.
 */
class DeleteSubscriber implements ObservableOnSubscribe<Boolean> {

    final DeleteClickListener listener;

    DeleteSubscriber(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> observableEmitter) {
        listener.fragment.deleteFile(listener.file);
        if (listener.fragment.shouldUpdateIndex()) {
            InboxRecordManager.getInstance().removeFile(listener.file);
        }
        observableEmitter.onNext(true);
        observableEmitter.onComplete();
    }
}
