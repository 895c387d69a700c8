package com.brivanix.kuaiya.web.manager.listener;

import com.brivanix.kuaiya.web.sdk.receiver.ReceiveBroadcastManager;

/**
 * Hears the broadcasts about apps and the phone (packages added or removed, connectivity, hotspot,
 * downloads, calls and SMS) that EventDispatcher takes in; they reach it through
 * ReceiveBroadcastManager, on the main thread.
 */
public interface AppChangeListener extends ReceiveBroadcastManager.ReceiveBroadcastListener {
}
