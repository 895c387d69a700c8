package com.brivanix.kuaiya.web.sdk.http.handler.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;

import java.io.File;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;
import shared.core.android.lib.extra.server.transfer.event.TransferEvent;

/**
 * /apk: this app's own installed APK, so a friend can install it from the share-the-app screen's
 * address or QR code. It downloads as "LABEL.apk".
 */
public class ApkHandler extends RequestHandler {

    @Override
    protected boolean isLinkRequired() {
        return false;
    }

    @Override
    protected void onHandle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        Context appContext = AppContextHolder.getContext();
        ApplicationInfo applicationInfo = appContext.getApplicationInfo();
        CharSequence label = applicationInfo.loadLabel(appContext.getPackageManager());
        String name = (label != null ? label.toString() : appContext.getPackageName()) + ".apk";
        TransferEvent.getInstance().notifyTransfer();
        sendFile(request, response, new File(applicationInfo.sourceDir), true, name);
    }
}
