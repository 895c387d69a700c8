package com.brivanix.kuaiya.web.server.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.util.AppNameResolver;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.request.manager.RequestManager;
import com.brivanix.kuaiya.web.server.push.PushMessageHub;

import java.lang.reflect.Field;

/**
 * 监听用户通知栏
 */
@SuppressLint("NewApi") public class DmNotificationListenService extends
		NotificationListenerService {

	private static final String TAG = DmNotificationListenService.class
			.getSimpleName();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	// 发送通知时候更新通知，在推送列表中提示
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Logger.info(TAG, "notification posted");
		// Forwarding happens only while RequestManager reports active and the posting package is
		// enabled. Other notifications are only logged.
		if (RequestManager.isActive() && DmNotificationManager.getInstance()
				.isEnabled(sbn.getPackageName())) {
			Notification notification = sbn.getNotification();
			if (notification != null) {
				String tickerText =
						(notification.tickerText != null) ? notification.tickerText
								.toString() : "";
				long when = notification.when;
				Bundle bundle = null;
				// Notification.extras is public from API 19. On 18 it is read by reflection. Below
				// 18, or if reflection fails, bundle stays null and nothing is forwarded.
				if (Build.VERSION.SDK_INT == 18) {
					try {
						Field field = Notification.class.getDeclaredField(
								"extras");
						bundle = (Bundle) field.get(notification);
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				} else {
					if (Build.VERSION.SDK_INT > 18) {
						bundle = notification.extras;
					}
				}
				if (bundle != null) {
					// Missing keys become "", so the isEmpty fallbacks and the log never see null.
					String contentTitle = bundle.getCharSequence("android.title") != null ? bundle
							.getCharSequence("android.title").toString() : "";
					String contentText = bundle.getCharSequence("android.text") != null ? bundle
							.getCharSequence("android.text").toString() : "";
					String contentSubText = bundle.getCharSequence("android.subText")
							!= null ? bundle.getCharSequence("android.subText").toString() : "";
					NotificationInfo notiInfo = new NotificationInfo();
					notiInfo.packageName = sbn.getPackageName();
					notiInfo.enabled = true;
					notiInfo.appName = AppNameResolver
							.getAppName(sbn.getPackageName());
					notiInfo.tickerText = tickerText;
					notiInfo.when = when;
					// A when of 0 is treated as unset and replaced with the current time.
					if (notiInfo.when == 0) {
						notiInfo.when = System.currentTimeMillis();
					}
					notiInfo.contentTitle = contentTitle;
					// Falls back to the ticker text after its last colon. For example, "user: hi"
					// gives " hi" with the space kept. With no colon, lastIndexOf gives -1, so the
					// whole ticker is used. An empty ticker gives "".
					if (TextUtils.isEmpty(notiInfo.contentTitle)) {
						notiInfo.contentTitle =
								notiInfo.tickerText.substring(
										notiInfo.tickerText.lastIndexOf(":")
												+ 1);
					}
					notiInfo.contentText = contentText;
					if (TextUtils.isEmpty(notiInfo.contentText)) {
						// Uses the same fallback as the title, so title and text can end up
						// identical.
						notiInfo.contentText =
								notiInfo.tickerText.substring(
										notiInfo.tickerText.lastIndexOf(":")
												+ 1);
					}
					notiInfo.contentSubtext = contentSubText;
					DmNotificationManager.getInstance().addNotification(notiInfo);
					DmNotificationManager.getInstance().showNotification(notiInfo);
					PushMessageHub.INSTANCE.push(notiInfo);
					Logger.info(TAG,
							"notification msg:" + " title=" + tickerText
									+ " ,when=" + when + " ,contentTitle="
									+ contentTitle + " ,contentText="
									+ contentText + " ,contentSubtext="
									+ contentSubText);
				}
			}
		}
	}

	/**
	 * Removal is only logged. Nothing is withdrawn from the manager or the push hub.
	 */
	@Override public void onNotificationRemoved(StatusBarNotification sbn) {
		Logger.info(TAG,
				"notification removed, pkg name is " + sbn.getPackageName()
						+ " ,title is " + (sbn.getNotification().tickerText != null
						? sbn.getNotification().tickerText.toString() : ""));
	}
}
