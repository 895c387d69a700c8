package com.brivanix.kuaiya.web.sdk.http.handler.remote;

import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;
import com.brivanix.kuaiya.web.manager.websocket.WebSocketServerManager;

import org.json.JSONObject;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * /v1/mobiles/websocketserver: where the browser opens its websocket to the phone (same host),
 * {"port": the websocket server's port}.
 */
public class WebSocketServerHandler extends RequestHandler {

    @Override
    protected void onHandle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        JSONObject object = new JSONObject();
        object.put("port", WebSocketServerManager.INSTANCE.getPort());
        sendJson(response, object);
    }
}
