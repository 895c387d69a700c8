package com.brivanix.kuaiya.web.ui.inbox.detail.base;

/**
 * Removes only this file from the adapter, with no reload as in multi-delete.
 */
class DeleteDoneCallback implements k.a.j.c<Boolean> {

    final DeleteClickListener listener;

    DeleteDoneCallback(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(Boolean aBoolean) {
        listener.fragment.onSelectionCleared();
        listener.fragment.adapter.removeItem(listener.file);
        listener.fragment.notifyDataChanged();
    }
}
