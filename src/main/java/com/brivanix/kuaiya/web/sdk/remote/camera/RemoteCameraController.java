package com.brivanix.kuaiya.web.sdk.remote.camera;

import com.brivanix.kuaiya.web.manager.websocket.WebSocketManager;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import org.java_websocket.WebSocket;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone side of the remote camera: tells the screens what the browser does with the camera
 * (opens or closes it, asks for the camera page, switches the flash) and sends the browser the
 * results over the camera websocket.
 */
public class RemoteCameraController implements EventListenerProxy.Source<RemoteCameraController.RemoteCameraListener> {

    /** The websocket the browser's camera page opens (DmWebSocketServer's type 0). */
    private static final int SOCKET_CAMERA = 0;

    /**
     * Each screen overrides the events it shows; the others have no reaction.
     */
    public interface RemoteCameraListener {
        /** The browser opened (code 1) or closed (code 0) the remote camera, from address addr. */
        default void onRemoteCameraChanged(int code, String addr) {
            // no reaction unless overridden
        }

        /** The browser asks the phone to show its camera; fromNotification when asked via a notification. */
        default void onCameraRequested(boolean fromNotification) {
            // no reaction unless overridden
        }

        default void onFlashStateChanged(boolean opened) {
            // no reaction unless overridden
        }
    }

    private static final RemoteCameraController INSTANCE = new RemoteCameraController();

    private final CopyOnWriteArrayList<RemoteCameraListener> listeners = new CopyOnWriteArrayList<>();

    private RemoteCameraController() {
    }

    public static RemoteCameraController getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(RemoteCameraListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeListener(RemoteCameraListener listener) {
        listeners.remove(listener);
    }

    public void notifyRemoteCameraChanged(int code, String addr) {
        for (RemoteCameraListener listener : listeners) {
            listener.onRemoteCameraChanged(code, addr);
        }
    }

    public void notifyCameraRequested(boolean fromNotification) {
        for (RemoteCameraListener listener : listeners) {
            listener.onCameraRequested(fromNotification);
        }
    }

    public void notifyFlashStateChanged(boolean opened) {
        for (RemoteCameraListener listener : listeners) {
            listener.onFlashStateChanged(opened);
        }
    }

    /**
     * Tells the browser's camera page that a photo was saved at path (code 1) or could not be
     * taken (any other code). Returns false when the page is not connected.
     */
    public boolean sendPhoto(int code, String path) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("path", path);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return send(object.toString());
    }

    /**
     * Sends the browser's camera page a command with its data (the JSON text of the request).
     * Returns false when the page is not connected.
     */
    public boolean sendCommand(int code, String data) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return send(object.toString());
    }

    private boolean send(String text) {
        if (!WebSocketManager.INSTANCE.isConnected(SOCKET_CAMERA)) {
            return false;
        }
        WebSocket socket = WebSocketManager.INSTANCE.getSocket(SOCKET_CAMERA);
        try {
            socket.send(text);
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }
}
