package com.brivanix.kuaiya.ws.base.documentfile;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * A removable volume (SD card) that apps may only write through the storage access framework,
 * known by the UUID the framework names it with (the name of its mount folder, e.g. "ABCD-1234").
 */
public class DocumentVolume {

    /** The system's provider of the external volumes' document trees. */
    public static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    /** Writing through a granted document tree needs Lollipop; before it nothing is granted. */
    public static boolean enabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public final String uuid;
    /** Absolute path of the volume's mount folder. */
    public final String rootPath;

    private DocumentVolume(String uuid, String rootPath) {
        this.uuid = uuid;
        this.rootPath = rootPath;
    }

    /**
     * The removable volumes mounted now. They are found through the app's own folders on each
     * volume (Context.getExternalFilesDirs); the first of those is on the primary storage, which
     * needs no grant.
     */
    public static ArrayList<DocumentVolume> getVolumes() {
        ArrayList<DocumentVolume> volumes = new ArrayList<>();
        Context context = AppContextHolder.getContext();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return volumes;
        }
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null) {
            return volumes;
        }
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            if (index <= 0) {
                continue;
            }
            String root = path.substring(0, index);
            if (root.equals(primary)) {
                continue;
            }
            volumes.add(new DocumentVolume(new File(root).getName(), root));
        }
        return volumes;
    }

    /**
     * The removable volume the path lies on, or null when it lies on none (primary storage,
     * app-private folders and so on).
     */
    public static DocumentVolume fromPath(String path) {
        if (path == null) {
            return null;
        }
        for (DocumentVolume volume : getVolumes()) {
            if (path.equals(volume.rootPath) || path.startsWith(volume.rootPath + "/")) {
                return volume;
            }
        }
        return null;
    }

    /** The mounted removable volume with this UUID, or null. */
    public static DocumentVolume findRootByUuid(String uuid) {
        if (uuid == null) {
            return null;
        }
        for (DocumentVolume volume : getVolumes()) {
            if (uuid.equals(volume.uuid)) {
                return volume;
            }
        }
        return null;
    }

    /** The path relative to the volume root, without a leading slash ("" for the root). */
    public String getRelativePath(String path) {
        if (path.length() <= rootPath.length()) {
            return "";
        }
        return path.substring(rootPath.length() + 1);
    }

    /** The uri of the whole volume's document tree, as granted by the user. */
    public Uri getTreeUri() {
        return DocumentsContract.buildTreeDocumentUri(EXTERNAL_STORAGE_AUTHORITY, uuid + ":");
    }

    /** The uri of the document at the path, within the volume's tree. */
    public Uri getDocumentUri(String path) {
        return DocumentsContract.buildDocumentUriUsingTree(getTreeUri(), uuid + ":" + getRelativePath(path));
    }
}
