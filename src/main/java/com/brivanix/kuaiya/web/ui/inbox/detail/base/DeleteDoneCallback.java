/*
 * Finishes a single delete on the main thread. It runs the selection hook, drops the file from the
 * adapter and then redraws it. The Boolean value is ignored.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.base;

import io.reactivex.functions.Consumer;

class DeleteDoneCallback implements Consumer<Boolean> {

    final DeleteClickListener listener;

    DeleteDoneCallback(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Boolean aBoolean) {
        listener.fragment.onSelectionCleared();
        listener.fragment.removeItem(listener.file);
        listener.fragment.notifyDataChanged();
    }
}
