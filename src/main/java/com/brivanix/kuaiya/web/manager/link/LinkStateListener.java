package com.brivanix.kuaiya.web.manager.link;

import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;

import java.io.File;

/**
 * Listener of EventDispatcher. Each method is one kind of event; a listener overrides the ones it
 * wants, and the others ignore their event.
 */
public abstract class LinkStateListener {

    /** The HTTP server started, stopped or failed. */
    public void onStateChanged(HttpServer.State state) {
        // not interested by default
    }

    /** A browser is linked (true) or unlinked (false). */
    public void onLinkStateChanged(boolean linked) {
        // not interested by default
    }

    /** A file arrived over the link. */
    public void onLinkFile(File file) {
        // not interested by default
    }
}
