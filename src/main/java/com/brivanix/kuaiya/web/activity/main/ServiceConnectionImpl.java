package com.brivanix.kuaiya.web.activity.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivanix.kuaiya.web.server.httpservice.WebService;
import com.brivanix.kuaiya.ws.base.log.Logger;

/**
 * The main screen's binding to WebService. The screen learns that the server is up from the
 * SERVER_CHANGE broadcast; a service that goes away on its own is reported as stopped (state 1),
 * which unbinds the screen and turns its switch off.
 */
class ServiceConnectionImpl implements ServiceConnection {
    final MainActivity activity;

    ServiceConnectionImpl(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.debug(MainActivity.TAG, "service connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.debug(MainActivity.TAG, "service disconnected");
        WebService.broadcastState(1);
    }
}
