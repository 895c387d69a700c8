package com.brivanix.kuaiya.web.ui.activity.send.all;

/**
 * A row's check area changed the selection: the title count and the bottom bar follow it.
 */
final class SendListAdapterListener implements SendListAdapter.OnActionListener {
    private final SendAllActivity activity;

    SendListAdapterListener(SendAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.refreshUI();
    }
}
