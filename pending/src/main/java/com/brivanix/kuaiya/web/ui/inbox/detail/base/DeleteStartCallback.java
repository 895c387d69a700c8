package com.brivanix.kuaiya.web.ui.inbox.detail.base;

/**
 * Shows the deleting tip when the delete chain starts.
 */
class DeleteStartCallback implements k.a.j.c<io.reactivex.disposables.b> {

    final DeleteClickListener listener;

    DeleteStartCallback(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(io.reactivex.disposables.b disposable) {
        listener.fragment.showTip(2131558523, true);
    }
}
