package com.brivanix.kuaiya.ws.component.share;

import android.app.Activity;

import com.brivanix.kuaiya.web.util.ShareHelper;
import com.brivanix.kuaiya.ws.component.zip.ZipFileManager;
import com.brivanix.kuaiya.ws.component.zip.ZipListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.android.kit.core.feature.share.ShareInfo;
import lib.android.kit.core.feature.zip.ZipInfo;

/**
 * Shares files with other apps through the system chooser. Folders can't be handed to other apps,
 * so where a share may be zipped (ShareInfo.canZip) and holds a folder, everything is packed into
 * one zip in the share's folder first and the zip is shared.
 */
public class ShareFileManager {

    /** Told whether the chooser could be opened. */
    public interface Listener {
        void onSuccess();

        void onFailure(String reason);
    }

    /** Told when a share from a screen ends: with the zip written for it, or with nothing shared. */
    public interface ShareCallback {
        /** @param zipPath the zip made for the share, or null when the files went out as they are */
        void onShared(String zipPath);

        void onDismiss();
    }

    private final ZipFileManager zipFileManager = new ZipFileManager();

    /**
     * Shares the files; type picks the kind (1 image, 2 audio, 3 video, 4 APK, others any file).
     *
     * @return false when there was nothing to share
     */
    public static boolean shareFiles(int type, ArrayList<File> files) {
        if (files == null || files.isEmpty()) {
            return false;
        }
        ShareHelper.shareFiles(type, files);
        return true;
    }

    public void share(ShareInfo info, Listener listener) {
        if (info == null || !shareFiles(info.type, info.files)) {
            if (listener != null) {
                listener.onFailure("nothing to share");
            }
            return;
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void shareFromActivity(Activity activity, final ShareInfo info, final ShareCallback callback) {
        if (info == null || info.files == null || info.files.isEmpty()) {
            if (callback != null) {
                callback.onDismiss();
            }
            return;
        }
        if (!info.canZip || !containsFolder(info.files) || info.parentPath == null) {
            shareFiles(info.type, info.files);
            if (callback != null) {
                callback.onShared(null);
            }
            return;
        }
        ZipInfo zipInfo = new ZipInfo();
        zipInfo.files = new ArrayList<>(info.files);
        zipInfo.destFolderPath = info.parentPath;
        zipInfo.zipName = zipName(info.files);
        zipFileManager.zipInfo(activity, zipInfo, new ZipListener() {
            @Override
            public void onResult(int code, String path) {
                if (code != ZipFileManager.RESULT_OK) {
                    if (callback != null) {
                        callback.onDismiss();
                    }
                    return;
                }
                ArrayList<File> zip = new ArrayList<>(1);
                zip.add(new File(path));
                shareFiles(0, zip);
                if (callback != null) {
                    callback.onShared(path);
                }
            }
        });
    }

    private static boolean containsFolder(List<File> files) {
        for (File file : files) {
            if (file != null && file.isDirectory()) {
                return true;
            }
        }
        return false;
    }

    /** A single item gives its own name; several share the name of their folder. */
    private static String zipName(List<File> files) {
        File first = files.get(0);
        if (files.size() == 1 || first.getParentFile() == null) {
            return first.getName();
        }
        return first.getParentFile().getName();
    }
}
