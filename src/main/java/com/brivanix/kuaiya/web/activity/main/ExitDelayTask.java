package com.brivanix.kuaiya.web.activity.main;

import android.view.View;

/**
 * Ends the process once the exit dialog's confirm click has closed the link and the screen.
 */
class ExitDelayTask implements Runnable {
    final View.OnClickListener listener;

    ExitDelayTask(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
