/*
 * Runs an HttpServer thread for as long as the service lives and restarts it after errors.
 * onCreate makes a Handler on the thread that runs it and posts the server start to that Handler.
 * The listener from setupListener restarts the server on ERROR up to three times in a row, then
 * reports STOP through EventDispatcher. onDestroy shuts the server down and reports STOP as well.
 */
package com.brivanix.kuaiya.web.service.http;

import android.content.Intent;
import android.os.Handler;

import com.brivanix.kuaiya.web.manager.link.EventDispatcher;
import com.brivanix.kuaiya.web.manager.link.LinkStateListener;
import com.brivanix.kuaiya.web.ui.base.service.BaseService;
import com.brivanix.library.app.AppContext;

public class WebShareService extends BaseService {

    private Handler handler;
    private HttpServer server;
    /**
     * Counts consecutive ERROR states since the last START; reset by START or once the retries run
     * out.
     */
    private int restartCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        startServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopServer();
    }

    @Override
    public void setupListener() {
        listener = new LinkStateListener() {
            @Override
            public void onStateChanged(HttpServer.State state) {
                if (state == HttpServer.State.START) {
                    restartCount = 0;

                } else if (state == HttpServer.State.ERROR) {
                    restartCount++;

                    // With a limit of 3, errors one to three each cause a restart; the fourth
                    // resets the counter to 0 and sends STOP instead.
                    if (restartCount <= 3) {
                        // Restart server
                        startServer();
                    } else {
                        restartCount = 0;

                        // Restart failed, report the stop state
                        EventDispatcher.getInstance().notifyState(HttpServer.State.STOP);
                    }
                }
            }
        };
    }

    private void startServer() {
        // The try covers only the posting; the Runnable runs later on the handler's thread,
        // outside this block.
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // a thread can only be started once, so a used server is replaced
                    if (server == null || server.getState() != Thread.State.NEW) {
                        server = new HttpServer();
                    }

                    server.start();
                }
            });

        } catch (Exception | Error ex) {
            ex.printStackTrace();

        }
    }

    private void stopServer() {

        // Null if no server was ever created or it has already been shut down.
        if (server != null) {
            server.shutdown();
            server = null;
        }

        // STOP is sent even when no server existed, so listeners see the stopped state on every
        // destroy.
        EventDispatcher.getInstance().notifyState(HttpServer.State.STOP);
    }

    public static void start() {
        Intent intent = new Intent(AppContext.getContext(), WebShareService.class);
        AppContext.getContext().startService(intent);
    }

    public static void stop() {
        Intent intent = new Intent(AppContext.getContext(), WebShareService.class);
        AppContext.getContext().stopService(intent);
    }
}
