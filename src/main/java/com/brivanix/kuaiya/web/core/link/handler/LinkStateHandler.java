package com.brivanix.kuaiya.web.core.link.handler;

import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.HeartBeatManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

import org.json.JSONObject;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * /v1/mobiles/linkstate: the linked browser's heartbeat over HTTP. A beat from a verified
 * browser keeps its link alive; the answer tells the browser whether it is still linked:
 * {"linked": bool, "linkmode": LinkManager's mode, "time": the phone's time in ms}. A browser
 * that reads "linked": false has to verify again.
 */
public class LinkStateHandler extends RequestHandler {

    @Override
    protected boolean isLinkRequired() {
        return false;
    }

    @Override
    protected void onHandle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        LinkManager linkManager = LinkManager.getInstance();
        boolean linked = linkManager.hasClient(getClientIp(context));
        if (linked) {
            HeartBeatManager.getInstance().recordHeartBeat(HeartBeatManager.LinkHeartBeatSource.HTTP);
        }
        JSONObject object = new JSONObject();
        object.put("linked", linked);
        object.put("linkmode", linkManager.getLinkMode());
        object.put("time", System.currentTimeMillis());
        sendJson(response, object);
    }
}
