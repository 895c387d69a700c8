/*
 * Keeps the app's user settings in one private SharedPreferences file behind an enum singleton, so
 * every caller shares the preferences object opened once in the constructor. Each setting is a key
 * constant paired with a getter and a setter. The getter returns a fixed default while the key is
 * absent, and the setter writes through the private save helpers at the bottom. Saves use apply(),
 * which updates the in-memory values at once and writes to disk in the background, so a getter
 * called right after a setter already sees the new value. getSpeedLimit turns the stored speed
 * index into a number instead of returning it raw.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.library.app.AppContext;

public enum SettingManager {
    /**
     * The only instance. Its constructor runs once, when the enum is first touched, so
     * AppContext.getContext() must already return a context by then.
     */
    INSTANCE;

    /**
     * Opened with MODE_PRIVATE and used by every load and save helper below; it is never
     * reassigned after construction.
     */
    private SharedPreferences preferences;

    SettingManager() {
        preferences = AppContext.getContext().getSharedPreferences("DmSettingPref", Context.MODE_PRIVATE);
    }

    private static final String KEY_SHOW_GUIDES = "key_show_guide_1.3beta";

    public final boolean isShowGuide() {
        return loadBoolean(KEY_SHOW_GUIDES, false);
    }

    /**
     * Only ever writes true, and no method here writes false for this key, so once set,
     * isShowGuide stays true.
     */
    public final void setShowGuide() {
        saveBoolean(KEY_SHOW_GUIDES, true);
    }


    private static final String KEY_SEE_HELP = "key_see_help";

    public final boolean isSeeHelp() {
        return loadBoolean(KEY_SEE_HELP, false);
    }

    /**
     * Like setShowGuide, this only writes true and nothing here clears it.
     */
    public final void setSeeHelp() {
        saveBoolean(KEY_SEE_HELP, true);
    }


    private static final String KEY_SHOW_AUTH_DIALOG = "key_show_auth_dialog";

    public final boolean isShowAuthDialog() {
        return loadBoolean(KEY_SHOW_AUTH_DIALOG, false);
    }

    public final void setShowAuthDialog(boolean authDialog) {
        saveBoolean(KEY_SHOW_AUTH_DIALOG, authDialog);
    }

    private static final String PREF_KEY_PRIVACY_ACCESS_IMAGE = "pref_key_privacy_access_image";

    public final boolean isPrivacyAccessImage() {
        return loadBoolean(PREF_KEY_PRIVACY_ACCESS_IMAGE, false);
    }

    public final void setPrivacyAccessImage(boolean privacyAccessImage) {
        saveBoolean(PREF_KEY_PRIVACY_ACCESS_IMAGE, privacyAccessImage);
    }

    private static final String PREF_KEY_PRIVACY_ACCESS_VIDEO = "pref_key_privacy_access_video";

    public final boolean isPrivacyAccessVideo() {
        return loadBoolean(PREF_KEY_PRIVACY_ACCESS_VIDEO, false);
    }

    public final void setPrivacyAccessVideo(boolean privacyAccessVideo) {
        saveBoolean(PREF_KEY_PRIVACY_ACCESS_VIDEO, privacyAccessVideo);
    }

    private static final String PREF_KEY_PRIVACY_ACCESS_AUDIO = "pref_key_privacy_access_audio";

    public final boolean isPrivacyAccessAudio() {
        return loadBoolean(PREF_KEY_PRIVACY_ACCESS_AUDIO, false);
    }

    public final void setPrivacyAccessAudio(boolean privacyAccessAudio) {
        saveBoolean(PREF_KEY_PRIVACY_ACCESS_AUDIO, privacyAccessAudio);
    }

    private static final String PREF_KEY_PRIVACY_ACCESS_APP = "pref_key_privacy_access_app";

    public final boolean isPrivacyAccessApp() {
        // Unlike the image, video, audio and file access flags, this one defaults to true when
        // never saved.
        return loadBoolean(PREF_KEY_PRIVACY_ACCESS_APP, true);
    }

    public final void setPrivacyAccessApp(boolean privacyAccessApp) {
        saveBoolean(PREF_KEY_PRIVACY_ACCESS_APP, privacyAccessApp);
    }

    private static final String PREF_KEY_PRIVACY_ACCESS_FILE = "pref_key_privacy_access_file";

    public final boolean isPrivacyAccessFile() {
        return loadBoolean(PREF_KEY_PRIVACY_ACCESS_FILE, false);
    }

    public final void setPrivacyAccessFile(boolean privacyAccessFile) {
        saveBoolean(PREF_KEY_PRIVACY_ACCESS_FILE, privacyAccessFile);
    }

    private static final String PREF_KEY_PRIVACY_ACCESS_REMOTE_CAMERA = "pref_key_privacy_access_remote_camera";

    public final boolean isPrivacyAccessRemoteCamera() {
        // Defaults to true when never saved, like the app access flag.
        return loadBoolean(PREF_KEY_PRIVACY_ACCESS_REMOTE_CAMERA, true);
    }

    public final void setPrivacyAccessRemoteCamera(boolean privacyAccessRemoteCamera) {
        saveBoolean(PREF_KEY_PRIVACY_ACCESS_REMOTE_CAMERA, privacyAccessRemoteCamera);
    }

    private static final String PREF_KEY_AUTO_OPEN_APK = "pref_key_auto_open_apk";

    public final boolean isAutoOpenApk() {
        // Defaults to true, so auto-open is on until a false value is saved.
        return loadBoolean(PREF_KEY_AUTO_OPEN_APK, true);
    }

    public final void setAutoOpenApk(boolean autoOpenApk) {
        saveBoolean(PREF_KEY_AUTO_OPEN_APK, autoOpenApk);
    }

    private static final String PREF_KEY_DELETE_UNUSED_APK = "pref_key_delete_unused_apk";

    public final boolean isDeleteUnusedApk() {
        return loadBoolean(PREF_KEY_DELETE_UNUSED_APK, false);
    }

    public final void setDeleteUnusedApk(boolean deleteUnusedApk) {
        saveBoolean(PREF_KEY_DELETE_UNUSED_APK, deleteUnusedApk);
    }

    private static final String PREF_KEY_SPEED = "pref_key_speed";
    /**
     * The speed setting is stored as an index from 0 to 4, not as the limit itself; getSpeedLimit
     * maps each index to a number.
     */
    private static final int SPEED_ONE = 0;
    private static final int SPEED_TWO = 1;
    private static final int SPEED_THREE = 2;
    private static final int SPEED_FOUR = 3;
    private static final int SPEED_FIVE = 4;

    public final int getSpeed() {
        // Returns the raw index; when nothing is saved this is SPEED_FOUR, index 3.
        return loadInt(PREF_KEY_SPEED, SPEED_FOUR);
    }

    public final void setSpeed(int speed) {
        // Stores any int without a range check; an index outside 0 to 4 is kept as is and
        // getSpeedLimit maps it to 300.
        saveInt(PREF_KEY_SPEED, speed);
    }

    /**
     * A lower index gives a larger number. For example, a stored 1 gives 800, and with nothing
     * stored the index is 3, giving 300.
     */
    public final int getSpeedLimit() {
        int speedLimit;
        int speed = loadInt(PREF_KEY_SPEED, SPEED_FOUR);
        if (speed == SPEED_ONE) {
            speedLimit = 1000;
        } else if (speed == SPEED_TWO) {
            speedLimit = 800;
        } else if (speed == SPEED_THREE) {
            speedLimit = 500;
        } else if (speed == SPEED_FOUR) {
            speedLimit = 300;
        } else if (speed == SPEED_FIVE) {
            speedLimit = 100;
        } else {
            // Unknown indexes fall back to 300, the same number as the default index, so a bad
            // stored value behaves like the default.
            speedLimit = 300;
        }
        return speedLimit;
    }

    private static final String PREF_KEY_SEND_IMAGEFOLDER_SORT = "pref_key_send_imagefolder_sort";
    private static final int IMAGEFOLDER_SORT_BY_NAME = 0;

    public final int getSendImageFolderSort() {
        // Defaults to 0, the by-name order, when nothing is saved; the setter stores whatever
        // position the caller passes.
        return loadInt(PREF_KEY_SEND_IMAGEFOLDER_SORT, IMAGEFOLDER_SORT_BY_NAME);
    }

    public final void setSendImageFolderSort(int pos) {
        saveInt(PREF_KEY_SEND_IMAGEFOLDER_SORT, pos);
    }

    private static final String PREF_KEY_SHOW_HIDDENFILE = "pref_key_show_hiddenfile";

    public final boolean isShowHiddenFile() {
        // Defaults to true, so hidden files are listed until a false value is saved.
        return loadBoolean(PREF_KEY_SHOW_HIDDENFILE, true);
    }

    public final void setShowHiddenFile(boolean showHiddenFile) {
        saveBoolean(PREF_KEY_SHOW_HIDDENFILE, showHiddenFile);
    }

    private static final String PREF_KEY_AUTH_SDCARD_UUID = "pref_key_auth_sdcard_uuid";

    public final String getAuthSdcardUuid() {
        return loadString(PREF_KEY_AUTH_SDCARD_UUID, "");
    }

    public final void setAuthSdcardUuid(String uuid) {
        saveString(PREF_KEY_AUTH_SDCARD_UUID, uuid);
    }

    private static final String PREF_KEY_WIFI_DIRECT_5G = "pref_key_wifi_direct_5g";

    /**
     * Whether a Wi-Fi Direct group is created on the 5 GHz band; off unless turned on.
     */
    public final boolean isWifiDirect5g() {
        return loadBoolean(PREF_KEY_WIFI_DIRECT_5G, false);
    }

    public final void setWifiDirect5g(boolean use5g) {
        saveBoolean(PREF_KEY_WIFI_DIRECT_5G, use5g);
    }

    private static final String PREF_KEY_MULTI_LANGUAGE = "pref_key_multi_language";

    public final String getMultiLanguage() {
        return loadString(PREF_KEY_MULTI_LANGUAGE, "");
    }

    public final void setMultiLanguage(String lan) {
        saveString(PREF_KEY_MULTI_LANGUAGE, lan);
    }

    private void saveInt(String key, int value) {
        // Each save opens its own editor and applies it, so two settings changed back to back are
        // two separate writes.
        preferences.edit().putInt(key, value).apply();
    }

    private int loadInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    private void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private String loadString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    private void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    private boolean loadBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
