package com.brivanix.kuaiya.web.application;

import android.app.Application;

import com.brivanix.kuaiya.web.broadcastreceiver.DmBroadcastReceiver;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareService;
import com.brivanix.kuaiya.web.ui.link.shake.ShakeToLink;
import com.brivanix.kuaiya.web.ui.useRecord.counter.UseRecordManager;
import com.brivanix.library.app.AppContext;

import app.job.JobScheduler;
import app.webshare.inbox.InboxManager;
import shared.kit.core.app.config.RemoteConfig;
import ws.lib.core.common.feature.runlog.RunLogReporter;

/**
 * The app's process start: the context holder and activity tracking (AppContext), the system
 * broadcasts the app follows (packages, downloads, connectivity), the ads and the sharing server,
 * which then runs as long as the app does; the inbox index, the use records, shake-to-link, the
 * remote switches and the run log with the queue of reports not yet sent.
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
        try {
            InboxManager.getInstance().start();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        try {
            UseRecordManager.getInstance().startObserving();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        try {
            ShakeToLink.INSTANCE.startListening();
            RemoteConfig.applySetting();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        try {
            RunLogReporter.INSTANCE.report("start", null);
            JobScheduler.INSTANCE.startBackground();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
