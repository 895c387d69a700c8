package com.brivanix.kuaiya.ws.component.webshareSdk.service.http;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.manager.websocket.WebSocketServerManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.listener.WebShareStateListener;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

/**
 * 连接web版客户端的本地http服务
 * Http服务启动
 * {@link #startHttpServer()}
 * Http服务停止
 * {@link #stopHttpServer()}
 */
public class WebShareService extends Service {

    private EventListenerProxy eventListenerProxy;
    private Handler handler;
    /**
     * Counts consecutive ERROR states and is reset by START.
     */
    private int retryCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        registerStateListener();
        startHttpServer();
        // The websocket server (port 9998) runs beside the HTTP server for as long as the service.
        WebSocketServerManager.INSTANCE.startServer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // shutdown() clears the server's running flag first, so the closed socket reports nothing
        // and no retry starts; STOP is reported here instead.
        super.onDestroy();
        stopHttpServer();
        WebSocketServerManager.INSTANCE.stopServer();
        eventListenerProxy.unregisterAll();
    }

    private void registerStateListener() {
        eventListenerProxy = new EventListenerProxy();
        eventListenerProxy.register(WebShareStateListener.getInstance(), new WebShareStateListener.Listener() {
            @Override
            public void onHttpServerStateChanged(HttpServer.State state) {
                if (state == HttpServer.State.START) {
                    retryCount = 0;
                } else if (state == HttpServer.State.ERROR) {
                    retryCount++;
                    // Up to three restarts follow consecutive errors; the fourth error resets the
                    // count and reports STOP instead.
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
                HttpServer server = HttpServer.getInstance();
                // A thread that has run to its end (a bind that failed before the loop) cannot be
                // started again: it is dropped and a fresh one is taken.
                if (server.getState() == Thread.State.TERMINATED) {
                    server.shutdown();
                    server = HttpServer.getInstance();
                }
                // A server thread that is already running is left alone.
                if (server.getState() == Thread.State.NEW) {
                    server.start();
                }
            }
        });
    }

    private void stopHttpServer() {
        HttpServer.getInstance().shutdown();
        WebShareStateListener.getInstance().onHttpServerStateChanged(HttpServer.State.STOP);
    }

    public static void start() {
        Context context = AppContextHolder.getContext();
        context.startService(new Intent(context, WebShareService.class));
    }

    public static void stop() {
        Context context = AppContextHolder.getContext();
        context.stopService(new Intent(context, WebShareService.class));
    }
}
