/*
 * Measures how long the device stays offline while this activity is in use and reports it to
 * Firebase Analytics in seconds. checkConnectivity runs once from onCreate and again on each
 * network change event. It keeps the connected flag and the start mark in pauseTimestamp. onResume
 * restarts the mark if the device is still offline, and onPause reports the time elapsed so far.
 * sendOfflineTime moves the mark to now, so each reported span starts where the last one ended.
 */
package com.brivanix.kuaiya.ws.component.activity_admob;

import android.os.Bundle;

import com.brivanix.kuaiya.web.manager.AppConfig;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.network.event.NetworkEvent;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.listener.BaseListenerActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public abstract class PreCachedAnalysisActivity extends BaseListenerActivity {

    private FirebaseAnalytics firebaseAnalytics;
    private Boolean connected;
    private Long pauseTimestamp = null;
    /**
     * Normally cleared at the end of the checkConnectivity call made from onCreate, so later
     * callbacks treat the connection state as already known.
     */
    private Boolean firstResume = true;
    private Boolean offlineTracking = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            connected = NetworkUtils.isNetworkAvailable();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        checkConnectivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Back in the foreground while still offline, the mark is reset to now, so time spent
            // in the background is not counted, and tracking resumes.
            if (!firstResume && !connected) {
                markPauseTime();
                offlineTracking = true;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(tag, "PreCached AdMob, Paused");
        try {
            // Reports the offline time gathered in this foreground period. For example, a mark at
            // 1000 s and a pause at 1030 s sends 30, and the mark then moves to 1030.
            if (offlineTracking) {
                sendOfflineTime(getOfflineDuration());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        offlineTracking = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        firebaseAnalytics = null;
    }

    private void sendOfflineTime(long offlineTime) {
        try {
            // Spans of zero or less are not sent. The analytics flag blocks only the Firebase
            // event, not the mark reset below.
            if (offlineTime > 0) {
                Logger.info(tag, "PreCached AdMob, Send Data " + String.valueOf(offlineTime));
                if (!AppConfig.analyticsDisabled) {
                    Bundle params = new Bundle();
                    params.putLong("value", offlineTime);
                    firebaseAnalytics.logEvent("Offline_Time", params);
                }
            }
            markPauseTime();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private long getOfflineDuration() {
        long offlineTime = 0;
        try {
            // Whole seconds since the mark. If pauseTimestamp is still null, unboxing it throws,
            // the catch absorbs the error and 0 is returned.
            offlineTime = (System.currentTimeMillis() / 1000) - pauseTimestamp;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return offlineTime;
    }

    private void markPauseTime() {
        pauseTimestamp = System.currentTimeMillis() / 1000;
    }


    @Override
    protected void initListener() {
        super.initListener();
        getEventListenerProxy().register(NetworkEvent.getInstance(), new NetworkEvent.Listener() {
            @Override
            public void onNetworkChanged(ArrayList<Integer> states) {
                checkConnectivity();
            }
        });
    }

    // Tracks how long the device was offline and reports it once reconnected
    private void checkConnectivity() {
        try {
            if (NetworkUtils.isNetworkAvailable()) {
                offlineTracking = false;
                // Offline-to-online transition. For example, offline at 1000 s and back at 1045 s
                // gives 45, logged as "45s" and sent only when this activity is the current one.
                // connected becomes true even if nothing was sent.
                if (!firstResume && !connected) {
                    long offlineTime = getOfflineDuration();
                    if (offlineTime != 0) {
                        String seconds = String.valueOf(offlineTime) + "s";
                        if (ActivityTracker.getCurrentActivity() == this) {
                            Logger.info(tag, "PreCached AdMob, Re-Connected, Offline Time was: " + seconds);
                            sendOfflineTime(offlineTime);
                        }
                    }
                    connected = true;
                }
            } else {
                // The mark is set only on the first offline observation, so repeated offline
                // events do not restart the timer.
                if (firstResume || connected) {
                    markPauseTime();
                }
                if (!firstResume) {
                    Logger.info(tag, "PreCached AdMob, Dis-Connected");
                    connected = false;
                }
                offlineTracking = true;
            }
            firstResume = false;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

}
