package com.brivanix.kuaiya.web.activity.main;

import com.brivanix.kuaiya.web.manager.websocket.WebSocketManager;

import java.util.TimerTask;

/**
 * Every 10 s while a browser is linked: once the browser's link socket (type 2, the one the
 * close message goes to) is no longer connected, the link is ended; while the screen is stopped
 * that waits for onResume.
 */
class AutoDisconnectTimerTask extends TimerTask {
    final MainActivity activity;

    AutoDisconnectTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (WebSocketManager.INSTANCE.isConnected(2)) {
            return;
        }
        if (activity.mIsResume) {
            activity.autoDisconnect();
        } else {
            activity.mNeedAutoDisconnect = true;
        }
    }
}
