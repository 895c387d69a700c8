/*
 * Builds, once per process, a sorted list of storage volumes the app can use and answers queries
 * about it. The enum constructor merges three sources: volumes from StorageVolumeSource.Scanner,
 * extra paths from StorageVolumeSource.getExtraPaths, and the platform's external storage
 * directory. It drops a candidate whose path is already listed, by exact match, or for which
 * StatFs counts no blocks. The lookups all read this one list, so the removable flags set by the
 * constructor decide what getPrimaryPath and getRemovablePaths return. The static helpers report
 * byte totals for a mount point and handle the result of a document-tree pick that grants SD card
 * access.
 */
package com.brivanix.kuaiya.web.manager.file.sdcard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.SettingManager;
import com.brivanix.kuaiya.web.util.comm.CommonUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.library.app.AppContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public enum DmStorageManager {
    INSTANCE;

    /**
     * Filled only by the constructor; findVolume, getRemovablePaths and getPrimaryPath read it in
     * its sorted order.
     */
    private ArrayList<StorageVolumeSource.StorageVolume> storageVolumes;

    DmStorageManager() {
        storageVolumes = new ArrayList<StorageVolumeSource.StorageVolume>();

        List<StorageVolumeSource.StorageVolume> mountedList = new StorageVolumeSource.Scanner().scan();
        Iterator<StorageVolumeSource.StorageVolume> iterator = mountedList.iterator();
        while (iterator.hasNext()) {
            StorageVolumeSource.StorageVolume volume = iterator.next();
            // If StatFs throws on a scanned volume, the catch skips that volume.
            try {
                File file = new File(volume.path);
                StatFs statFs = new StatFs(volume.path);
                if (statFs.getBlockCount() < 1) {
                    continue;
                }

                // From Android M a readable volume is kept; earlier versions also require it to be
                // writable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (file.exists()
                            && file.canRead()) {
                        storageVolumes.add(volume);
                    }
                } else {
                    if (file.exists()
                            && file.canRead()
                            && file.canWrite()) {
                        storageVolumes.add(volume);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Set<String> set = StorageVolumeSource.getExtraPaths();
        Iterator<String> its = set.iterator();
        while (its.hasNext()) {
            String path = its.next();
            // The match is on the exact string, so an extra path that differs only by a trailing
            // slash or a symlink is added as a second volume.
            if (findVolume(path) != null) {
                continue;
            }
            StorageVolumeSource.StorageVolume volume = new StorageVolumeSource.StorageVolume();
            volume.path = path;
            volume.removable = true;
            // Unlike scanned volumes, an extra path is still added when StatFs throws; only a
            // block count below one skips it.
            try {
                StatFs statFs = new StatFs(volume.path);
                if (statFs.getBlockCount() < 1) {
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            storageVolumes.add(volume);
        }
        File external = Environment.getExternalStorageDirectory();
        String path = external.getPath();
        // The canonical form lets a symlinked external directory match its real mount among the
        // scanned paths; on IOException the raw path is kept.
        try {
            path = external.getCanonicalPath();
        } catch (IOException e) {
        }
        if (findVolume(path) == null) {
            StorageVolumeSource.StorageVolume volume = new StorageVolumeSource.StorageVolume();
            volume.path = path;
            // When extra paths exist, the external directory counts as built-in storage; otherwise
            // the platform flag decides, and before Gingerbread it defaults to removable.
            if (set.size() > 0) {
                volume.removable = false;
            } else {
                volume.removable = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    volume.removable = Environment.isExternalStorageRemovable();
                }
            }
            try {
                StatFs statFs = new StatFs(volume.path);
                if (statFs.getBlockCount() > 0) {
                    storageVolumes.add(volume);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // on HUAWEI Y325 only the external storage directory counts as removable
        if (set.size() > 0 && Build.MODEL.contains("HUAWEI Y325")) {
            // path is the external storage path computed above, so only the volume with that path
            // ends up removable and every other volume does not.
            for (StorageVolumeSource.StorageVolume volume : storageVolumes) {
                volume.removable = volume.path.equals(path);
            }
        }
        // Sorting last means getPrimaryPath and getRemovablePaths see the comparator's order, not
        // the order of discovery.
        Collections.sort(storageVolumes, new VolumeComparator(this));
    }

    /**
     * Returns the live list, so a caller that changes it changes what every other method of the
     * singleton sees.
     */
    public final ArrayList<StorageVolumeSource.StorageVolume> getVolumes() {
        return storageVolumes;
    }

    /**
     * A linear search with equals returns the first volume with the same path, or null; path must
     * be non-null.
     */
    private StorageVolumeSource.StorageVolume findVolume(String path) {
        Iterator<StorageVolumeSource.StorageVolume> iterator = storageVolumes.iterator();
        while (iterator.hasNext()) {
            StorageVolumeSource.StorageVolume volume = iterator.next();
            if (path.equals(volume.path)) {
                return volume;
            }
        }
        return null;
    }

    public final ArrayList<String> getRemovablePaths() {
        ArrayList<String> paths = new ArrayList<String>();
        Iterator<StorageVolumeSource.StorageVolume> iterator = storageVolumes.iterator();
        while (iterator.hasNext()) {
            StorageVolumeSource.StorageVolume volume = iterator.next();
            if (volume.removable) {
                paths.add(volume.path);
            }
        }
        return paths;
    }

    /**
     * Returns the first non-removable volume in sorted order, else the first volume; with no
     * volumes at all get(0) throws IndexOutOfBoundsException.
     */
    public final String getPrimaryPath() {
        Iterator<StorageVolumeSource.StorageVolume> iterator = storageVolumes.iterator();
        while (iterator.hasNext()) {
            StorageVolumeSource.StorageVolume volume = iterator.next();
            if (!volume.removable) {
                return volume.path;
            }
        }
        return storageVolumes.get(0).path;
    }

    /**
     * Reading INSTANCE here runs the full volume scan on first use.
     */
    public static boolean hasMultipleVolumes() {
        return INSTANCE.storageVolumes.size() > 1;
    }

    /**
     * Returns {total bytes, available bytes}, and both stay 0 if StatFs throws. Example: 1000
     * blocks of 4096 bytes with 250 available give {4096000, 1024000}.
     */
    @TargetApi(18)
    public static long[] getStorageStats(String mountPoint) {
        long[] stats = new long[2];
        try {
            StatFs fs = new StatFs(mountPoint);
            long blockSize;
            long blockCount;
            long blockAvailable;
            // Before API 18 only the int getters exist; storing them in long locals keeps the
            // multiplication in 64 bits.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = fs.getBlockSize();
                blockCount = fs.getBlockCount();
                blockAvailable = fs.getAvailableBlocks();
            } else {
                blockSize = fs.getBlockSizeLong();
                blockCount = fs.getBlockCountLong();
                blockAvailable = fs.getAvailableBlocksLong();
            }
            stats[0] = blockCount * blockSize;
            stats[1] = blockAvailable * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stats;
    }

    /**
     * Accepts a document-tree result only when it names the root of a known volume. It then keeps
     * read and write access to the tree and records the volume id in settings. It returns false
     * when the result is not OK, when the device is older than Lollipop, or, with an error toast,
     * when validation fails.
     */
    @TargetApi(21)
    public static boolean onSdcardAuthResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || !CommonUtils.isLollipopOrLater()) {
            return false;
        }
        Uri uri = data.getData();
        String id = DocumentsContract.getTreeDocumentId(uri);
        // split drops trailing empty strings. So "X:" gives one element and passes the root check,
        // "X:dir" gives two and is rejected, and a bare ":" gives none.
        String[] ids = id.split(":");
        if (ids.length == 0) {
            ToastHelper.show(R.string.setting_filemanage_select_sdcard_error);
            return false;
        }
        // ids[0] is the text before the first colon; a null from StorageVolumeResolver.findVolume
        // rejects the pick.
        if (ids.length > 0 && StorageVolumeResolver.findVolume(ids[0]) == null) {
            ToastHelper.show(R.string.setting_filemanage_select_sdcard_error);
            return false;
        }
        // only the root of the volume may be selected
        if (ids.length >=2 && !TextUtils.isEmpty(ids[1])) {
            ToastHelper.show(R.string.setting_filemanage_select_sdcard_error);
            return false;
        }
        int take = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Taking a persistable grant keeps the tree accessible after the app restarts.
        AppContext.getContext().getContentResolver().takePersistableUriPermission(uri, take);
        SettingManager.INSTANCE.setAuthSdcardUuid(ids[0]);
        ToastHelper.show(R.string.comm_auth_sdcard_success);
        return true;
    }


}
