/*
 * Orders APKs by mApkState ascending, so same-version installs come first and unreadable archives
 * last, then by file name using the default locale's Collator.
 */
package com.brivanix.kuaiya.ws.base.app;

import java.text.Collator;
import java.util.Comparator;

public class DmApkComparator implements Comparator<DmApk> {
    private Collator collator = Collator.getInstance();

    @Override
    public int compare(DmApk apk1, DmApk apk2) {
        int state1 = apk1.mApkState;
        int state2 = apk2.mApkState;
        if (state1 < state2) {
            return -1;
        }
        if (state1 > state2) {
            return 1;
        }
        return collator.compare(apk1.getName(), apk2.getName());
    }
}
