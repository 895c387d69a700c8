package app.event.auth;

import android.os.Handler;
import android.os.Looper;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners how the authorization asked for with a scanned link code goes: started, passed,
 * or broken off because the host (the relay) refused it or the client could not be reached.
 * Listeners are called on the main thread.
 */
public final class ScanStatusTracker implements EventListenerProxy.Source<ScanStatusTracker.Listener> {

    public interface Listener {
        void onAuthStarted();

        void onHostDisconnected();

        void onAuthPassed();

        void onClientDisconnected();
    }

    private static final ScanStatusTracker INSTANCE = new ScanStatusTracker();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ScanStatusTracker() {
    }

    public static ScanStatusTracker getInstance() {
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

    public void notifyAuthStarted() {
        post(0);
    }

    public void notifyHostDisconnected() {
        post(1);
    }

    public void notifyAuthPassed() {
        post(2);
    }

    public void notifyClientDisconnected() {
        post(3);
    }

    private void post(final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    if (event == 0) {
                        listener.onAuthStarted();
                    } else if (event == 1) {
                        listener.onHostDisconnected();
                    } else if (event == 2) {
                        listener.onAuthPassed();
                    } else {
                        listener.onClientDisconnected();
                    }
                }
            }
        });
    }
}
