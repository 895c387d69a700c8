package com.brivanix.kuaiya.web.sdk.http.handler.mobile;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.sdk.http.handler.base.MediaJson;
import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;
import com.brivanix.kuaiya.ws.base.app.AppInfo;
import com.brivanix.kuaiya.ws.component.app.AppItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.settings.AppSettings;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;
import lib.base.core.common.kit.system.PackageHelper;

/**
 * /v1/mobiles/apps: the apps the user installed, {"count": n, "apps": [{name, package, version,
 * path, size}]} sorted by name; "?package=NAME" downloads that app's APK as "label_version.apk".
 */
public class AppsHandler extends RequestHandler {

    @Override
    protected void onHandle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        if (!AppSettings.getInstance().isPrivacyAccessApp()) {
            sendForbidden(response);
            return;
        }
        Map<String, String> params = getParams(request);
        String packageName = params.get("package");
        if (!TextUtils.isEmpty(packageName)) {
            AppItem app = findApp(packageName);
            if (app == null) {
                sendNotFound(response);
                return;
            }
            String name = app.name + (TextUtils.isEmpty(app.versionName) ? "" : "_" + app.versionName) + ".apk";
            sendFile(request, response, new File(app.path), true, name);
            return;
        }

        ArrayList<AppItem> apps = listApps();
        JSONArray array = new JSONArray();
        for (AppItem app : apps) {
            array.put(MediaJson.fromApp(app));
        }
        JSONObject object = new JSONObject();
        object.put("count", apps.size());
        object.put("apps", array);
        sendJson(response, object);
    }

    /**
     * Installed apps that are not part of the system image (updated system apps count as
     * installed), sorted by label.
     */
    public static ArrayList<AppItem> listApps() {
        ArrayList<AppItem> apps = new ArrayList<>();
        PackageManager packageManager = PackageHelper.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo == null || !isUserApp(applicationInfo)) {
                continue;
            }
            apps.add(AppItem.create(AppInfo.fromPackageInfo(packageInfo)));
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(apps, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem a, AppItem b) {
                return collator.compare(a.name, b.name);
            }
        });
        return apps;
    }

    private static boolean isUserApp(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    private static AppItem findApp(String packageName) {
        try {
            PackageInfo packageInfo = PackageHelper.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo.applicationInfo == null || !isUserApp(packageInfo.applicationInfo)) {
                return null;
            }
            return AppItem.create(AppInfo.fromPackageInfo(packageInfo));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
