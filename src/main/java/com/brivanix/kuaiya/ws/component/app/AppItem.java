package com.brivanix.kuaiya.ws.component.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.ws.base.app.AppInfo;

import java.io.File;

/**
 * One app in the app lists: its label, package, version, APK path and APK size in bytes.
 */
public class AppItem {
    public String name = "";
    public String packageName = "";
    public String versionName = "";
    /** The APK file. */
    public String path = "";
    /** The APK's size in bytes. */
    public long size;

    public static AppItem create(AppInfo appInfo) {
        AppItem item = new AppItem();
        item.name = appInfo.name != null ? appInfo.name : "";
        item.packageName = appInfo.packageName != null ? appInfo.packageName : "";
        item.path = appInfo.apkPath != null ? appInfo.apkPath : "";
        item.size = new File(item.path).length();
        item.versionName = readVersionName(item);
        return item;
    }

    private static String readVersionName(AppItem item) {
        PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            if (!item.packageName.isEmpty()) {
                packageInfo = packageManager.getPackageInfo(item.packageName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: read the APK below
        }
        if (packageInfo == null && !item.path.isEmpty()) {
            packageInfo = packageManager.getPackageArchiveInfo(item.path, 0);
        }
        return packageInfo != null && packageInfo.versionName != null ? packageInfo.versionName : "";
    }
}
