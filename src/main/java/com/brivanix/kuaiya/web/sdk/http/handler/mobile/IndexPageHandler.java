package com.brivanix.kuaiya.web.sdk.http.handler.mobile;

import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * "/", /index.html and /index_phone.html: the web page the browser works with, from the app's
 * assets (one page for computers and phones).
 */
public class IndexPageHandler extends RequestHandler {
    public static final String INDEX_PAGE = "index.html";

    @Override
    protected boolean isLinkRequired() {
        return false;
    }

    @Override
    protected void onHandle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        StaticFileHandler.sendAsset(response, INDEX_PAGE);
    }
}
