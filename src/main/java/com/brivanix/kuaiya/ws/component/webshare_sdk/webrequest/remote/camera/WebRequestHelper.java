package com.brivanix.kuaiya.ws.component.webshare_sdk.webrequest.remote.camera;

import com.brivanix.kuaiya.web.manager.websocket.WebSocketManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests the phone makes of the browser's camera page, which listens on the camera
 * websocket (DmWebSocketServer's type 0).
 */
public final class WebRequestHelper {

    /** The camera websocket's type in WebSocketManager. */
    private static final int SOCKET_CAMERA = 0;

    private WebRequestHelper() {
    }

    /**
     * The JSON text of a request the phone's user made on the camera view (1: take a photo), with
     * the time it was made; RemoteCameraController.sendCommand carries it to the page.
     */
    public static String buildRequest(int code) {
        JSONObject object = new JSONObject();
        try {
            object.put("request", code);
            object.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * The phone closed the camera: the page's camera socket is closed, which also ends the
     * sending of preview frames.
     */
    public static void closeRemote() {
        WebSocketManager.INSTANCE.closeSocket(SOCKET_CAMERA);
    }
}
