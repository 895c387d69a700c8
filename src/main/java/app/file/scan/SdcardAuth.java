/*
 * Tracks write access to removable storage granted through the system document-tree picker.
 * requestAccess opens the picker with request code 2, and the caller routes the result to
 * onAuthResult, which keeps the URI permission and records the volume UUID. The isUnauthorized
 * checks then compare a path's volume UUID with that record. The UUID is held in the singleton's
 * memory and in the "DmSettingPref" preferences under one key.
 */
package app.file.scan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.documentfile.DocumentVolume;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import lib.base.core.common.kit.system.PackageHelper;
import shared.base.core.lib.util.prefs.PrefsWriter;
import lib.app.shared.core.base.storage.StoragePaths;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SdcardAuth {

    public interface AuthCallback {
        void onSuccess();
        void onInvalidDirectory();
        void onFinished();
    }

    private static SdcardAuth instance;
    /**
     * Held weakly so the preferences object can be dropped; getPrefs reloads it from the context
     * when the reference is cleared.
     */
    private WeakReference<SharedPreferences> prefsRef;

    private String sdcardUuid;

    /**
     * 保存 Sdcard UUID
     */
    private void saveSdcardUuid(String uuid) {
        sdcardUuid = uuid;
        PrefsWriter.put(getPrefs(), "pref_key_auth_sdcard_uuid", uuid);
    }

    /**
     * 加载 Sdcard UUID
     */
    private String loadSdcardUuid() {
        // Loaded from preferences once, on first use; later reads use the cached field, which
        // saveSdcardUuid keeps in step with the stored value.
        if (sdcardUuid == null) {
            sdcardUuid = getPrefs().getString("pref_key_auth_sdcard_uuid", "");
        }
        return sdcardUuid;
    }

    private SdcardAuth() { }

    public static SdcardAuth getInstance() {
        if (instance == null) {
            synchronized (SdcardAuth.class) {
                if (instance == null) {
                    instance = new SdcardAuth();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        if (prefsRef == null || prefsRef.get() == null) {
            SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences("DmSettingPref", 0);
            prefsRef = new WeakReference<>(prefs);
        }
        return prefsRef.get();
    }

    /**
     * 第一个根文件夹是否需要授权
     *
     * @return true 第一个根文件夹(sdcard) 需要 SD 卡写入授权 | 是外置存储 | 未授权
     */
    public static boolean isFirstFileUnauthorized() {
        try {
            String path = StoragePaths.getInstance().getStoragePaths().get(0);
            return isUnauthorized(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断文件是否需要授权
     *
     * @param file 文件
     * @return true 需要 SD 卡写入授权 | 是外置存储 | 未授权
     */
    public static boolean isUnauthorized(File file) {
        if (file == null) {
            return false;
        }
        try {
            // Only paths that DocumentVolume resolves are checked. Any other path, a disabled
            // DocumentVolume or any exception counts as not needing a grant.
            if (DocumentVolume.enabled) {
                DocumentVolume documentFile = DocumentVolume.fromPath(file.getAbsolutePath());
                if (documentFile != null) {
                    final String uuid = getInstance().loadSdcardUuid();
                    return !documentFile.uuid.equals(uuid);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 批量判断是否需要申请授权保存
     * @param files 需要保存的文件列表
     * @return true 需要 SD 卡写入授权 | 是外置存储 | 未授权
     */
    public static boolean anyUnauthorized(ArrayList<File> files) {
        try {
            if (DocumentVolume.enabled) {
                final String uuid = getInstance().loadSdcardUuid();
                // Stops at the first file on an ungranted volume and skips null entries. A null
                // list throws into the catch and returns false.
                for (File file : files) {
                    if (file != null) {
                        DocumentVolume documentFile = DocumentVolume.fromPath(file.getAbsolutePath());
                        if (documentFile != null && !documentFile.uuid.equals(uuid)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 请求授权 SDCARD
     *
     * @param activity 用于启动授权界面的 activity
     */
    public static void requestAccess(Activity activity) {
        try {
            PackageManager packageManager = PackageHelper.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            List<ResolveInfo> info = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // The picker is started only when some activity handles the tree intent; otherwise
            // nothing happens and no result arrives.
            if (info.size() > 0) {
                activity.startActivityForResult(intent, 2);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空 SDCARD UUID
     */
    public static void clearSdcardUuid() {
        // Replacing the stored UUID means a previously granted volume no longer matches in the
        // checks above.
        getInstance().saveSdcardUuid("");
    }

    /**
     * 授权返回
     *
     * @param resultCode activity 返回码 {@link android.app.Activity#RESULT_OK}
     * @param intent     返回传参 intent
     * @param callback   授权回调
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void onAuthResult(int resultCode, Intent intent, AuthCallback callback) {
        if (resultCode == Activity.RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri uri = intent.getData();
            // A tree document ID has the form volume ID, colon, path within the volume, e.g.
            // "XXXX-YYYY:" for the root and "XXXX-YYYY:Music" for a folder.
            String[] tokens = DocumentsContract.getTreeDocumentId(uri).split(":");
            // split drops trailing empty strings, so "XXXX-YYYY:" gives one token and is accepted
            // if the root is known. "XXXX-YYYY:Music" gives a second, non-empty token and is
            // rejected.
            if (tokens.length != 0 && DocumentVolume.findRootByUuid(tokens[0]) != null
                    && (tokens.length < 2 || TextUtils.isEmpty(tokens[1]))) {
                // Taking the persistable permission keeps the grant across restarts of the app and
                // device.
                AppContextHolder.getContext().getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getInstance().saveSdcardUuid(tokens[0]);
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if (callback != null) {
                // uuid not found, or the granted uri is not the root directory of the storage
                callback.onInvalidDirectory();
            }
        }
        // onFinished runs for every result, including cancellation and older platform versions,
        // after any onSuccess or onInvalidDirectory.
        if (callback != null) {
            callback.onFinished();
        }
    }

}
