/*
 * Watches for link heartbeats and tells LinkManager when none arrives in time. start opens a
 * websocket listener through EventListenerProxy, and messages on the link-state path count as
 * WEBSOCKET beats; HTTP beats are reported from outside through onHeartBeat. Each beat records its
 * time, sets the allowed gap for its source and restarts a check that a main-looper Handler
 * repeats every 5 s. Only the source that beat last is tested, and after a timeout checking stays
 * stopped until the next beat.
 */
package com.brivanix.kuaiya.ws.component.webshareSdk.manager.link;

import android.os.Handler;
import android.os.Message;

import com.brivanix.kuaiya.ws.component.link.websocket.LinkConfig;
import com.brivanix.kuaiya.ws.component.link.websocket.LinkMessageListener;
import com.brivanix.kuaiya.ws.component.webshareSdk.WebShareSdk;
import com.brivanix.kuaiya.ws.link.client.EventListenerProxy;

import org.java_websocket.WebSocket;

public class HeartBeatManager {
    private final int checkInterval = 5000;
    private final int beatMessageWhat = 0;
    /**
     * Allowed silence per source: 55 s after an HTTP beat and 15 s after a websocket beat.
     */
    private final int httpTimeout = 55000;
    private final int websocketTimeout = 15000;

    /**
     * timeout also records which source beat last, because the handler compares it with the two
     * constants to pick whose timestamp to test.
     */
    private long timeout;
    private long httpTime;
    private long websocketTime;

    private EventListenerProxy linkClient;
    private Handler handler;

    private static HeartBeatManager instance;

    public static HeartBeatManager getInstance() {
        if (instance == null) {
            synchronized (HeartBeatManager.class) {
                if (instance == null) {
                    instance = new HeartBeatManager();
                }
            }
        }
        return instance;
    }

    private HeartBeatManager() {

    }

    public enum LinkHeartBeatSource {
        HTTP, WEBSOCKET
    }

    public void start() {
        listenLinkMessages();
    }

    /**
     * If start was never called, linkClient is null, and the resulting exception is caught and
     * printed.
     */
    public void stop() {
        try {
            linkClient.stop();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void listenLinkMessages() {
        linkClient = new EventListenerProxy();
        linkClient.start(LinkConfig.getInstance(), new LinkMessageListener() {
            @Override
            public void onConnected(String pathName, WebSocket conn) {
            }

            @Override
            public void onMessage(String pathName, String message) {
                // onConnected does nothing, and messages on every other path are ignored.
                if (pathName.equals("/v1/mobiles/linkstate")) {
                    onHeartBeat(LinkHeartBeatSource.WEBSOCKET);
                }
            }
        });
    }

    public long getHttpTime() {
        return httpTime;
    }

    /**
     * Each call cancels the pending check and schedules a new one 5 s later, so a steady stream of
     * beats keeps pushing the check back. For example, after a websocket beat at t=0, checks run
     * at 5, 10 and 15 s (15000 is not > 15000), and a timeout fires at 20 s if no beat came.
     */
    public void onHeartBeat(LinkHeartBeatSource offsetSource) {
        if (offsetSource == LinkHeartBeatSource.HTTP) {
            timeout = httpTimeout;
            httpTime = System.currentTimeMillis();
        } else if (offsetSource == LinkHeartBeatSource.WEBSOCKET) {
            timeout = websocketTimeout;
            websocketTime = System.currentTimeMillis();
        } else {
            throw new IllegalArgumentException("Error LinkHeartBeatSource, must be HTTP or WEBSOCKET");
        }

        if (handler == null) {
            // The handler is created on the first beat and bound to the SDK context's main looper,
            // so every check runs on the main thread.
            handler = new Handler(WebShareSdk.getInstance().getContext().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == beatMessageWhat) {
                        long curTime = System.currentTimeMillis();
                        boolean httpOffset = false;
                        boolean websocketOffset = false;

                        if (timeout == httpTimeout) {
                            httpOffset = curTime - httpTime > timeout;
                        }

                        if (timeout == websocketTimeout) {
                            websocketOffset = curTime - websocketTime > timeout;
                        }

                        if (httpOffset || websocketOffset) {
                            // Dropping queued checks keeps the loop stopped until onHeartBeat
                            // schedules one again.
                            removeMessages(beatMessageWhat);
                            LinkManager.getInstance().onHeartBeatTimeout();
                        } else {
                            sendEmptyMessageDelayed(0, checkInterval);
                        }
                    }
                }
            };
        }
        handler.removeMessages(beatMessageWhat);
        handler.sendEmptyMessageDelayed(0, checkInterval);
    }

    /**
     * Timestamps and timeout are left unchanged, and the next onHeartBeat restarts the checks.
     */
    public void stopChecking() {
        if (handler != null) {
            handler.removeMessages(beatMessageWhat);
        }
    }
}
