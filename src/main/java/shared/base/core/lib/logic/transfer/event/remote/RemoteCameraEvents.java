package shared.base.core.lib.logic.transfer.event.remote;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners what the browser does with the phone's camera: a photo taken on its request,
 * and the camera page being opened or closed. Listeners are called on the server's thread.
 */
public class RemoteCameraEvents implements EventListenerProxy.Source<RemoteCameraEvents.Listener> {

    public interface Listener {
        /** code 0: the photo was saved; any other value: taking it failed. */
        void onTaken(int code, String clientIP);

        void onOpened(boolean connected);
    }

    private static final RemoteCameraEvents INSTANCE = new RemoteCameraEvents();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private RemoteCameraEvents() {
    }

    public static RemoteCameraEvents getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyTaken(int code, String clientIP) {
        for (Listener listener : listeners) {
            listener.onTaken(code, clientIP);
        }
    }

    public void notifyOpened(boolean connected) {
        for (Listener listener : listeners) {
            listener.onOpened(connected);
        }
    }
}
