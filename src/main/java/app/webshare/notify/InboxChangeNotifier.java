package app.webshare.notify;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners that a file was added to or removed from the inbox. The inbox calls
 * onInboxChanged; listeners are called on that thread.
 */
public final class InboxChangeNotifier implements EventListenerProxy.Source<InboxChangeNotifier.InboxChangeListener> {

    public interface InboxChangeListener {
        void onInboxChanged(String path, boolean added);
    }

    private static final InboxChangeNotifier INSTANCE = new InboxChangeNotifier();

    private final CopyOnWriteArrayList<InboxChangeListener> listeners = new CopyOnWriteArrayList<>();

    private InboxChangeNotifier() {
    }

    public static InboxChangeNotifier getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(InboxChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(InboxChangeListener listener) {
        listeners.remove(listener);
    }

    public void onInboxChanged(String path, boolean added) {
        for (InboxChangeListener listener : listeners) {
            listener.onInboxChanged(path, added);
        }
    }
}
