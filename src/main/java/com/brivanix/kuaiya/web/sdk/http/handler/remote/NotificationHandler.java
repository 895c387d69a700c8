package com.brivanix.kuaiya.web.sdk.http.handler.remote;

import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager.PushNotifyManager;

import org.json.JSONObject;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * /v1/mobiles/notification: the phone's notifications queued for the browser since its last
 * call (the apps the phone's user picked in the notification settings), oldest first:
 * {"notifications": [{"packageName", "appName", "when", "contentTitle", "contentText",
 * "contentSubtext"}]}. Each call empties the queue, so the browser keeps what it got.
 */
public class NotificationHandler extends RequestHandler {

    @Override
    protected void onHandle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        JSONObject object = new JSONObject();
        object.put("notifications", PushNotifyManager.getInstance().drainNotifyItems());
        sendJson(response, object);
    }
}
