/*
 * Keeps one WebSocket per numeric type and sends each kind of browser-bound data on its own
 * socket. Every send looks up its fixed type and drops the data when that socket is absent or not
 * open. sendCameraFrames is a blocking loop that compresses camera preview frames to JPEG,
 * Base64-encodes them, appends rotation and camera-facing text, and sends them on socket 0. It
 * paces itself from measured transmit throughput. The frame loop and setQuality share jpegQuality,
 * and sendingCamera tells other code whether frames are going out.
 */
package com.brivanix.kuaiya.web.manager.websocket;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.TrafficStats;
import android.util.Base64;
import android.util.SparseArray;

import com.brivanix.kuaiya.web.manager.DmCameraManager;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager.NotifyItem;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.library.app.AppContext;

import app.settings.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.java_websocket.WebSocket;

public enum WebSocketManager {
    INSTANCE;
    private static final String TAG = WebSocketManager.class.getSimpleName();
    private float lastFrameSize;
    private long lastSampleTime, lastTxBytes;
    public boolean sendingCamera;


    private int jpegQuality = 40;
    private int sleepInterval = 500;

    /**
     * Keyed by socket type: 0 camera frames, 1 push notifications, 2 close message, 3 text
     * messages, 4 file lists, 5 screen frames.
     */
    private SparseArray<WebSocket> sockets = new SparseArray<WebSocket>(6);

    public final void setSocket(int type, WebSocket socket) {
        // Replaces any socket already stored for the type without closing it.
        sockets.put(type, socket);
    }

    public WebSocket getSocket(int type) {
        return sockets.get(type);
    }

    public final boolean isConnected(int type) {
        return isSocketOpen(getSocket(type));
    }

    private static boolean isSocketOpen(WebSocket socket) {
        return socket != null && socket.isOpen();
    }

    public final void closeSocket(int type) {
        // The closed socket stays stored, so isConnected for the type turns false only through
        // isOpen.
        WebSocket socket = getSocket(type);
        if (socket != null) {
            socket.close();
        }
    }

    public final void closeAll() {
        closeSocket(0);
        closeSocket(1);
        closeSocket(2);
        closeSocket(3);
        closeSocket(4);
        closeSocket(5);
    }

    private static long getTxBytes() {
        // Returns 0 when the per-uid receive counter is -1, the TrafficStats value for
        // unsupported; otherwise returns the device-wide transmit total, not this socket's alone.
        if (TrafficStats.getUidRxBytes(AppContext.getContext().getApplicationInfo().uid) == -1L)
            return 0L;
        return TrafficStats.getTotalTxBytes();
    }

    public final void setQuality(int quality) {
        // Levels 1 to 5 map to JPEG quality 10, 40, 80, 90 and 100; any other value leaves the
        // current quality unchanged.
        if (quality > 0 && quality <= 5) {
            switch (quality) {
                case 1:
                    jpegQuality = 10;
                    break;
                case 2:
                    jpegQuality = 40;
                    break;
                case 3:
                    jpegQuality = 80;
                    break;
                case 4:
                    jpegQuality = 90;
                    break;
                case 5:
                    jpegQuality = 100;
                    break;
            }
        }
    }

