/*
 * Android service that, when created, starts a state listener, the singleton HttpServer thread and
 * the WebSocket server; when destroyed, it stops both servers and drops the listener. Server
 * starts are posted through a handler made in onCreate. The listener restarts the HTTP server
 * after ERROR states, allowing three tries before it reports STOP. start() and stop() are static
 * entry points that start or stop this service through the app context.
 */
package com.brivanix.kuaiya.ws.component.webshareSdk.service.http;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;
import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.manager.websocket.WebSocketServerManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.listener.WebShareStateListener;

/**
 * 连接web版客户端的本地http服务
 * Http服务启动
 * {@link #startHttpServer()}
 * Http服务停止
 * {@link #stopHttpServer()}
 */

public class WebShareService extends Service {

    private EventListenerProxy linkClient;
    private Handler handler;
    /**
     * Number of ERROR states since the last START. It is reset to 0 by START and again when the
     * retry limit is reached.
     */
    private int retryCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Made without a Looper argument in onCreate, so it is bound to the main thread's looper,
        // which runs the service callbacks.
        handler = new Handler();
        startStateListener();
        startHttpServer();
        WebSocketServerManager.INSTANCE.startServer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only through startService.
        return null;
    }

    @Override
    public void onDestroy() {
        // shutdown() lets go of the server first, so the closed socket produces STOP
        // rather than ERROR and no retry starts.
        super.onDestroy();
        stopHttpServer();
        WebSocketServerManager.INSTANCE.stopServer();
        try {
            linkClient.unregisterAll();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void startStateListener() {
        linkClient = new EventListenerProxy();
        linkClient.register(WebShareStateListener.getInstance(),
                new WebShareStateListener.Listener() {
                    @Override
                    public void onHttpServerStateChanged(HttpServer.State state) {
                        if (state == HttpServer.State.START) {
                            retryCount = 0;
                        } else if (state == HttpServer.State.ERROR) {
                            // Example: three ERRORs in a row give counts 1, 2 and 3, and each
                            // triggers a restart. A fourth makes the count 4, resets it to 0 and
                            // reports STOP instead.
                            retryCount++;
                            if (retryCount <= 3) {
                                startHttpServer();
                            } else {
                                retryCount = 0;
                                WebShareStateListener.getInstance().onHttpServerStateChanged(HttpServer.State.STOP);
                            }
                        }
                    }
                });
    }

    private void startHttpServer() {
        // 保证在主线程启动HttpServer
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Skips the start while the server thread is still running.
                    if (!HttpServer.getInstance().isAlive()) {
                        HttpServer.getInstance().start();
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void stopHttpServer() {
        HttpServer.getInstance().shutdown();
        // Listeners receive STOP directly here. The retry listener leaves retryCount unchanged for
        // STOP, since it reacts only to START and ERROR.
        WebShareStateListener.getInstance().onHttpServerStateChanged(HttpServer.State.STOP);
    }

    public static void start() {
        try {
            Intent intent = new Intent(AppContextHolder.getContext(), WebShareService.class);
            AppContextHolder.getContext().startService(intent);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        Intent intent = new Intent(AppContextHolder.getContext(), WebShareService.class);
        AppContextHolder.getContext().stopService(intent);
    }

}
