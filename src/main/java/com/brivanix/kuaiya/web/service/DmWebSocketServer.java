package com.brivanix.kuaiya.web.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.brivanix.kuaiya.web.manager.DmCameraManager;
import com.brivanix.kuaiya.web.manager.websocket.WebSocketManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.camera.CameraSessionManager;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjection;
import com.brivanix.kuaiya.ws.component.websocket.LinkMessageHub;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;

import shared.base.core.lib.logic.transfer.event.remote.RemoteCameraEvents;
import shared.common.base.core.app.data.event.transfer.OpenCameraEvent;

/**
 * The phone's websocket server (port 9998, beside the HTTP server). The browser opens one socket
 * per kind of traffic; the path it opens picks the socket type WebSocketManager sends on:
 * 0 camera frames, 1 notifications, 2 link state (heartbeats in, "close" out), 3 clipboard text,
 * 4 file lists, 5 screen frames (opening it asks the phone's user to allow the screen capture).
 * Every open and every text message also goes to LinkMessageHub.
 * When the browser's camera page opens its socket, the phone opens its camera screen and camera,
 * and the preview's frames go to the page (WebSocketManager.sendCameraFrames) until it closes.
 */
public class DmWebSocketServer extends WebSocketServer {
    private static final String TAG = DmWebSocketServer.class.getSimpleName();

    public static final int DEFAULT_PORT = 9998;

    private static final String[] PATHS = {
            "/v1/mobiles/camera",
            "/v1/mobiles/notification",
            "/v1/mobiles/linkstate",
            "/v1/mobiles/clipboard",
            "/v1/mobiles/files",
            "/v1/mobiles/screen"
    };

    /**
     * Set once start-up has settled: the port is bound, or binding failed.
     */
    private volatile boolean ready;

    public DmWebSocketServer(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    /**
     * Whether start-up has settled; WebSocketServerManager waits for it before handing out the
     * address.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * The socket type for a path, or -1 for a path no sender uses.
     */
    public static int getSocketType(String path) {
        for (int i = 0; i < PATHS.length; i++) {
            if (PATHS[i].equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private static String pathOf(String resourceDescriptor) {
        if (resourceDescriptor == null) {
            return "";
        }
        int query = resourceDescriptor.indexOf('?');
        return query == -1 ? resourceDescriptor : resourceDescriptor.substring(0, query);
    }

    @Override
    public void onStart() {
        Logger.info(TAG, "websocket server listening on " + getPort());
        ready = true;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = pathOf(handshake.getResourceDescriptor());
        conn.setAttachment(path);
        int type = getSocketType(path);
        Logger.info(TAG, "open " + path + ", type " + type);
        if (type != -1) {
            // A newer socket of the same type replaces the older one.
            WebSocketManager.INSTANCE.setSocket(type, conn);
        }
        if (type == 5) {
            // The browser asks to watch the screen: once the phone's user allows the capture,
            // WebStrategy sends the frames on this socket.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = ActivityTracker.getCurrentActivity();
                    if (activity != null) {
                        ScreenProjection.INSTANCE.requestProjection(activity, ScreenProjection.MODE_EXTERNAL);
                    }
                }
            });
        } else if (type == 0) {
            startCameraFrames();
        }
        LinkMessageHub.getInstance().notifyOpen(path, conn);
    }

    /**
     * Counts the open, asks the home screen for the camera screen, and once the camera is open
     * sends its preview frames on a thread of their own; the camera is closed when they end.
     */
    private static void startCameraFrames() {
        RemoteCameraEvents.getInstance().notifyOpened(true);
        OpenCameraEvent.getInstance().notifyOpenCamera(false);
        DmCameraManager.getInstance().openCamera(new DmCameraManager.OpenCallback() {
            @Override
            public void onOpened(boolean success) {
                if (!success) {
                    return;
                }
                DmCameraManager.getInstance().startPreview(null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WebSocketManager.INSTANCE.sendCameraFrames();
                        CameraSessionManager.getInstance().close();
                    }
                }, "CameraFrames").start();
            }
        });
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        String path = conn.getAttachment();
        LinkMessageHub.getInstance().notifyMessage(path, message);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Logger.info(TAG, "close " + conn.getAttachment() + ", code " + code);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        Logger.error(TAG, "error " + (conn == null ? "server" : conn.getAttachment()) + ": " + ex);
        if (conn == null) {
            // A server-level error before onStart means the port could not be bound; waiting
            // callers must not wait forever.
            ready = true;
        }
    }
}
