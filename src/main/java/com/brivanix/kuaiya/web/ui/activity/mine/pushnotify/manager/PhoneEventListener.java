package com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.brivanix.kuaiya.web.manager.listener.AppChangeListener;

/**
 * Below API 18, where no notification listener service exists, incoming SMS and ringing calls are
 * turned into notification items from their broadcasts.
 */
class PhoneEventListener implements AppChangeListener {
    private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    private final PushNotifyManager manager;

    PhoneEventListener(PushNotifyManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Intent intent, String action) {
        if (ACTION_SMS_RECEIVED.equals(action)) {
            PushNotifyManager.handleSmsIntent(intent);
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            PushNotifyManager.handleCallIntent(intent);
        }
    }
}
