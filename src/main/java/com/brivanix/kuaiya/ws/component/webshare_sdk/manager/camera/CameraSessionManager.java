package com.brivanix.kuaiya.ws.component.webshare_sdk.manager.camera;

import com.brivanix.kuaiya.web.manager.DmCameraManager;
import com.brivanix.kuaiya.web.sdk.remote.camera.RemoteCameraController;

/**
 * The phone's side of the remote camera session: the camera that DmCameraManager holds open for
 * the browser's camera page, and its flash.
 */
public final class CameraSessionManager {

    private static final CameraSessionManager INSTANCE = new CameraSessionManager();

    private CameraSessionManager() {
    }

    public static CameraSessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * The flash was switched on or off on the phone; the screens that show it hear of it through
     * RemoteCameraController.
     */
    public void setFlash(boolean opened) {
        RemoteCameraController.getInstance().notifyFlashStateChanged(opened);
    }

    /**
     * Ends the session: the camera is closed (and its flash goes off with it).
     */
    public void close() {
        DmCameraManager.getInstance().closeCamera();
    }
}
