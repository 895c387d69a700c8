/*
 * Tracks whether the linked browser is still alive from two kinds of heartbeat: HTTP heartbeats
 * reported by callers of recordHeartBeat, and WebSocket heartbeats taken from
 * "/v1/mobiles/linkstate" messages once start() has registered with LinkMessageHub. Each heartbeat
 * stores its time, switches the timeout to that source's limit and reschedules a main-thread check
 * 5000 ms later. A check either reschedules itself, or, once the latest source has been silent
 * beyond its limit, stops checking and calls LinkManager.onHeartBeatTimeout(). stop() removes the
 * message listener, and stopCheck() cancels pending checks until the next heartbeat.
 */
package com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link;

import android.os.Handler;
import android.os.Message;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;
import com.brivanix.kuaiya.ws.component.websocket.LinkMessageHub;
import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.manager.websocket.WebSocketManager;

import org.java_websocket.WebSocket;

public class HeartBeatManager {

    private static HeartBeatManager instance;

    public enum LinkHeartBeatSource {
        HTTP,
        WEBSOCKET
    }

    private final int checkIntervalMs = 5000;
    private final int msgCheck = 0x00;

    private long lastHttpTime;
    private long lastWebSocketTime;
    /**
     * Set from the source of the most recent heartbeat. It also tells the check which of the two
     * timestamps to compare.
     */
    private long timeoutMs;
    /**
     * Example: after one HTTP heartbeat at 0 s, the checks at 5 s through 55 s pass, because 55000
     * is not greater than 55000, and the check at about 60 s times out. With the 15000 ms
     * WebSocket limit, the timeout fires at about 20 s.
     */
    private final int httpTimeoutMs = 55000;
    private final int wsTimeoutMs = 15000;

    private Handler handler;

    private HeartBeatManager() {

    }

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

    public void start() {
        startLinkListener();
    }

    public void stop() {
        try {
            // If start() was never called, linkClient is null and the resulting exception is
            // caught here.
            linkClient.unregisterAll();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private EventListenerProxy linkClient;

    private void startLinkListener() {
        linkClient = new EventListenerProxy();
        linkClient.register(LinkMessageHub.getInstance(),
                new LinkMessageHub.LinkMessageListener() {
                    @Override
                    public void onOpen(String path, WebSocket socket) {

                    }

                    @Override
                    public void onMessage(String path, String msg) {
                        if (path.equals("/v1/mobiles/linkstate")) {
                            recordHeartBeat(HeartBeatManager.LinkHeartBeatSource.WEBSOCKET);
                        }
                    }
                });
    }

    public long getLastHttpTime() {
        return lastHttpTime;
    }

    /**
     * A null source matches neither branch and ends in the IllegalArgumentException.
     */
    public void recordHeartBeat(LinkHeartBeatSource source) {
        if (source == LinkHeartBeatSource.HTTP) {
            timeoutMs = httpTimeoutMs;
            lastHttpTime = System.currentTimeMillis();
        } else if (source == LinkHeartBeatSource.WEBSOCKET) {
            timeoutMs = wsTimeoutMs;
            lastWebSocketTime = System.currentTimeMillis();
        } else {
            throw new IllegalArgumentException("Error LinkHeartBeatSource, must be HTTP or WEBSOCKET");
        }
        if (handler == null) {
            // Created on the first heartbeat and bound to the main looper, so checks and their
            // field writes run on the main thread; AppContextHolder must already hold a context.
            handler = new Handler(AppContextHolder.getContext().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == msgCheck) {
                        boolean timeout = false;
                        // While camera frames stream to the browser, the current source's
                        // timestamp is refreshed on every tick, so the full timeout only starts
                        // counting once the stream ends.
                        boolean active = WebSocketManager.INSTANCE.sendingCamera;
                        if (active) {
                            if (timeoutMs == httpTimeoutMs) {
                                lastHttpTime = System.currentTimeMillis();
                            } else {
                                lastWebSocketTime = System.currentTimeMillis();
                            }
                            sendEmptyMessageDelayed(msgCheck, checkIntervalMs);
                        } else {
                            long currentTime = System.currentTimeMillis();
                            // Only the timestamp of the current source is compared, so an old HTTP
                            // time does not matter while the last heartbeat came over WebSocket.
                            boolean isHttpTimeout = timeoutMs == httpTimeoutMs && currentTime - lastHttpTime > timeoutMs;
                            boolean isWsTimeout = timeoutMs == wsTimeoutMs && currentTime - lastWebSocketTime > timeoutMs;
                            timeout = isHttpTimeout || isWsTimeout;
                            if (timeout) {
                                // No further check is queued after a timeout. Checking resumes
                                // only when recordHeartBeat() is called again.
                                removeMessages(msgCheck);
                                LinkManager.getInstance().onHeartBeatTimeout();
                            } else {
                                sendEmptyMessageDelayed(msgCheck, checkIntervalMs);
                            }
                        }
                    }
                }
            };
        }
        // Removing the queued check first leaves at most one pending, so every heartbeat pushes
        // the next check a full 5000 ms out.
        handler.removeMessages(msgCheck);
        handler.sendEmptyMessageDelayed(msgCheck, checkIntervalMs);
    }

    /**
     * Unlike stop(), this keeps the message listener, so a later WebSocket heartbeat restarts the
     * checks.
     */
    public void stopCheck() {
        if (handler != null) {
            handler.removeMessages(msgCheck);
        }
    }
}
