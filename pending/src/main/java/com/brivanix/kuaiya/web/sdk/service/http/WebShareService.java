/*
 * Keeps the HTTP server running inside an Android service. onCreate posts the server start to a
 * main-thread handler and subscribes to server state changes through ContextHolder. A START state
 * resets the retry count, and an ERROR state triggers a restart. After three failed retries it
 * gives up and broadcasts STOP. onDestroy stops the server, broadcasts STOP and unsubscribes.
 * launch and shutdown start and stop the service through the held context.
 */
package com.brivanix.kuaiya.web.sdk.service.http;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.brivanix.kuaiya.web.sdk.ContextHolder;

public class WebShareService extends Service {

    private int restartCount = 0;
    private ContextHolder.StateListener stateListener;
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // The no-argument Handler binds to the looper of the calling thread, which for a service's
        // onCreate is the main thread.
        handler = new Handler();
        registerStateListener();
        startServer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopServer();
        ContextHolder.getInstance().unregisterStateListener(stateListener);
    }

    private void registerStateListener() {
        stateListener = new ContextHolder.StateListener() {
            @Override
            public void onStateChanged(HttpServer.State state) {
                if (state == HttpServer.State.START) {
                    restartCount = 0;
                } else if (state == HttpServer.State.ERROR) {
                    restartCount++;
                    // Errors one to three each trigger a restart; the fourth resets the count to
                    // zero and announces STOP, so a later error begins a fresh set of three
                    // retries.
                    if (restartCount <= 3) {
                        startServer();
                    } else {
                        restartCount = 0;
                        ContextHolder.getInstance().notifyState(HttpServer.State.STOP);
                    }
                }
            }
        };
        ContextHolder.getInstance().registerStateListener(stateListener);
    }

    private void startServer() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Anything thrown by start is only printed here; no state is notified from this
                // block.
                try {
                    HttpServer.getInstance().start();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void stopServer() {
        HttpServer.getInstance().stopServer();
        // STOP is sent after stopping so listeners see the server already down.
        ContextHolder.getInstance().notifyState(HttpServer.State.STOP);
    }

    public static void launch() {
        // Any exception or error from starting the service is printed and swallowed, so callers
        // get no signal; shutdown has no such guard.
        try {
            Intent intent = new Intent(ContextHolder.getInstance().getContext(), WebShareService.class);
            ContextHolder.getInstance().getContext().startService(intent);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public static void shutdown() {
        Intent intent = new Intent(ContextHolder.getInstance().getContext(), WebShareService.class);
        ContextHolder.getInstance().getContext().stopService(intent);
    }
}
