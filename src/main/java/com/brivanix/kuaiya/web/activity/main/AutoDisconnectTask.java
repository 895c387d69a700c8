package com.brivanix.kuaiya.web.activity.main;

/**
 * Ends the link whose tab shows it, as its exit button does.
 */
class AutoDisconnectTask implements Runnable {
    final MainActivity activity;

    AutoDisconnectTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.getSmartlinkFragment().isLinked()) {
            activity.getSmartlinkFragment().exit();
        } else if (activity.getWlanlinkFragment().isLinked()) {
            activity.getWlanlinkFragment().exit();
        }
    }
}
