package lib.app.shared.core.base.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.brivanix.kuaiya.ws.base.storage.StorageInfo;
import com.brivanix.library.app.AppContext;

import java.io.File;
import java.util.ArrayList;

/**
 * The phone's storage volumes that files can be shared from: the internal shared storage first,
 * then any SD cards. The list is read from the system on every call, so a card put in or taken
 * out shows at once.
 */
public final class StoragePaths {

    private static final String APP_FILES_SUFFIX = "/Android/data/";

    private static final StoragePaths INSTANCE = new StoragePaths();

    private StoragePaths() {
    }

    public static StoragePaths getInstance() {
        return INSTANCE;
    }

    public ArrayList<StorageInfo> getStorageList() {
        ArrayList<StorageInfo> list = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && primary.canRead()) {
            list.add(new StorageInfo(primary.getAbsolutePath(), isRemovable(primary)));
        }
        Context context = AppContext.getContext();
        if (context != null) {
            // Each mounted volume has an app files folder "<root>/Android/data/<package>/files";
            // the root is the part before "/Android/data/".
            File[] dirs = context.getExternalFilesDirs(null);
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int index = path.indexOf(APP_FILES_SUFFIX);
                if (index <= 0) {
                    continue;
                }
                File root = new File(path.substring(0, index));
                if (contains(list, root.getAbsolutePath()) || !root.canRead()) {
                    continue;
                }
                list.add(new StorageInfo(root.getAbsolutePath(), isRemovable(root)));
            }
        }
        return list;
    }

    /** The root folders of the SD cards among getStorageList. */
    public ArrayList<String> getStoragePaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (StorageInfo info : getStorageList()) {
            if (info.removable) {
                paths.add(info.path);
            }
        }
        return paths;
    }

    /** True when an SD card is mounted. */
    public boolean hasExternalSdcard() {
        for (StorageInfo info : getStorageList()) {
            if (info.removable) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return {total bytes, available bytes} of the volume holding path; zeros when it cannot be
     * read
     */
    public static long[] getSpaceInfo(String path) {
        long[] sizes = new long[2];
        try {
            StatFs statFs = new StatFs(path);
            sizes[0] = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
            sizes[1] = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return sizes;
    }

    private static boolean contains(ArrayList<StorageInfo> list, String path) {
        for (StorageInfo info : list) {
            if (info.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRemovable(File root) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                return Environment.isExternalStorageRemovable(root);
            } catch (IllegalArgumentException e) {
                // Not a storage volume the system knows.
                return false;
            }
        }
        return !root.equals(Environment.getExternalStorageDirectory());
    }
}
