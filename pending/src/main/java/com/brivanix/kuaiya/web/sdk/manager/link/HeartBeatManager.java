/*
 * Watches whether a link is still alive. HTTP or WebSocket heartbeats feed it, and it polls every
 * five seconds on the main looper. Each startHeartBeat call stamps the current time for its
 * source, sets the shared timeout to that source's limit and restarts the poll. While the camera
 * is reported open, the poll refreshes the stamp instead of checking it. Once the active source's
 * stamp is older than its limit, polling stops and LinkManager is notified. stopHeartBeat cancels
 * the pending poll.
 */
package com.brivanix.kuaiya.web.sdk.manager.link;

import android.os.Handler;
import android.os.Message;

import com.brivanix.kuaiya.web.sdk.ContextHolder;
import com.brivanix.kuaiya.web.sdk.manager.camera.CameraStateManager;

public class HeartBeatManager {

    private static HeartBeatManager instance;
    private final int checkInterval = 5 * 1000;
    private final int heartBeatWhat = 0;
    private final int httpTimeout = 55 * 1000;
    private final int websocketTimeout = 15 * 1000;
    private Handler handler;
    private long httpHeartBeatTime;
    private long websocketHeartBeatTime;
    /**
     * Also records which source is active: the handler compares it with httpTimeout to decide
     * which stamp to refresh or check, so the latest startHeartBeat call wins.
     */
    private long timeout;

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

    public long getHttpHeartBeatTime() {
        return httpHeartBeatTime;
    }

    public void startHeartBeat(LinkHeartBeatSource source) {
        if (source == LinkHeartBeatSource.HTTP) {
            timeout = httpTimeout;
            httpHeartBeatTime = System.currentTimeMillis();

        } else if (source == LinkHeartBeatSource.WEBSOCKET) {
            timeout = websocketTimeout;
            websocketHeartBeatTime = System.currentTimeMillis();
        } else {
            throw new IllegalArgumentException("Error LinkHeartBeatSource, must be HTTP or WEBSOCKET");
        }
        if (handler == null) {
            // Built once on the first start and reused afterwards, so ContextHolder must already
            // hold a context by then.
            handler = new Handler(ContextHolder.getInstance().getContext().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what != heartBeatWhat) {
                        return;
                    }
                    if (CameraStateManager.getInstance().cameraOpened) {
                        // After an HTTP start the timeout is 55000, so this branch refreshes
                        // httpHeartBeatTime and the link never times out while the camera stays
                        // open.
                        if (timeout == httpTimeout) {
                            httpHeartBeatTime = System.currentTimeMillis();
                        } else {
                            websocketHeartBeatTime = System.currentTimeMillis();
                        }
                        sendEmptyMessageDelayed(heartBeatWhat, checkInterval);
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    // The locals shadow the fields, hence the qualified access. Example: HTTP
                    // stamped at t, a poll at t+55005 gives 55005 > 55000 and fires; because polls
                    // come every 5000 ms, detection can lag by up to one interval.
                    boolean httpTimeout = timeout == HeartBeatManager.this.httpTimeout && currentTime - httpHeartBeatTime > timeout;
                    boolean websocketTimeout = timeout == HeartBeatManager.this.websocketTimeout && currentTime - websocketHeartBeatTime > timeout;
                    if (httpTimeout || websocketTimeout) {
                        removeMessages(heartBeatWhat);
                        LinkManager.getInstance().onHeartBeatTimeout();
                    } else {
                        sendEmptyMessageDelayed(heartBeatWhat, checkInterval);
                    }
                }
            };
        }
        // Clearing first keeps exactly one pending poll, so repeated starts postpone the check
        // rather than stacking polls.
        handler.removeMessages(heartBeatWhat);
        handler.sendEmptyMessageDelayed(heartBeatWhat, checkInterval);

    }

    public void stopHeartBeat() {
        if (handler != null) {
            handler.removeMessages(heartBeatWhat);
        }
    }

    public enum LinkHeartBeatSource {
        HTTP, WEBSOCKET
    }
}
