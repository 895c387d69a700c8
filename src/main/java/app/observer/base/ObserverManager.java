package app.observer.base;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the listener hubs: keeps the registered listeners of type L and hands an action to each
 * of them. Listeners may register or unregister while an action is being dispatched.
 */
public abstract class ObserverManager<L> implements EventListenerProxy.Source<L> {

    /** Something to do with one listener. */
    public interface Action {
        void perform(Object listener);
    }

    private final CopyOnWriteArrayList<L> listeners = new CopyOnWriteArrayList<L>();

    /** Adds the listener once; registering it again has no effect. */
    public void register(L listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    /** Removes the listener; when the last one is gone the hub is released. */
    public void unregister(L listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            onRelease();
        }
    }

    /** Drops every listener and releases the hub. */
    public void release() {
        listeners.clear();
        onRelease();
    }

    /** The same as register, so an EventListenerProxy can hold the registration. */
    @Override
    public void addListener(L listener) {
        register(listener);
    }

    /** The same as unregister. */
    @Override
    public void removeListener(L listener) {
        unregister(listener);
    }

    public boolean hasListeners() {
        return !listeners.isEmpty();
    }

    /** Runs the action for each registered listener, on the calling thread, in register order. */
    protected void dispatch(Action action) {
        for (L listener : listeners) {
            action.perform(listener);
        }
    }

    /** Called when the hub has no listeners left, so that a singleton can drop its instance. */
    protected abstract void onRelease();
}
