package app.core.listener;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of one event. A subclass delivers an event by passing a ListenerAction to
 * forEachListener; the action is called once per listener, on the caller's thread.
 */
public abstract class ListenerManager<L> implements EventListenerProxy.Source<L> {

    /** Delivers one event to one listener. */
    public interface ListenerAction {
        void perform(Object listener);
    }

    private final CopyOnWriteArrayList<L> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(L listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeListener(L listener) {
        listeners.remove(listener);
    }

    protected void forEachListener(ListenerAction action) {
        for (L listener : listeners) {
            action.perform(listener);
        }
    }
}
