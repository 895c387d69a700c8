package com.brivanix.kuaiya.web.manager.websocket;

import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.service.DmWebSocketServer;

import java.net.InetSocketAddress;

/**
 * @ClassName: WebSocketServerManager
 * @Description: websocket服务器管理器
 */
public enum WebSocketServerManager {
    INSTANCE;
    DmWebSocketServer server;

    /**
     * Starts on the shared thread pool, so this returns before the server is up.
     */
    public final void startServer() {
        ThreadPoolManager.INSTANCE.execute(new ServerStartRunnable(this));
    }

    public final void stopServer() {
        if (server != null) {
            try {
                server.stop();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Cleared even when stopping throws.
                server = null;
            }
        }
    }

    /**
     * The port the websocket server listens on; the default 9998 before it has started.
     */
    public final int getPort() {
        DmWebSocketServer current = server;
        return current != null ? current.getPort() : DmWebSocketServer.DEFAULT_PORT;
    }

    /**
     * Blocks, polling every 300 ms, until the server reports ready; returns null if interrupted
     * or if the server is stopped meanwhile.
     * If there is no server, it starts one and returns null for this call.
     */
    public final InetSocketAddress getServerAddress() {
        InetSocketAddress address = null;
        DmWebSocketServer current = server;
        if (current != null) {
            while (!current.isReady()) {
                if (current != server) {
                    return null;
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }

            address = current.getAddress();
        } else {
            INSTANCE.startServer();
        }

        return address;
    }

}
