package com.brivanix.kuaiya.ws.component.webshare_sdk.webrequest.transfer.status;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the HTTP requests the phone's server is handling right now, so a link can wait for
 * transfers in progress before it goes away.
 */
public final class RequestStatus {
    private static final AtomicInteger running = new AtomicInteger();

    private RequestStatus() {
    }

    /**
     * Called when the server starts handling a request; every call is matched by one end().
     */
    public static void begin() {
        running.incrementAndGet();
    }

    public static void end() {
        running.decrementAndGet();
    }

    public static boolean isBusy() {
        return running.get() > 0;
    }
}
