/*
 * Decides which apps' notifications are forwarded and queues captured notifications for the web
 * socket. Two package-name lists, user and system, are stored as JSON array strings in the private
 * "pref_notification" preferences. getAppList loads each one lazily into a cache; updateList and
 * setAppList edit that cache in place, and release writes it back and drops it. Captured items,
 * including ones built from SMS and incoming-call intents under the names "com.brivanix.mms" and
 * "com.brivanix.call", go into an in-memory queue that drainNotifyItems empties as JSON.
 * migrateSettings runs a fixed chain of one-time conversions from older storage formats, and a
 * separate package-name list and counter are kept under their own keys.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.R;
import app.feature.storage.StoragePathManager;
import com.brivanix.kuaiya.ws.base.app.AppInfo;
import com.brivanix.kuaiya.ws.base.app.AppUtil;
import com.brivanix.kuaiya.ws.component.app.AppItem;
import com.brivanix.kuaiya.web.manager.app.DmAppManager;
import com.brivanix.kuaiya.web.manager.listener.AppChangeListener;
import com.brivanix.kuaiya.web.manager.event.EventDispatcher;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.manager.websocket.WebSocketManager;
import com.brivanix.kuaiya.web.service.notify.CrossNotifyListenerService;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.util.comm.CommonUtils;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.library.app.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum PushNotifyManager {
    INSTANCE;

    static final String logTag = PushNotifyManager.class.getSimpleName();

    /**
     * Oldest format, a string set of package names; migrateSettings converts it to a JSON array
     * and migrateFilterFlag removes it.
     */
    private final String pkgSetKey = "pref_key_pkgname_set";
    /**
     * Set true once the set has been converted into pkgArrayKey.
     */
    private final String changeFlagKey = "pref_key_change_pkgnameset_to_array";
    /**
     * JSON array string of package names. Each name is also a key holding that package's
     * NotifyItem JSON, and migrateFilterFlag removes this key.
     */
    private final String pkgArrayKey = "pref_key_pkgname_array";
    /**
     * Legacy file that importLegacyFile imports and then deletes.
     */
    private final String dataPath = StoragePathManager.getInstance().getPushNotifyPath() + File.separator + "data";
    /**
     * Set once migrateFilterFlag has moved the enabled packages into the user list.
     */
    private final String filterFlagKey = "pref_key_has_filter_enable_push_notify_app";
    private final String userAppListKey = "pref_key_push_notify_user_app_list";
    private final String systemAppListKey = "pref_key_push_notify_system_app_list";
    /**
     * JSON array of package names written by addPushApp and read by getPushAppCount and
     * getNotificationList.
     */
    private final String pushNotifyAppKey = "pref_key_push_notify_app";
    private final String pushNotifyNumKey = "pref_key_push_notify_num";
    /**
     * Legacy files that importAppList copies into the user and system list keys while those keys
     * are empty.
     */
    final String userDataPath = StoragePathManager.getInstance().getPushNotifyPath() + File.separator + "data_user";
    final String systemDataPath = StoragePathManager.getInstance().getPushNotifyPath() + File.separator + "data_system";
    SharedPreferences prefs;
    /**
     * null means not loaded. getAppList fills the cache from the preferences on next use, and
     * release and the clear helpers set it back to null.
     */
    ArrayList<String> userAppCache;
    ArrayList<String> systemAppCache;
    /**
     * Captured notifications are kept only in memory; drainNotifyItems and stopListenerService
     * empty the queue.
     */
    private ArrayList<NotifyItem> notifyItems;
    /**
     * Registered in the constructor only below API 18; otherwise it stays null.
     */
    private AppChangeListener smsListener;

    public static PushNotifyManager getInstance() {
        return INSTANCE;
    }

    // drops the cached list so that it is reloaded from the preferences
    static ArrayList<String> clearUserAppCache(PushNotifyManager manager) {
        manager.userAppCache = null;
        return null;
    }

    /**
     * Handled only while "com.brivanix.mms" is in either list. Each PDU becomes one item, which
     * is queued and also sent over the socket right away.
     */
    static void handleSmsIntent(Intent intent) {
        if (INSTANCE.isEnabled("com.brivanix.mms")) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The "pdus" extra holds the raw PDUs, and each byte array is parsed on its own.
                Object[] pdus = (Object[]) extras.get("pdus");
                for (Object pdu : pdus) {
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
                    NotifyItem item = new NotifyItem();
                    item.packageName = "com.brivanix.mms";
                    item.appName = ResourceUtil.getString(R.string.pushnotify_appname_message);
                    item.when = message.getTimestampMillis();
                    item.contentTitle = message.getDisplayOriginatingAddress();
                    item.contentText = message.getDisplayMessageBody();
                    // Text and subtext both carry the message body.
                    item.contentSubtext = message.getDisplayMessageBody();
                    item.enabled = true;
                    INSTANCE.addNotifyItem(item);
                    WebSocketManager.INSTANCE.sendNotification(item);
                    Logger.debug(logTag, "notification msg:  ,when=" + item.when);
                }
            }
        }
    }

    // drops the cached list so that it is reloaded from the preferences
    static ArrayList<String> clearSystemAppCache(PushNotifyManager manager) {
        manager.systemAppCache = null;
        return null;
    }

    /**
     * Acts only while "com.brivanix.call" is in either list and the phone is ringing when the
     * intent is handled. The caller's number becomes the title, and the time stamp is taken at
     * handling time.
     */
    static void handleCallIntent(Intent intent) {
        if (INSTANCE.isEnabled("com.brivanix.call")) {
            TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                String number = intent.getStringExtra("incoming_number");
                NotifyItem item = new NotifyItem();
                item.packageName = "com.brivanix.call";
                item.appName = AppContext.getResources().getString(R.string.pushnotify_appname_call);
                item.when = System.currentTimeMillis();
                item.contentTitle = number;
                item.contentText = AppContext.getResources().getString(R.string.pushnotify_appname_call);
                item.contentSubtext = "";
                item.enabled = true;
                INSTANCE.addNotifyItem(item);
                WebSocketManager.INSTANCE.sendNotification(item);
            }
        }
    }

    /**
     * Below API 18, where startListenerService does nothing, phone events reach this class through
     * a PhoneEventListener registered on EventDispatcher.
     */
    PushNotifyManager() {
        prefs = AppContext.getContext().getSharedPreferences("pref_notification", Context.MODE_PRIVATE);
        notifyItems = new ArrayList<NotifyItem>();
        if (Build.VERSION.SDK_INT < 18) {
            smsListener = new PhoneEventListener(this);
            EventDispatcher.getInstance().register(smsListener);
        }
    }

    /**
     * The steps must run in this order. The set-to-array conversion and importLegacyFile fill
     * pkgArrayKey and the per-package entries. migrateFilterFlag then reads them into the user
     * list and removes the old keys. importAppList fills only keys that are still empty
     * afterwards. Each step checks its own flag, key or file before doing work.
     */
    public final void migrateSettings() {
        // move old pushnotify app list to new data struct
        if (!prefs.getBoolean(changeFlagKey, false)) {
            // A missing set gives an empty set, so "[]" is written and the flag is still set.
            HashSet<String> set = (HashSet<String>) prefs.getStringSet(pkgSetKey, new HashSet<String>());
            JSONArray arr = new JSONArray();
            for (String name : set) {
                arr.put(name);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(pkgArrayKey, arr.toString());
            editor.putBoolean(changeFlagKey, true);
            // commit, so that importLegacyFile and migrateFilterFlag read the converted array.
            editor.commit();
        }

        importLegacyFile();
        migrateFilterFlag();
        importAppList(true);
        importAppList(false);
    }

    public static boolean isAccessEnabled() {
        return CommonUtils.isNotificationAccessEnabled();
    }

    /**
     * Does nothing below API 18. The current activity is cast to BaseActivity, so it must be one.
     */
    public static void openAccessSettings() {
        if (Build.VERSION.SDK_INT >= 18) {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((BaseActivity) AppContext.getCurrentActivity()).startActivityWithNoAnim(intent);
        }
    }

    /**
     * Imports only when no per-package items are stored yet, so existing settings are kept.
     */
    private void importLegacyFile() {
        File file = new File(dataPath);
        if (file.exists()) {
            ArrayList<NotifyItem> localNotifyItems = loadNotifyItems();
            if (localNotifyItems.size() <= 0) {
                String content = FileUtils.readString(file);
                try {
                    JSONObject jsonObj = new JSONObject(content);

                    SharedPreferences.Editor editor = prefs.edit();
                    boolean changeFlag = jsonObj.optBoolean(changeFlagKey);
                    editor.putBoolean(changeFlagKey, changeFlag);
                    String pkgNames = jsonObj.optString(pkgArrayKey);
                    editor.putString(pkgArrayKey, pkgNames);

                    // Each listed package name is also a key in the file whose value is that
                    // package's item JSON, copied under the same key.
                    JSONArray arr = new JSONArray(pkgNames);
                    for (int i = 0; i < arr.length(); ++i) {
                        String key = arr.optString(i);
                        String objValue = jsonObj.optString(key);
                        editor.putString(key, objValue);
                    }
                    // If the package array is absent or unparsable, the JSONArray constructor
                    // throws first, so this commit is skipped and nothing from the file is stored.
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Deleted whether or not the import worked, so the file is read at most once.
                    file.delete();
                }
            }
        }
    }

    /**
     * Only items marked enabled are carried over, and all of them go to the user list whatever
     * kind of app they are. The user list is written only when at least one item was enabled, so
     * an empty result leaves any existing value alone. For example, three stored items with two
     * enabled give a two-name user list.
     */
    private void migrateFilterFlag() {
        boolean hasFilterSysApp = prefs.getBoolean(filterFlagKey, false);
        if (!hasFilterSysApp) {
            JSONArray appNames = new JSONArray();
            ArrayList<NotifyItem> notifyItems = loadNotifyItems();
            for (NotifyItem item : notifyItems) {
                if (item.enabled) {
                    appNames.put(item.packageName);
                }
            }
            SharedPreferences.Editor editor = prefs.edit();
            if (appNames.length() > 0) {
                editor.putString(userAppListKey, appNames.toString());
            }
            // The old keys are removed even when nothing was enabled; the per-package item entries
            // stay in place.
            editor.remove(pkgSetKey);
            editor.remove(pkgArrayKey);
            editor.putBoolean(filterFlagKey, true);
            editor.commit();
        }
    }

    /**
     * Runs only while the preference key is empty. The file content is parsed only to check that
     * it is a JSON array, then stored as the raw string. Invalid content is printed and ignored,
     * and since the key stays empty a later call tries again.
     */
    private void importAppList(boolean bUser) {
        String key = appListKey(bUser);
        String cache = prefs.getString(key, "");
        if (TextUtils.isEmpty(cache)) {
            String path = bUser ? userDataPath : systemDataPath;
            File file = new File(path);
            if (file.exists()) {
                String content = FileUtils.readString(file);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        new JSONArray(content);
                        prefs.edit().putString(key, content).commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 从保存的包名列表生成 NotifyItem 列表
    private ArrayList<NotifyItem> loadNotifyItems() {
        ArrayList<NotifyItem> pkgNameList = new ArrayList<NotifyItem>();
        String allPkgStr = prefs.getString(pkgArrayKey, "");
        JSONArray allPkgJsonArray = null;
        try {
            // An empty or absent array string makes this constructor throw, which yields an empty
            // list; that is the normal state once migrateFilterFlag has removed the key.
            allPkgJsonArray = new JSONArray(allPkgStr);
            for (int i = 0; i < allPkgJsonArray.length(); ++i) {
                String pkgName = allPkgJsonArray.optString(i);
                NotifyItem item = loadNotifyItem(pkgName);
                // Packages with no stored entry or with bad JSON give null and are skipped.
                if (item != null) {
                    pkgNameList.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pkgNameList;
    }

    /**
     * Returns null when the package has no stored string or when its JSON does not parse.
     */
    private NotifyItem loadNotifyItem(final String pkgName) {
        NotifyItem item = null;
        try {
            String notifyItemStr = prefs.getString(pkgName, "");
            if (!TextUtils.isEmpty(notifyItemStr)) {
                if (pkgName.equals("com.brivanix.call") || pkgName.equals("com.brivanix.mms")) {
                    item = NotifyItem.fromJson(new JSONObject(notifyItemStr));
                } else {
                    item = NotifyItem.fromJson(new JSONObject(notifyItemStr));
                }
            }
            return item;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void unregisterSmsListener() {
        EventDispatcher.getInstance().unregister(smsListener);
    }

    public final void stopListenerService() {
        if (Build.VERSION.SDK_INT >= 18) {
            Intent service = new Intent(AppContext.getContext(), CrossNotifyListenerService.class);
            AppContext.getContext().stopService(service);
            // The queue is emptied only on API 18 and above; below that it is left as is.
            notifyItems.clear();
        }
    }

    public static void startListenerService() {
        if (Build.VERSION.SDK_INT >= 18) {
            Intent service = new Intent(AppContext.getContext(), CrossNotifyListenerService.class);
            AppContext.getContext().startService(service);
        }
    }

    /**
     * Recreates the queue if it is null, otherwise appends, keeping arrival order, which
     * getNotificationList uses to pick the newest item per app.
     */
    public final void addNotifyItem(NotifyItem item) {
        if (notifyItems == null) {
            notifyItems = new ArrayList<NotifyItem>();
        }
        notifyItems.add(item);
    }

    /**
     * Converts the queued items to a JSON array and then empties the queue, so each item is handed
     * out once. With no queue, an empty array is returned.
     */
    public final JSONArray drainNotifyItems() {
        JSONArray msgs = null;
        if (notifyItems != null) {
            msgs = NotifyItem.toJsonArray(notifyItems);
            notifyItems.clear();
        } else {
            msgs = new JSONArray();
        }
        return msgs;
    }

    /**
     * getAppList reuses a non-null cache, so this reloads from the preferences only after the
     * cache was dropped; otherwise the in-memory list, including unsaved edits, is kept.
     */
    public final void refreshCache(boolean bUser) {
        if (bUser) {
            userAppCache = getAppList(true);
        } else {
            systemAppCache = getAppList(false);
        }
    }

    /**
     * Writes the cached list of that kind to the preferences and drops the cache, so the next read
     * loads what was saved. Called when the settings screen closes.
     */
    public final void release(boolean bUser) {
        ArrayList<String> cache = bUser ? userAppCache : systemAppCache;
        if (cache != null) {
            // apply writes in the background. The cache is dropped right after, and a later
            // getAppList still sees the new value because apply updates the in-memory preferences
            // at once.
            prefs.edit().putString(appListKey(bUser), new JSONArray(cache).toString()).apply();
        }
        if (bUser) {
            userAppCache = null;
        } else {
            systemAppCache = null;
        }
    }

    public final void refreshAppListAsync(boolean showSysApp) {
        ThreadPoolManager.INSTANCE.execute(new RefreshAppListTask(this, showSysApp));
    }

    /**
     * Returns the same strings as the userAppListKey and systemAppListKey fields.
     */
    static String appListKey(boolean bUser) {
        return bUser ? "pref_key_push_notify_user_app_list" : "pref_key_push_notify_system_app_list";
    }

    /**
     * Returns the live cache, not a copy, so callers that change it change what release will save.
     * The cache is marked loaded before parsing. Bad JSON leaves it with whatever entries came
     * before the error, and it is not read again until dropped.
     */
    final ArrayList<String> getAppList(boolean bUser) {
        boolean needInit = false;
        if (bUser && userAppCache == null) {
            userAppCache = new ArrayList<String>();
            needInit = true;
        } else if (!bUser && systemAppCache == null) {
            systemAppCache = new ArrayList<String>();
            needInit = true;
        }

        ArrayList<String> cache = bUser ? userAppCache : systemAppCache;
        if (needInit) {
            String key = appListKey(bUser);
            String content = prefs.getString(key, "");
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONArray arr = new JSONArray(content);
                    int size = arr.length();
                    for (int i = 0; i < size; i++) {
                        cache.add(arr.optString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return cache;
    }

    /**
     * Checks the user list first, then the system list, loading either cache on first use.
     */
    public final boolean isEnabled(String name) {
        return isInList(name, true) || isInList(name, false);
    }

    public final boolean isInList(String name, boolean bUser) {
        return getAppList(bUser).contains(name);
    }

    /**
     * The list is picked by PackageUtils.isThirdPartyPackage (user apps and updated system apps),
     * then listeners are told of the change.
     */
    public final void setEnabledByName(String pkgName, boolean bEnabled) {
        updateList(pkgName, PackageUtils.isThirdPartyPackage(pkgName), bEnabled);
        EventDispatcher.getInstance().notifyChanged();
    }

    /**
     * Edits only the cache; nothing reaches the preferences until release. Enabling adds the name
     * once. Disabling loops because remove drops only the first match, so every copy goes, for
     * example [a, b, a] with a disabled becomes [b].
     */
    public final void updateList(String pkgName, boolean bUser, boolean bEnabled) {
        Logger.info(logTag, "setEnablePushNotify " + pkgName);
        if (bEnabled) {
            if (!getAppList(bUser).contains(pkgName)) {
                getAppList(bUser).add(pkgName);
            }
        } else {
            while (getAppList(bUser).contains(pkgName)) {
                getAppList(bUser).remove(pkgName);
            }
        }
    }

    /**
     * bUser is unboxed, so it must not be null. Enabling replaces the whole list with the package
     * names of the given items, read from a snapshot of list; disabling empties it. Changes stay
     * in the cache until release.
     */
    public final void setAppList(Boolean bUser, ArrayList<AppItem> list, boolean bEnabled) {
        ArrayList<String> appList = getAppList(bUser);
        if (bEnabled) {
            appList.clear();
            for (AppItem appItem : new ArrayList<AppItem>(list)) {
                appList.add(appItem.packageName);
            }
        } else {
            appList.clear();
        }
    }

    /**
     * True when each installed app of that kind is in the list, and also when none is installed;
     * listed packages that are not installed do not matter.
     */
    public final boolean allEnabled(boolean bUser) {
        DmAppManager appManager = DmAppManager.INSTANCE;
        ArrayList<AppInfo> apps = appManager.getInstalledApps(bUser, false);
        ArrayList<String> pushNotifyApps = getAppList(bUser);

        boolean allOpen = true;
        for (AppInfo appItem : apps) {
            if (!pushNotifyApps.contains(appItem.packageName)) {
                allOpen = false;
                break;
            }
        }
        return allOpen;
    }

    /**
     * True when no installed app of that kind is listed; entries for packages that are not
     * installed are ignored.
     */
    public final boolean noneEnabled(boolean bUser) {
        DmAppManager appManager = DmAppManager.INSTANCE;
        ArrayList<AppInfo> apps = appManager.getInstalledApps(bUser, false);

        ArrayList<String> pushNotifyApps = getAppList(bUser);

        boolean allClose = true;
        for (AppInfo appItem : apps) {
            if (pushNotifyApps.contains(appItem.packageName)) {
                allClose = false;
                break;
            }
        }
        return allClose;
    }

    /**
     * Counts the entries of the pushed-app list; an empty or unparsable value gives 0.
     */
    public final int getPushAppCount() {
        int appCount = 0;
        String appsStr = prefs.getString(pushNotifyAppKey, "");
        if (!TextUtils.isEmpty(appsStr)) {
            try {
                appCount = new JSONArray(appsStr).length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return appCount;
    }

    /**
     * Appends the name only if a linear scan finds no equal entry, so the list keeps first-seen
     * order with no duplicates; the result is then applied asynchronously.
     */
    public final void addPushApp(String pkgName) {
        JSONArray pushApps = null;
        boolean needAdd = true;
        String appsStr = prefs.getString(pushNotifyAppKey, "");
        if (TextUtils.isEmpty(appsStr)) {
            pushApps = new JSONArray();
        } else {
            try {
                pushApps = new JSONArray(appsStr);

                for (int i = 0, len = pushApps.length(); i < len; ++i) {
                    String aName = pushApps.getString(i);
                    if (aName.equals(pkgName)) {
                        needAdd = false;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (needAdd) {
            pushApps.put(pkgName);
        }
        prefs.edit()
                .putString(pushNotifyAppKey, pushApps.toString())
                .apply();
    }

    /**
     * One item per app whose notifications were captured (the pushed-app list), in that order:
     * the newest of its notifications still queued, else just its name, with the app's pick.
     */
    public final ArrayList<NotifyItem> getNotificationList() {
        ArrayList<NotifyItem> list = new ArrayList<NotifyItem>();
        try {
            // Defaults to "[]" so an unset list parses to no items instead of throwing.
            JSONArray pushApps = new JSONArray(prefs.getString(pushNotifyAppKey, "[]"));
            for (int i = 0; i < pushApps.length(); ++i) {
                NotifyItem item = new NotifyItem();
                item.packageName = pushApps.getString(i);
                item.appName = AppUtil.getAppName(item.packageName);
                // Every queued item is checked and the last match wins, so with items in arrival
                // order the latest one replaces the bare item; two queued items from one app yield
                // the second. The enabled pick is set afterwards, overriding whatever the queued
                // item held.
                for (NotifyItem queued : notifyItems) {
                    if (queued.packageName.equals(item.packageName)) {
                        item = NotifyItem.fromJson(queued.toJson());
                    }
                }
                item.enabled = isEnabled(item.packageName);
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Stores the item's pick at once, so the change reaches the "pref_notification" listeners.
     */
    public final void updateNotification(NotifyItem item) {
        setEnabledByName(item.packageName, item.enabled);
        // The list kind is chosen the same way as in setEnabledByName, so the list just edited is
        // the one written.
        release(PackageUtils.isThirdPartyPackage(item.packageName));
    }

    public final int getPushNotifyNum() {
        return prefs.getInt(pushNotifyNumKey, 0);
    }

    /**
     * Reads and then writes the counter, starting from 0 when it is unset.
     */
    public final void incrementPushNotifyNum() {
        int num = getPushNotifyNum();
        prefs.edit()
                .putInt(pushNotifyNumKey, num + 1)
                .apply();
    }
}
