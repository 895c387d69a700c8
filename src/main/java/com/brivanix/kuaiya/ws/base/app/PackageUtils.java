/*
 * Static helpers around the package manager from PackageHelper, split between APK files on disk
 * and installed packages. Archive lookups mostly go through getArchivePackageInfo, which caches
 * parsed PackageInfo per path and modification time. Labels are cached in AppLabelCache, which
 * getApkLabel and getPackageLabel share. Facts about the running app are cached lazily in the
 * static fields, each filled on its first successful read and reused afterwards. Many methods
 * catch every Exception and Error, log it and return a fallback such as "", null, -1 or false, so
 * callers should check for those values rather than expect exceptions.
 */
package com.brivanix.kuaiya.ws.base.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.fileprovider.WsFileProvider;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.R;
import app.file.util.FileUtils;
import ui.resources.drawable.bitmap.DrawableDecoder;
import lib.base.core.common.kit.system.PackageHelper;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class PackageUtils {
    /**
     * Lazy caches for the running app. An empty string, null or -1 means not yet loaded, and a
     * failed load leaves the value that way, so the next call tries again.
     */
    private static String currentApkPath = "";
    private static String currentAppLabel = null;
    private static PackageInfo currentPackageInfo = null;
    private static String currentPackageName = null;
    private static int currentVersionCode = -1;
    private static String currentVersionName = "";
    private static ConcurrentHashMap<String, PackageInfo> packageInfoCache = null;

    public static String getAppLabel(File file) {
        return getApkLabel(file.getAbsolutePath());
    }

    public static String getApkLabel(String path) {
        // The file name without its extension is the fallback when the archive cannot be parsed.
        String label = FileUtils.getNameWithoutExtension(new File(path));
        try {
            PackageInfo archivePackageInfo = getArchivePackageInfo(path);
            if (archivePackageInfo != null) {
                String cachedLabel = AppLabelCache.INSTANCE.getLabel(archivePackageInfo.packageName);
                if (!TextUtils.isEmpty(cachedLabel)) {
                    return cachedLabel;
                }
                // The package name is returned if the package is not installed
                label = archivePackageInfo.packageName;
                PackageManager packageManager = PackageHelper.getPackageManager();
                // Only a label found this way is written to AppLabelCache. A failed lookup stores
                // nothing, so it is retried on the next call.
                CharSequence applicationLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(label, 0));
                label = applicationLabel.toString();
                AppLabelCache.INSTANCE.setLabel(archivePackageInfo.packageName, label);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return label;
    }

    public static String getApkPackageName(String path) {
        String defaultName = "";
        try {
            PackageInfo archivePackageInfo = getArchivePackageInfo(path);
            // An unparseable archive and any thrown failure both give the empty string.
            return archivePackageInfo != null ? archivePackageInfo.packageName : defaultName;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return defaultName;
        }
    }

    public static Bitmap getApkIconBitmap(String path) {
        try {
            Drawable apkIcon = getApkIcon(path);
            return apkIcon != null ? DrawableDecoder.drawableToBitmap(apkIcon) : null;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Drawable getApkIcon(String path) {
        // A missing file returns null before any parsing, so no cache entry is attempted for it.
        if (!new File(path).exists()) {
            return null;
        }
        try {
            PackageInfo archivePackageInfo = getArchivePackageInfo(path);
            if (archivePackageInfo == null) {
                return null;
            }
            ApplicationInfo applicationInfo = archivePackageInfo.applicationInfo;
            // Points the cached ApplicationInfo at the archive so that loadIcon reads the icon
            // from the APK's own resources. The same cached object is set to the same path on
            // every call.
            applicationInfo.sourceDir = path;
            applicationInfo.publicSourceDir = path;
            return applicationInfo.loadIcon(PackageHelper.getPackageManager());
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    public static long getApkVersionCode(File file) {
        // Parses the archive directly, without the getArchivePackageInfo cache, and returns -1 if
        // it cannot be parsed.
        return getArchiveVersionCode(file.getAbsolutePath());
    }

    public static String getApkVersionName(File file) {
        return getArchiveVersionName(file.getAbsolutePath());
    }

    public static String getApkFilePackageName(File file) {
        return getApkPackageName(file.getAbsolutePath());
    }

    // Numeric id of the running app variant, 0 if unknown
    public static int getCurrentAppType() {
        // Each check compares against a distinct package name, so at most one can match and their
        // order does not change the result.
        if (isWebApp()) {
            return 8;
        }
        if (isRecorderApp()) {
            return 40;
        }
        if (isAirpushApp()) {
            return 30;
        }
        if (isFilezApp()) {
            return 50;
        }
        if (isScreenlockApp()) {
            return 60;
        }
        if (isApplockApp()) {
            return 70;
        }
        return 0;
    }

    public static synchronized boolean isApkFileInstalled(File file) {
        return isApkInstalled(file.getAbsolutePath());
    }

    public static boolean isApkInstalled(String path) {
        if (!new File(path).exists()) {
            return false;
        }
        try {
            // When the package manager cannot parse the file it returns a null PackageInfo, and
            // the resulting NullPointerException lands in the catch as false.
            return isPackageInstalled(PackageHelper.getPackageManager().getPackageArchiveInfo(path, 0).packageName);
        } catch (Exception e) {
            return false;
        }
    }

    public static void installApk(File file) {
        try {
            // The file is exposed through the app's FileProvider, so the installer receives a
            // content URI with read permission instead of a raw file path.
            Uri uri = WsFileProvider.Companion.getUriForFile(AppContextHolder.getContext(), file);
            Intent intent = new Intent("android.intent.action.VIEW");
            // FLAG_ACTIVITY_NEW_TASK | FLAG_GRANT_READ_URI_PERMISSION
            intent.setFlags(268435457);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The activity is started from the application context, which is why
            // FLAG_ACTIVITY_NEW_TASK is part of the flags above.
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public static void installApkByPath(String path) {
        installApk(new File(path));
    }

    public static void openApp(File file) {
        launchApp(file.getAbsolutePath());
    }

    public static boolean isAirpushApp() {
        return getCurrentPackageName().equals("com.omniashare.airpush");
    }

    public static boolean isApplockApp() {
        return getCurrentPackageName().equals("com.brivanix.kuaiya.zproj.applockz");
    }

    public static boolean isFilezApp() {
        return getCurrentPackageName().equals("com.brivanix.kuaiya.filez");
    }

    public static boolean isRecorderApp() {
        return getCurrentPackageName().equals("com.brivanix.kuaiya.recorder");
    }

    public static boolean isScreenlockApp() {
        return getCurrentPackageName().equals("com.brivanix.kuaiya.zproj.screenlockz");
    }

    public static boolean isWebApp() {
        return getCurrentPackageName().equals("com.brivanix.kuaiya.web");
    }

    // FLAG_SYSTEM set and FLAG_UPDATED_SYSTEM_APP not set
    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        int flags = applicationInfo.flags;
        // 1 is FLAG_SYSTEM and 128 is FLAG_UPDATED_SYSTEM_APP. isThirdPartyApp below is the exact
        // negation of this test.
        return (flags & 1) == 1 && (flags & 128) == 0;
    }

    // Not a system app, or a system app that has been updated
    public static boolean isThirdPartyApp(ApplicationInfo applicationInfo) {
        int flags = applicationInfo.flags;
        return (flags & 1) == 0 || (flags & 128) != 0;
    }

    public static boolean isThirdPartyPackage(String packageName) {
        boolean fallback = true;
        try {
            return isThirdPartyApp(PackageHelper.getPackageManager().getPackageInfo(packageName, 0).applicationInfo);
        } catch (Exception | Error e) {
            e.printStackTrace();
            // A package that cannot be looked up, for example one not installed, counts as third
            // party.
            return fallback;
        }
    }

    public static void launchApp(String path) {
        String apkPackageName = getApkPackageName(path);
        // The app never launches itself. For any other package, a failure to find or start a
        // launch intent is reported with a toast.
        if (!apkPackageName.equals(getCurrentPackageName())) {
            try {
                Intent launchIntentForPackage = PackageHelper.getPackageManager().getLaunchIntentForPackage(apkPackageName);
                // 268435456 is FLAG_ACTIVITY_NEW_TASK on its own, needed because the application
                // context starts the activity.
                launchIntentForPackage.setFlags(268435456);
                AppContextHolder.getContext().startActivity(launchIntentForPackage);
            } catch (Exception | Error e) {
                e.printStackTrace();
                ToastHelper.show(R.string.comm_app_open_fail);
            }
        }
    }

    public static void launchAppByApkPath(String packageName) {
        // Takes a package name, resolves its installed APK path, and then launchApp parses that
        // path back into a package name.
        launchApp(getInstalledApkPath(packageName));
    }

    public static void uninstallApp(String packageName) {
        try {
            // The name is trimmed before the package: URI is built, so stray whitespace does not
            // break the uninstall request.
            Intent intent = new Intent("android.intent.action.DELETE", Uri.parse("package:" + packageName.trim()));
            intent.setFlags(268435456);
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    // Cached per path and modification time
    public static PackageInfo getArchivePackageInfo(String path) {
        // Created lazily on the first archive lookup.
        if (packageInfoCache == null) {
            packageInfoCache = new ConcurrentHashMap<>();
        }
        // A new modification time gives a new key, so a replaced file is parsed again while its
        // old entry stays in the map. A missing file's lastModified is 0, which gives a key such
        // as "/x/a.apk_0".
        String cacheKey = path.concat("_").concat(Long.toString(new File(path).lastModified()));
        PackageInfo packageInfo = packageInfoCache.get(cacheKey);
        if (packageInfo == null) {
            packageInfo = PackageHelper.getPackageManager().getPackageArchiveInfo(path, 0);
            // Null results are not cached, so an unreadable archive is parsed again on every call.
            if (packageInfo != null) {
                packageInfoCache.put(cacheKey, packageInfo);
            }
        }
        return packageInfo;
    }

    public static synchronized PackageInfo getCurrentPackageInfo() {
        PackageInfo pkgInfo;
        synchronized (PackageUtils.class) {
            if (currentPackageInfo == null) {
                try {
                    currentPackageInfo = PackageHelper.getPackageManager().getPackageInfo(getCurrentPackageName(), 0);
                } catch (Exception e) {
                    // Leaves the cache empty so that a later call retries the lookup.
                    currentPackageInfo = null;
                    e.printStackTrace();
                }
            }
            pkgInfo = currentPackageInfo;
        }
        return pkgInfo;
    }

    public static String getCurrentPackageName() {
        if (TextUtils.isEmpty(currentPackageName)) {
            // Read once from the application context and reused, since the package name does not
            // change while the process runs.
            currentPackageName = AppContextHolder.getContext().getPackageName();
        }
        return currentPackageName;
    }

    public static String getCurrentAppLabel() {
        if (TextUtils.isEmpty(currentAppLabel)) {
            // An empty or null result is not kept, so the label lookup repeats until it succeeds.
            currentAppLabel = getPackageLabel(getCurrentPackageName());
        }
        return currentAppLabel;
    }

    public static String getCurrentApkPath() {
        if (!TextUtils.isEmpty(currentApkPath)) {
            return currentApkPath;
        }
        ApplicationInfo applicationInfo = getCurrentPackageInfo().applicationInfo;
        String publicSourceDir = applicationInfo.publicSourceDir;
        String sourceDir = applicationInfo.sourceDir;
        // publicSourceDir is preferred, with sourceDir as the fallback when it is empty. The
        // chosen path is cached for later calls.
        if (TextUtils.isEmpty(publicSourceDir)) {
            publicSourceDir = sourceDir;
        }
        currentApkPath = publicSourceDir;
        return publicSourceDir;
    }

    public static String getInstalledApkPath(String packageName) {
        String defaultPath = "";
        try {
            ApplicationInfo applicationInfo = PackageHelper.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
            String publicSourceDir = applicationInfo.publicSourceDir;
            String sourceDir = applicationInfo.sourceDir;
            // Uses the same preference as getCurrentApkPath. A package that is not installed gives
            // "".
            return TextUtils.isEmpty(publicSourceDir) ? sourceDir : publicSourceDir;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultPath;
        }
    }

    public static int getCurrentVersionCode() {
        int versionCode = currentVersionCode;
        if (versionCode != -1) {
            return versionCode;
        }
        PackageInfo packageInfo = getCurrentPackageInfo();
        if (packageInfo != null) {
            currentVersionCode = packageInfo.versionCode;
            return currentVersionCode;
        }
        // 1 is returned without caching when the running app's info cannot be read, so a later
        // call may still succeed.
        return 1;
    }

    public static String getCurrentVersionName() {
        // Retried on each call while the stored name is empty or null.
        if (TextUtils.isEmpty(currentVersionName)) {
            PackageInfo packageInfo = getCurrentPackageInfo();
            if (packageInfo != null) {
                currentVersionName = packageInfo.versionName;
            }
        }
        return currentVersionName;
    }

    public static Intent getLaunchIntent(Context context) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, so
        // callers must handle null.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    public static synchronized boolean isPackageInstalled(String packageName) {
        boolean installed;
        synchronized (PackageUtils.class) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, which is the
                // false case here.
                PackageHelper.getPackageManager().getPackageInfo(packageName, 0);
                installed = true;
            } catch (Exception | Error e) {
                installed = false;
            }
        }
        return installed;
    }

    public static int getVersionCode(String packageName) {
        try {
            return PackageHelper.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            // -1 also covers a package that is not installed.
            return -1;
        }
    }

    public static long getArchiveVersionCode(String path) {
        PackageInfo packageArchiveInfo = PackageHelper.getPackageManager().getPackageArchiveInfo(path, 0);
        if (packageArchiveInfo != null) {
            return (long) packageArchiveInfo.versionCode;
        }
        return -1;
    }

    public static String getArchiveVersionName(String path) {
        PackageInfo packageArchiveInfo = PackageHelper.getPackageManager().getPackageArchiveInfo(path, 0);
        if (packageArchiveInfo == null) {
            // Unlike getApkLabel's file-name fallback, an unparseable archive gives the
            // comm_unknown string.
            return ResourceUtil.getString(R.string.comm_unknown);
        }
        return packageArchiveInfo.versionName;
    }

    /**
     * The icon of an installed package, null where the package is not installed.
     */
    public static Drawable getPackageIcon(String packageName) {
        try {
            return PackageHelper.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getPackageLabel(String packageName) {
        String label = AppLabelCache.INSTANCE.getLabel(packageName);
        if (TextUtils.isEmpty(label)) {
            PackageManager packageManager = PackageHelper.getPackageManager();
            try {
                // On failure, label keeps whatever AppLabelCache returned, which may be empty or
                // null. Only a successful lookup is cached.
                CharSequence applicationLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
                label = applicationLabel.toString();
                AppLabelCache.INSTANCE.setLabel(packageName, label);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return label;
    }
}
