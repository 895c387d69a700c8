package com.brivanix.kuaiya.ws.event.proxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers listeners on event sources on behalf of a view, fragment or service, and removes all of
 * them in one call when the owner goes away.
 */
public class EventListenerProxy {

    /** An event source that keeps listeners of type L. */
    public interface Source<L> {
        void addListener(L listener);

        void removeListener(L listener);
    }

    private static final class Registration<L> {
        final Source<L> source;
        final L listener;

        Registration(Source<L> source, L listener) {
            this.source = source;
            this.listener = listener;
        }

        void remove() {
            source.removeListener(listener);
        }
    }

    private final List<Registration<?>> registrations = new ArrayList<>();

    public <L> void register(Source<L> source, L listener) {
        source.addListener(listener);
        synchronized (registrations) {
            registrations.add(new Registration<>(source, listener));
        }
    }

    /** Removes every listener this proxy registered. The proxy can be used again afterwards. */
    public void unregisterAll() {
        List<Registration<?>> copy;
        synchronized (registrations) {
            copy = new ArrayList<>(registrations);
            registrations.clear();
        }
        for (Registration<?> registration : copy) {
            registration.remove();
        }
    }
}
