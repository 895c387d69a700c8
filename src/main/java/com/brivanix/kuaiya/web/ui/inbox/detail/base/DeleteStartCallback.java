/*
 * Runs on the main thread when the single-file delete is subscribed, before any file is touched,
 * and shows a toast from a string resource.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.base;

import com.brivanix.kuaiya.ws.base.toast.ToastHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

class DeleteStartCallback implements Consumer<Disposable> {

    final DeleteClickListener listener;

    DeleteStartCallback(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Disposable disposable) {
        ToastHelper.show(2131558523);
    }
}
