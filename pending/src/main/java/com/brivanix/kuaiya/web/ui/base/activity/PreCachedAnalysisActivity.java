/*
 * Measures how long the device stays without a network connection and logs each offline span to
 * Firebase Analytics as an "Offline_Time" event, with the seconds under "value". A connectivity
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, drives the state. A
 * disconnect starts the clock through markOfflineStart and clears reported, and a reconnect
 * reports the elapsed seconds once. onPause reports any span still open, and because
 * reportOfflineTime restarts the clock, onResume restarts it again so time spent paused is not
 * counted. The receiver and the lifecycle callbacks share the flags firstCheck, reported and
 * offline.
 */
package com.brivanix.kuaiya.web.ui.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.sdk.util.log.Logger;
import com.brivanix.kuaiya.web.sdk.util.network.ip.IpAddressUtil;
import com.brivanix.kuaiya.web.ui.base.activity.listener.BaseListenerActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class PreCachedAnalysisActivity extends BaseListenerActivity {
    private FirebaseAnalytics analytics;
    /**
     * Whether the current offline span has been reported. onCreate seeds it from the connection
     * state, so an activity created while online starts as already reported.
     */
    private Boolean reported;
    /**
     * Epoch seconds at which the current span started; it stays null until markOfflineStart first
     * runs.
     */
    private Long offlineSince = null;
    /**
     * True until the receiver's first broadcast. That first broadcast only records state and never
     * logs a change or sends a report.
     */
    private Boolean firstCheck = true;
    /**
     * Set while disconnected. onPause reports only when it is set, and onStop clears it.
     */
    private Boolean offline = false;
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            try {
                ConnectivityManager connMgr = (ConnectivityManager) ctxt.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    offline = false;
                    if (!firstCheck) {
                        // Reports once per offline span. reported turns true below even when
                        // nothing was sent, so later connect broadcasts are ignored until a
                        // disconnect clears it.
                        if (!reported) {
                            long seconds = getOfflineSeconds();
                            // Zero means either no start was recorded or the span began in this
                            // same second.
                            if (seconds != 0) {
                                String time = String.valueOf(seconds);
                                // Only the activity that AppContextHolder tracks as current sends
                                // the event, so when several activities are alive their receivers
                                // do not each log the same span. For example, a disconnect at
                                // second 1000 and a reconnect at 1045 reports 45.
                                if (AppContextHolder.getCurrentActivity() == PreCachedAnalysisActivity.this) {
                                    Logger.log(tag, "PreCached AdMob, Re-Connected, Offline Time was: " + time + "s");
                                    reportOfflineTime(seconds);
                                }
                            }
                            reported = true;
                        }
                    }
                } else {
                    if (!firstCheck) {
                        Logger.log(tag, "PreCached AdMob, Dis-Connected");
                        reported = false;
                    }
                    // The clock restarts on every disconnect broadcast, including the first one,
                    // so a repeated disconnect broadcast moves the span start forward.
                    markOfflineStart();
                    offline = true;
                }
                firstCheck = false;
            } catch (Exception | Error error) {
                error.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            analytics = FirebaseAnalytics.getInstance(this);
            reported = IpAddressUtil.isConnected();
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception | Error error) {
            error.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // If a disconnect is still unreported, the clock restarts here, because onPause
            // already reported the span up to the pause. For example, going offline at 100 and
            // pausing at 130 reports 30; resuming at 200 and reconnecting at 210 then reports 10.
            if (!firstCheck) {
                if (!reported) {
                    markOfflineStart();
                    offline = true;
                }
            }
        } catch (Exception | Error error) {
            error.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log(tag, "PreCached AdMob, Paused");
        try {
            // Reports the open span when leaving the screen, because the receiver's reconnect
            // report is sent only by the activity tracked as current.
            if (offline) {
                long offlineTime = getOfflineSeconds();
                reportOfflineTime(offlineTime);
            }
        } catch (Exception | Error error) {
            error.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared so that a later onPause reports nothing unless onResume or a new disconnect sets
        // the flag again.
        offline = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with the registration in onCreate. If that registration never happened,
            // unregisterReceiver throws, and the exception is caught here.
            unregisterReceiver(networkReceiver);
        } catch (Exception | Error error) {
            error.printStackTrace();
        }
    }

    private void reportOfflineTime(long offlineTime) {
        try {
            // Non-positive spans are not sent, but the clock still restarts below, so the next
            // report covers only time after this call.
            if (offlineTime > 0) {
                Bundle bundle = new Bundle();
                Logger.log(tag, "PreCached AdMob, Send Data ".concat(String.valueOf(offlineTime)));
                bundle.putLong("value", offlineTime);
                analytics.logEvent("Offline_Time", bundle);
            }
            markOfflineStart();
        } catch (Exception | Error error) {
            error.printStackTrace();
        }
    }

    // Seconds since markOfflineStart(), or 0 if no start was recorded.
    private long getOfflineSeconds() {
        long offlineTime = 0L;
        try {
            long currentSeconds = (System.currentTimeMillis() / 1000);
            offlineTime = (currentSeconds - offlineSince);
        } catch (Exception | Error error) {
            error.printStackTrace();
        }
        return offlineTime;
    }

    private void markOfflineStart() {
        offlineSince = (System.currentTimeMillis() / 1000);
    }
}
