package shared.core.android.lib.extra.server.transfer.event;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners that a friend has started downloading the app from the phone (the share-the-app
 * address). Listeners are called on the server's thread.
 */
public class TransferEvent implements EventListenerProxy.Source<TransferEvent.Listener> {

    public interface Listener {
        void onTransfer();
    }

    private static final TransferEvent INSTANCE = new TransferEvent();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private TransferEvent() {
    }

    public static TransferEvent getInstance() {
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

    public void notifyTransfer() {
        for (Listener listener : listeners) {
            listener.onTransfer();
        }
    }
}
