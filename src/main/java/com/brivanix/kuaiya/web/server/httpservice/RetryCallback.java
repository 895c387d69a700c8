package com.brivanix.kuaiya.web.server.httpservice;

/**
 * Told each time the HTTP server fails while it should be running.
 */
public interface RetryCallback {
    void onRetry();
}
