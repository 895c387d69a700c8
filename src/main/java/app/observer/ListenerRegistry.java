/*
 * Holds a process-wide set of Listener objects and sends them a notification without arguments,
 * with registration and dispatch supplied by ObserverManager. getInstance lazily creates the
 * instance using double-checked locking on a volatile field, and onRelease clears that field so
 * the next getInstance builds a new registry.
 */
package app.observer;

import app.observer.base.ObserverManager;

public class ListenerRegistry extends ObserverManager<ListenerRegistry.Listener> {
    private static volatile ListenerRegistry instance;

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }

        return instance;
    }

    @Override
    protected void onRelease() {
        instance = null;
    }

    public void notifyListeners() {
        // Every object that reaches perform is cast to Listener, so any other type would throw
        // ClassCastException.
        dispatch(new ObserverManager.Action() {
            @Override
            public void perform(Object listener) {
                ((Listener) listener).onNotify();

            }
        });
    }

    public interface Listener {
        public void onNotify();
    }
}
