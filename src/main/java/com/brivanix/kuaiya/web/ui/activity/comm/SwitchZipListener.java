package com.brivanix.kuaiya.web.ui.activity.comm;

/**
 * Switches a zip page between its two tabs: the archives and the unzip folder.
 */
public interface SwitchZipListener {

    void switchToZip();

    /**
     * @param toZip true after an unzip finished, false for a plain tab tap
     */
    void switchToUnzip(boolean toZip);
}
