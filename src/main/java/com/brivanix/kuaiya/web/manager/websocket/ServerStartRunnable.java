package com.brivanix.kuaiya.web.manager.websocket;

import com.brivanix.kuaiya.web.service.DmWebSocketServer;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;

import java.net.InetSocketAddress;

/**
 * Starts the websocket server for WebSocketServerManager on the first free port counting down from
 * 9998, unless one is already there.
 */
class ServerStartRunnable implements Runnable {
    private final WebSocketServerManager manager;

    ServerStartRunnable(WebSocketServerManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        synchronized (manager) {
            if (manager.server != null) {
                return;
            }
            int port = DmWebSocketServer.DEFAULT_PORT;
            while (NetworkUtils.isPortUsed(port)) {
                port--;
            }
            DmWebSocketServer server = new DmWebSocketServer(new InetSocketAddress(port));
            manager.server = server;
            // WebSocketServer.start() runs the accept loop on a thread of its own.
            server.start();
        }
    }
}