    /**
     * Blocks the calling thread until socket 0 is no longer open, or until the link is limited (runs
     * over mobile data) and camera-always-on is off. Quality and pacing are reset to 40 and 500 ms at the start of every
     * call, so a level set beforehand is overwritten.
     */
    public final void sendCameraFrames() {
        lastFrameSize = 0;
        jpegQuality = 40;
        lastSampleTime = System.currentTimeMillis();
        lastTxBytes = getTxBytes();
        sleepInterval = 500;

        DmCameraManager manager = DmCameraManager.getInstance();
        // The socket is read once, so a socket stored for type 0 after the loop starts does not
        // redirect it; the loop ends when this captured socket closes.
        WebSocket socket = getSocket(0);
        while (isSocketOpen(socket) && (!LinkManager.getInstance().isMobileDataMode() || AppSettings.getInstance().isCameraAlwaysOn())) {
            // With no preview, or an empty buffer below, the loop goes straight to its next pass
            // without sleeping.
            if (!manager.isPreviewing()) {
                continue;
            }
            sendingCamera = true;
            byte[] originalFrame = manager.getPreviewBuffer();

            if (originalFrame == null || originalFrame.length <= 0) {
                continue;
            }

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(originalFrame.length);

            int imageWidth = manager.getPreviewWidth();
            int imageHeight = manager.getPreviewHeight();
            YuvImage image = new YuvImage(originalFrame, manager.getPreviewFormat(), imageWidth, imageHeight, null);
            Rect rect = new Rect(0, 0, imageWidth, imageHeight);
            image.compressToJpeg(rect, jpegQuality, outputStream);
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the info
            // text below follows that newline.
            byte[] frameData = Base64.encode(outputStream.toByteArray(), Base64.DEFAULT);

            // Appended directly after the Base64 bytes with no separator, for example
            // rotate90direction0; direction is 0 for the back camera and 1 otherwise.
            String info = "rotate" + manager.getRotateDegrees() + "direction" + (manager.isBackCamera() ? 0 : 1);
            byte[] infoBytes = info.getBytes();
            byte[] dataToSend = Arrays.copyOf(frameData, frameData.length + infoBytes.length);
            System.arraycopy(infoBytes, 0, dataToSend, frameData.length, infoBytes.length);

            socket.send(dataToSend);

            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            lastFrameSize = dataToSend.length;
            long txbytes = getTxBytes();
            long currentTime = System.currentTimeMillis();
            // Bytes per millisecond since the previous sample, integer-divided; the interval
            // includes the previous pass's sleep.
            long speed = (txbytes - lastTxBytes) / (currentTime - lastSampleTime);

            lastSampleTime = currentTime;
            lastTxBytes = txbytes;
            final long byterate = 1000 * speed;
            // Worked example: 60,000 bytes in 600 ms gives speed 100 and byterate 100,000; with
            // 20,000-byte frames 5 fit, so 7 frames per second and 1000/7 = 142 ms. Nine or more
            // frames fitting gives under 100 ms and is clamped to 100; none fitting gives 500.
            final int framesThatFit = (int) (byterate / lastFrameSize);
            if (framesThatFit > 0) {
                final int framesPerSecond = framesThatFit + 2;
                sleepInterval = 1000 / framesPerSecond;
                if (sleepInterval < 100)
                    sleepInterval = 100;
                else if (sleepInterval > 500)
                    sleepInterval = 500;
            } else {
                sleepInterval = 500;
            }
            if (sleepInterval > 0) {
                try {
                    Thread.sleep(sleepInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        sendingCamera = false;
        Logger.info(TAG, "stop send camera data");
    }

    /**
     * Sends one notification, as the text the browser reads (its JSON form).
     */
    public final void sendPushNotification(String notification) {
        WebSocket webSocket = getSocket(1);
        if (isSocketOpen(webSocket)) {
            webSocket.send(notification);
            // The analytics event is recorded only when the text was handed to an open socket.
            com.umeng.analytics.MobclickAgent.onEvent(AppContext.getContext(), "handler_notification_push");
        }
    }

    /**
     * Sends one notification item as its JSON object, the form the notification handler lists.
     */
    public final void sendNotification(NotifyItem item) {
        sendPushNotification(item.toJson().toString());
    }

    public final void sendCloseMessage() {
        WebSocket webSocket = getSocket(2);
        if (isSocketOpen(webSocket)) {
            // The fixed text close is the whole message on socket 2.
            webSocket.send("close");
        }
    }

    public final void sendMessage(String message) {
        WebSocket webSocket = getSocket(3);
        if (isSocketOpen(webSocket)) {
            webSocket.send(message);
        }
    }

    /**
     * 根据websocket数据来发送文件列表信息
     */
    public final void sendFileList(ArrayList<File> files, boolean isImageFolder, boolean isApp) {
        WebSocket openSocket = getSocket(4);

        if (!isSocketOpen(openSocket)) {

            return;
        }

        // Both branches give the same layout: each absolute path then a comma, then the flags, for
        // example /a,/b,isapp=0,isimagefolder=1; an empty list sends just isapp=0,isimagefolder=0.
        StringBuilder dataBuilder = new StringBuilder();
        if (files.size() == 1) {
            dataBuilder.append(files.get(0).getAbsolutePath());
            dataBuilder.append(",isapp=").append(isApp ? 1 : 0)
                    .append(",isimagefolder=").append((isImageFolder ? 1 : 0));
        } else {
            for (File f : files) {
                dataBuilder.append(f.getAbsolutePath()).append(",");
            }
            dataBuilder.append("isapp=").append(isApp ? 1 : 0)
                    .append(",isimagefolder=").append((isImageFolder ? 1 : 0));
        }
        openSocket.send(dataBuilder.toString());
    }
}
