package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.library.app.AppContext;

/**
 * The user's settings: what a connected browser may reach (privacy switches), link and file
 * options, and the first-run flag. Kept in one preferences file, opened on first use, so
 * AppContext must hold the application by then.
 */
public final class AppSettings {

    private static final String PREFS_NAME = "DmSettingPref";

    private static final String KEY_FIRST_RUN = "pref_key_first_run";
    private static final String KEY_SHOW_AUTH_DIALOG = "key_show_auth_dialog";
    private static final String KEY_PRIVACY_ACCESS_IMAGE = "pref_key_privacy_access_image";
    private static final String KEY_PRIVACY_ACCESS_VIDEO = "pref_key_privacy_access_video";
    private static final String KEY_PRIVACY_ACCESS_AUDIO = "pref_key_privacy_access_audio";
    private static final String KEY_PRIVACY_ACCESS_APP = "pref_key_privacy_access_app";
    private static final String KEY_PRIVACY_ACCESS_FILE = "pref_key_privacy_access_file";
    private static final String KEY_PRIVACY_ACCESS_REMOTE_CAMERA = "pref_key_privacy_access_remote_camera";
    private static final String KEY_PRIVACY_ACCESS_SCREEN_SHARE = "pref_key_privacy_access_screen_share";
    private static final String KEY_AUTO_OPEN_APK = "pref_key_auto_open_apk";
    private static final String KEY_AUTO_OPEN_NETWORK = "pref_key_auto_open_network";
    private static final String KEY_SHOW_HIDDEN_FILE = "pref_key_show_hiddenfile";
    private static final String KEY_CAMERA_ALWAYS_ON = "pref_key_camera_always_on";

    private static volatile AppSettings sInstance;

    private final SharedPreferences preferences;

    private AppSettings(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AppSettings getInstance() {
        if (sInstance == null) {
            synchronized (AppSettings.class) {
                if (sInstance == null) {
                    sInstance = new AppSettings(AppContext.getContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Hears every later change of these settings. The preferences keep listeners weakly, so the
     * caller keeps a reference to the listener while it listens.
     */
    public void registerOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /** True until the home screen has been opened once (and cleared it). */
    public boolean isFirstRun() {
        return preferences.getBoolean(KEY_FIRST_RUN, true);
    }

    public void setFirstRun(boolean firstRun) {
        preferences.edit().putBoolean(KEY_FIRST_RUN, firstRun).apply();
    }

    /** Whether a browser that connects must be allowed on the phone before it gets in. */
    public boolean isShowAuthDialog() {
        return preferences.getBoolean(KEY_SHOW_AUTH_DIALOG, false);
    }

    public void setShowAuthDialog(boolean show) {
        preferences.edit().putBoolean(KEY_SHOW_AUTH_DIALOG, show).apply();
    }

    // What a connected browser may open. Images, videos, audio and files default to off; apps,
    // the remote camera and screen sharing default to on.

    public boolean isPrivacyAccessImage() {
        return preferences.getBoolean(KEY_PRIVACY_ACCESS_IMAGE, false);
    }

    public void setPrivacyAccessImage(boolean enabled) {
        preferences.edit().putBoolean(KEY_PRIVACY_ACCESS_IMAGE, enabled).apply();
    }

    public boolean isPrivacyAccessVideo() {
        return preferences.getBoolean(KEY_PRIVACY_ACCESS_VIDEO, false);
    }

    public void setPrivacyAccessVideo(boolean enabled) {
        preferences.edit().putBoolean(KEY_PRIVACY_ACCESS_VIDEO, enabled).apply();
    }

    public boolean isPrivacyAccessAudio() {
        return preferences.getBoolean(KEY_PRIVACY_ACCESS_AUDIO, false);
    }

    public void setPrivacyAccessAudio(boolean enabled) {
        preferences.edit().putBoolean(KEY_PRIVACY_ACCESS_AUDIO, enabled).apply();
    }

    public boolean isPrivacyAccessApp() {
        return preferences.getBoolean(KEY_PRIVACY_ACCESS_APP, true);
    }

    public void setPrivacyAccessApp(boolean enabled) {
        preferences.edit().putBoolean(KEY_PRIVACY_ACCESS_APP, enabled).apply();
    }

    public boolean isPrivacyAccessFile() {
        return preferences.getBoolean(KEY_PRIVACY_ACCESS_FILE, false);
    }

    public void setPrivacyAccessFile(boolean enabled) {
        preferences.edit().putBoolean(KEY_PRIVACY_ACCESS_FILE, enabled).apply();
    }

    public boolean isPrivacyAccessRemoteCamera() {
        return preferences.getBoolean(KEY_PRIVACY_ACCESS_REMOTE_CAMERA, true);
    }

    public void setPrivacyAccessRemoteCamera(boolean enabled) {
        preferences.edit().putBoolean(KEY_PRIVACY_ACCESS_REMOTE_CAMERA, enabled).apply();
    }

    public boolean isPrivacyAccessScreenShare() {
        return preferences.getBoolean(KEY_PRIVACY_ACCESS_SCREEN_SHARE, true);
    }

    public void setPrivacyAccessScreenShare(boolean enabled) {
        preferences.edit().putBoolean(KEY_PRIVACY_ACCESS_SCREEN_SHARE, enabled).apply();
    }

    /** Whether a received APK opens the installer on its own. */
    public boolean isAutoOpenApk() {
        return preferences.getBoolean(KEY_AUTO_OPEN_APK, true);
    }

    public void setAutoOpenApk(boolean autoOpen) {
        preferences.edit().putBoolean(KEY_AUTO_OPEN_APK, autoOpen).apply();
    }

    /** Whether opening the link panel also turns on the chosen network (hotspot) by itself. */
    public boolean isAutoOpenNetwork() {
        return preferences.getBoolean(KEY_AUTO_OPEN_NETWORK, false);
    }

    public void setAutoOpenNetwork(boolean autoOpen) {
        preferences.edit().putBoolean(KEY_AUTO_OPEN_NETWORK, autoOpen).apply();
    }

    /** Whether file lists (on the phone and in the browser) include hidden files. */
    public boolean isShowHiddenFile() {
        return preferences.getBoolean(KEY_SHOW_HIDDEN_FILE, true);
    }

    public void setShowHiddenFile(boolean show) {
        preferences.edit().putBoolean(KEY_SHOW_HIDDEN_FILE, show).apply();
    }

    /** Whether the remote camera keeps streaming while the link runs over mobile data. */
    public boolean isCameraAlwaysOn() {
        return preferences.getBoolean(KEY_CAMERA_ALWAYS_ON, false);
    }

    public void setCameraAlwaysOn(boolean alwaysOn) {
        preferences.edit().putBoolean(KEY_CAMERA_ALWAYS_ON, alwaysOn).apply();
    }
}
