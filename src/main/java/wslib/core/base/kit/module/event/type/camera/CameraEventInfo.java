package wslib.core.base.kit.module.event.type.camera;

import android.os.Handler;
import android.os.Looper;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Events of the remote camera (the browser taking photos with the phone's camera), told to the
 * screens that show its state. Listeners are called on the main thread.
 */
public final class CameraEventInfo implements EventListenerProxy.Source<CameraEventInfo.Listener> {

    /** The "new photo" mark changed; data is "true" or "false". */
    public static final int CMD_NEW_PHOTO_STATE = 1;

    public interface Listener {
        void onEvent(int cmd, String data);
    }

    private static final CameraEventInfo INSTANCE = new CameraEventInfo();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CameraEventInfo() {
    }

    public static CameraEventInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyEvent(final int cmd, final String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onEvent(cmd, data);
                }
            }
        });
    }
}
