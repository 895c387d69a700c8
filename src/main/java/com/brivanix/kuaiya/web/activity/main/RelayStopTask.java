package com.brivanix.kuaiya.web.activity.main;

import android.content.Intent;

import com.brivanix.kuaiya.ws.component.webshare_sdk.service.relay.RelayService;

/**
 * Stops the relay service that startRelayService started for a scanned (smart) link.
 */
class RelayStopTask implements Runnable {
    final MainActivity activity;

    RelayStopTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.stopService(new Intent(activity, RelayService.class));
    }
}
