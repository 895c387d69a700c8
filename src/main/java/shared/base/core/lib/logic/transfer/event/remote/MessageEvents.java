package shared.base.core.lib.logic.transfer.event.remote;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners of each clipboard text that reaches the phone from the other side of the link.
 * Listeners are called on the thread that received the text.
 */
public class MessageEvents implements EventListenerProxy.Source<MessageEvents.Listener> {

    public interface Listener {
        void onMessage(String content);
    }

    private static final MessageEvents INSTANCE = new MessageEvents();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private MessageEvents() {
    }

    public static MessageEvents getInstance() {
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

    public void notifyMessage(String content) {
        for (Listener listener : listeners) {
            listener.onMessage(content);
        }
    }
}
