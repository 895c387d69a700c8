package app.event.auth;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners how the authorization asked for with a scanned link code goes: started, passed,
 * or broken off because the host (the phone's relay side) or the client (the browser) went away.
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
}
