package wsbaser.lib.base.common.core.net.event;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners that the phone's hotspot changed state (started, stopped or failed to start);
 * listeners read the new state from WifiApManager. Called on the thread that saw the change.
 */
public class WifiApStateNotifier implements EventListenerProxy.Source<WifiApStateNotifier.Listener> {

    public interface Listener {
        void onWifiApStateChanged();
    }

    private static final WifiApStateNotifier INSTANCE = new WifiApStateNotifier();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private WifiApStateNotifier() {
    }

    public static WifiApStateNotifier getInstance() {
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

    public void notifyChanged() {
        for (Listener listener : listeners) {
            listener.onWifiApStateChanged();
        }
    }
}
