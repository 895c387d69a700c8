package com.brivanix.kuaiya.web.sdk.http.handler.mobile;

import android.os.Build;

import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * /ping: tells a browser or the relay that the server is up, {"code": 0, "message": "pong",
 * "name": the phone's model}.
 */
public class PingHandler extends RequestHandler {

    @Override
    protected boolean isLinkRequired() {
        return false;
    }

    @Override
    protected void onHandle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        JSONObject object = new JSONObject();
        object.put("code", 0);
        object.put("message", "pong");
        object.put("name", Build.MODEL);
        sendJson(response, object);
    }
}
