package com.brivanix.kuaiya.ws.base.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

import java.io.File;

import lib.base.core.common.kit.system.PackageHelper;

/**
 * An app as the app lists show it: package name, label, APK path and APK size.
 */
public class AppInfo {
    public String packageName = "";
    public String name = "";
    public String apkPath = "";
    /** The APK's size, formatted for display. */
    public String size = "";

    public static AppInfo fromPackageInfo(PackageInfo packageInfo) {
        AppInfo appInfo = new AppInfo();
        appInfo.packageName = packageInfo.packageName;
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        if (applicationInfo != null) {
            appInfo.apkPath = applicationInfo.sourceDir;
            CharSequence label = applicationInfo.loadLabel(PackageHelper.getPackageManager());
            appInfo.name = label != null ? label.toString() : packageInfo.packageName;
        } else {
            appInfo.name = packageInfo.packageName;
        }
        appInfo.size = formatSize(appInfo.apkPath);
        return appInfo;
    }

    /**
     * From an APK file. An archive that can't be read keeps the file name as label and an empty
     * package name.
     */
    public static AppInfo fromPath(String path) {
        PackageManager packageManager = PackageHelper.getPackageManager();
        PackageInfo packageInfo = path != null ? packageManager.getPackageArchiveInfo(path, 0) : null;
        AppInfo appInfo;
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            // An archive's ApplicationInfo reads its label from the file once pointed at it.
            packageInfo.applicationInfo.sourceDir = path;
            packageInfo.applicationInfo.publicSourceDir = path;
            appInfo = fromPackageInfo(packageInfo);
        } else {
            appInfo = new AppInfo();
            appInfo.name = path != null ? new File(path).getName() : "";
            appInfo.size = formatSize(path);
        }
        appInfo.apkPath = path;
        return appInfo;
    }

    /** Whether path is an APK file that can be read. */
    public static boolean isValid(String path) {
        return path != null && new File(path).isFile()
                && PackageHelper.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    private static String formatSize(String path) {
        long length = path != null ? new File(path).length() : 0L;
        return Formatter.formatFileSize(AppContextHolder.getContext(), length);
    }
}
