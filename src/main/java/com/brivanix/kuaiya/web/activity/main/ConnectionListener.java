package com.brivanix.kuaiya.web.activity.main;

import com.brivanix.kuaiya.web.server.httpservice.WebService;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;

/**
 * Runs on the pool after a new bind: waits, checking every 200 ms for up to 10 s while the screen
 * stays bound, until the HTTP server listens on its port, then broadcasts SERVER_CHANGE state 0
 * so the screen shows the server as open.
 */
class ConnectionListener implements Runnable {
    final MainActivity activity;

    ConnectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (int i = 0; i < 50 && activity.isServiceBind(); i++) {
            int port = HttpServer.getPort();
            if (port != 0 && NetworkUtils.isPortUsed(port)) {
                WebService.broadcastState(0);
                return;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
