package com.brivanix.kuaiya.web.sdk.service.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.web.sdk.manager.notify.NotifyManager;
import com.brivanix.kuaiya.web.sdk.manager.notify.NotifyMessage;
import com.brivanix.kuaiya.web.sdk.manager.websocket.CameraStateManager;
import com.brivanix.kuaiya.web.sdk.util.AppUtil;
import com.brivanix.kuaiya.web.sdk.util.log.Logger;

import java.lang.reflect.Field;

@SuppressLint("NewApi")
public class CrossNotifyListenerService extends NotificationListenerService {
    private static final String TAG = CrossNotifyListenerService.class.getSimpleName();

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Logger.debug(TAG, "notification posted");
        // Notifications are forwarded only while a link is up and the posting package is enabled,
        // so anything else is dropped before its extras are read.
        if (!LinkManager.getInstance().isLinked()) {
            return;
        }

        if (!NotifyManager.getInstance().isNotifyEnabled(sbn.getPackageName())) {
            return;
        }

        Notification notification = sbn.getNotification();
        if (notification == null) return;

        String title = (notification.tickerText != null) ? notification.tickerText.toString() : "";
        long when = notification.when;

        Bundle extras = null;
        // The public extras field exists from API 19. On API 18 the same field is read by
        // reflection.
        if (Build.VERSION.SDK_INT == 18) {  // JellyBean Android 4.3
            try {
                Field extrasField = Notification.class.getDeclaredField("extras");
                extras = (Bundle) extrasField.get(notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT > 18) {    // KitKat 4.4+
            extras = notification.extras;
        }
        // Below API 18, or if reflection fails, extras stays null and nothing is forwarded.
        if (extras == null) return;

        // get contentTitle
        CharSequence titleSeq = extras.getCharSequence(Notification.EXTRA_TITLE);
        String contentTitle = (titleSeq != null) ? titleSeq.toString() : null;
        if (contentTitle == null) contentTitle = "";

        // get contentText
        CharSequence textSeq = extras.getCharSequence(Notification.EXTRA_TEXT);
        String contentText = (textSeq != null) ? textSeq.toString() : null;
        if (contentText == null) contentText = "";

        // get contentSubText
        CharSequence subTextSeq = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
        String contentSubText = (subTextSeq != null) ? subTextSeq.toString() : null;
        if (contentSubText == null) contentSubText = "";

        // A notification with no title, text or subtext is not forwarded, even if it has ticker
        // text.
        if (TextUtils.isEmpty(contentTitle) &&
                TextUtils.isEmpty(contentText) &&
                TextUtils.isEmpty(contentSubText))
            return;

        NotifyMessage msg = new NotifyMessage();
        msg.packageName = sbn.getPackageName();
        msg.isNotification = true;
        msg.appName = AppUtil.getAppName(sbn.getPackageName());

        msg.tickerText = title;
        msg.when = when;
        // A post time of 0 is replaced by the current time so that every message carries a usable
        // timestamp.
        if (msg.when == 0) {
            msg.when = System.currentTimeMillis();
        }

        msg.title = contentTitle;
        if (TextUtils.isEmpty(msg.title)) {
            // This falls back to the part of the ticker after its last colon, so "Mail: hi" gives
            // " hi" with the space kept. With no colon, lastIndexOf is -1 and the whole ticker is
            // used.
            msg.title = msg.tickerText.substring(msg.tickerText.lastIndexOf(":") + 1);
        }

        msg.text = contentText;
        if (TextUtils.isEmpty(msg.text)) {
            // This uses the same fallback as the title, so title and text can end up identical.
            msg.text = msg.tickerText.substring(msg.tickerText.lastIndexOf(":") + 1);
        }

        msg.subText = contentSubText;

        NotifyManager.getInstance().addMessage(msg);

        CameraStateManager.getInstance().sendNotifyMessage(msg);

        Logger.debug(TAG, "notification msg: title=" + title + " ,when=" + when + " ,contentTitle=" + contentTitle + " ,contentText=" + contentText + " ," +
                "contentSubtext=" + contentSubText);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
