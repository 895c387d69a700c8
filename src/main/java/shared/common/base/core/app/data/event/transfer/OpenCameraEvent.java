package shared.common.base.core.app.data.event.transfer;

import android.os.Handler;
import android.os.Looper;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A connected browser asks the phone to open its camera screen (remote camera). The server side
 * calls notifyOpenCamera from any thread; listeners (the home screen) are called on the main
 * thread.
 */
public final class OpenCameraEvent implements EventListenerProxy.Source<OpenCameraEvent.Listener> {

    public interface Listener {
        /**
         * @param isGroup whether the photos taken go to the browser as one group
         */
        void onOpenCamera(boolean isGroup);
    }

    private static final OpenCameraEvent INSTANCE = new OpenCameraEvent();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OpenCameraEvent() {
    }

    public static OpenCameraEvent getInstance() {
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

    public void notifyOpenCamera(final boolean isGroup) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onOpenCamera(isGroup);
                }
            }
        });
    }
}
