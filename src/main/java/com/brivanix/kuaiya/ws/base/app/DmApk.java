/*
 * A File for an APK on disk that also records the archive's version and how it compares with the
 * installed copy of the same package. fromPath parses the archive through PackageUtils, then looks
 * up the installed package and sets mApkState. DmApkComparator sorts by that state.
 */
package com.brivanix.kuaiya.ws.base.app;

import android.content.pm.PackageInfo;

import com.brivanix.kuaiya.web.R;
import lib.base.core.common.kit.system.PackageHelper;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;

import java.io.File;

public class DmApk extends File {
    // 0: same version installed, 1: newer version installed, 2: older version installed,
    // 3: not installed, 4: archive could not be read
    public int mApkState;
    /**
     * Stays 0 until fromPath fills it, and is -1 when the archive cannot be parsed.
     */
    public int mVersionCode;
    public String mVersionName;

    public DmApk(String path) {
        super(path);
    }

    public static DmApk fromFile(File file) {
        return fromPath(file.getAbsolutePath());
    }

    public static DmApk fromPath(String path) {
        DmApk dmApk = new DmApk(path);
        PackageInfo archivePackageInfo = PackageUtils.getArchivePackageInfo(path);
        if (archivePackageInfo != null) {
            String packageName = archivePackageInfo.packageName;
            dmApk.mVersionName = archivePackageInfo.versionName;
            dmApk.mVersionCode = archivePackageInfo.versionCode;
            int installedVersionCode;
            try {
                installedVersionCode = PackageHelper.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            } catch (Exception e) {
                // The package is not installed. The archive's version fields were already filled
                // before this early return.
                dmApk.mApkState = 3;
                return dmApk;
            }
            if (installedVersionCode == dmApk.mVersionCode) {
                dmApk.mApkState = 0;
            } else if (installedVersionCode < dmApk.mVersionCode) {
                dmApk.mApkState = 2;
            } else {
                dmApk.mApkState = 1;
            }
        } else {
            dmApk.mVersionName = ResourceUtil.getString(R.string.comm_unknown);
            dmApk.mApkState = 4;
            dmApk.mVersionCode = -1;
        }
        return dmApk;
    }
}
