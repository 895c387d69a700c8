package com.brivanix.kuaiya.web.sdk.http.handler.mobile;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

import org.json.JSONObject;

import java.util.Locale;

import app.settings.AppSettings;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;
import lib.base.core.common.kit.system.PackageHelper;

/**
 * /v1/mobiles/infos: the phone and what it lets the browser reach:
 * {"name", "brand", "android", "app_version", "language", "linked",
 * "access": {"image", "video", "audio", "app", "file", "camera", "screen"}}.
 */
public class InfosHandler extends RequestHandler {

    @Override
    protected void onHandle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        AppSettings settings = AppSettings.getInstance();
        JSONObject access = new JSONObject();
        access.put("image", settings.isPrivacyAccessImage());
        access.put("video", settings.isPrivacyAccessVideo());
        access.put("audio", settings.isPrivacyAccessAudio());
        access.put("app", settings.isPrivacyAccessApp());
        access.put("file", settings.isPrivacyAccessFile());
        access.put("camera", settings.isPrivacyAccessRemoteCamera());
        access.put("screen", settings.isPrivacyAccessScreenShare());

        JSONObject object = new JSONObject();
        object.put("name", Build.MODEL);
        object.put("brand", Build.MANUFACTURER);
        object.put("android", Build.VERSION.RELEASE);
        object.put("app_version", getAppVersion());
        object.put("language", Locale.getDefault().toString());
        object.put("linked", LinkManager.getInstance().hasClient(getClientIp(context)));
        object.put("access", access);
        sendJson(response, object);
    }

    private static String getAppVersion() {
        try {
            Context appContext = AppContextHolder.getContext();
            PackageInfo packageInfo = PackageHelper.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            return packageInfo.versionName != null ? packageInfo.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }
}
