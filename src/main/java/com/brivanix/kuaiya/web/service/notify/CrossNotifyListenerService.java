/*
 * Receives each posted system notification and, while a link is up and the posting package is
 * enabled in PushNotifyManager, turns its title, text and subtext into a NotifyItem. The item is
 * stored, its package recorded, the push counter incremented and a settings flag set before it is
 * sent through WebSocketManager. Notifications without an extras bundle, or with all three text
 * fields empty, are dropped.
 */
package com.brivanix.kuaiya.web.service.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.manager.websocket.WebSocketManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager.PushNotifyManager;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager.NotifyItem;
import com.brivanix.kuaiya.web.ui.setting.SettingPrefs;
import com.brivanix.kuaiya.ws.base.app.AppUtil;
import com.brivanix.kuaiya.ws.base.log.Logger;

@SuppressLint("NewApi")
public class CrossNotifyListenerService extends NotificationListenerService {
    private static final String TAG = CrossNotifyListenerService.class.getSimpleName();

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    @SuppressWarnings({"TryWithIdenticalCatches", "UnnecessaryLocalVariable"})
    public void onNotificationPosted(StatusBarNotification sbn) {
        Logger.info(TAG, "notification posted");
        // Nothing is collected while no link exists, so such notifications are not kept for later.
        if (!LinkManager.getInstance().isLinked()) {
            return;
        }

        // 1 是否开启监控
        boolean enabled = PushNotifyManager.getInstance().isEnabled(sbn.getPackageName());
        if (!enabled) {
            return;
        }

        Notification n = sbn.getNotification();
        if (n == null) {
            return;
        }

        String title = "";
        if (n.tickerText != null) {
            title = n.tickerText.toString();
        }
        long postTime = n.when;
        Bundle bundle = null;
        // The public extras field exists only from API 19, so on 18 it is read by reflection;
        // below 18 bundle stays null and the notification is skipped.
        if (Build.VERSION.SDK_INT == 18) {  //18 = 4.3
            try {
                bundle = (Bundle) Notification.class.getDeclaredField("extras").get(n);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT > 18) {
            bundle = n.extras;
        }

        if (bundle != null) {
            // Each missing extra becomes an empty string so the emptiness test and the item fields
            // never see null.
            CharSequence contentTitleSeq = bundle.getCharSequence("android.title");
            String contentTitle = contentTitleSeq != null ? contentTitleSeq.toString() : null;
            if (contentTitle == null) {
                contentTitle = "";
            }
            CharSequence contentTextSeq = bundle.getCharSequence("android.text");
            String contentText = contentTextSeq != null ? contentTextSeq.toString() : null;
            if (contentText == null) {
                contentText = "";
            }
            CharSequence contentSubtextSeq = bundle.getCharSequence("android.subText");
            String contentSubtext = contentSubtextSeq != null ? contentSubtextSeq.toString() : null;
            if (contentSubtext == null) {
                contentSubtext = "";
            }

            // 2. 是否为空
            if (TextUtils.isEmpty(contentTitle) && TextUtils.isEmpty(contentText) && TextUtils.isEmpty(contentSubtext)) {
                return;
            }

            final NotifyItem msg = new NotifyItem();
            msg.packageName = sbn.getPackageName();
            msg.enabled = true;
            msg.appName = AppUtil.getAppName(sbn.getPackageName());
            msg.when = postTime;
            // A when of 0 is replaced by the current time.
            if (msg.when == 0) {
                msg.when = System.currentTimeMillis();
            }

            msg.contentTitle = contentTitle;
            if (TextUtils.isEmpty(msg.contentTitle)) {
                // Falls back to the ticker text after its last ':'; "Sender: hello" gives "
                // hello", and text with no ':' is used whole because lastIndexOf returns -1.
                msg.contentTitle = title.substring(title.lastIndexOf(":") + 1);
            }
            msg.contentText = contentText;
            if (TextUtils.isEmpty(msg.contentText)) {
                msg.contentText = title.substring(title.lastIndexOf(":") + 1);
            }
            msg.contentSubtext = contentSubtext;
            // The item is stored and counted before it is sent to the peer.
            PushNotifyManager.getInstance().addNotifyItem(msg);
            PushNotifyManager.getInstance().addPushApp(msg.packageName);
            PushNotifyManager.getInstance().incrementPushNotifyNum();

            SettingPrefs.getInstance().setFlag(6, true);

            WebSocketManager.INSTANCE.sendNotification(msg);

            Logger.info(TAG, "notification msg: title=" + title +
                    " ,when=" + postTime +
                    " ,contentTitle=" + contentTitle +
                    " ,contentText=" + contentText +
                    " ,contentSubtext=" + contentSubtext);
        }
    }
}
