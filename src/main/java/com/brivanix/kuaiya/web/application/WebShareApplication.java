package com.brivanix.kuaiya.web.application;

import android.app.Application;

import com.brivanix.kuaiya.web.broadcastreceiver.DmBroadcastReceiver;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareService;
import com.brivanix.library.app.AppContext;

/**
 * The app's process start: the context holder and activity tracking (AppContext), the system
 * broadcasts the app follows (packages, downloads, connectivity), the ads and the sharing server,
 * which then runs as long as the app does.
 */
public class WebShareApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // First: everything below, and every holder the screens read, takes the context from here.
        AppContext.init(this);
        try {
            DmBroadcastReceiver.registerReceivers();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        try {
            AdMobHelper.init(this);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        try {
            WebShareService.start();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
