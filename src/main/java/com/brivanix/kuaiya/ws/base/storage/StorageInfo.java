package com.brivanix.kuaiya.ws.base.storage;

/**
 * One storage volume of the phone: the shared internal storage or an SD card.
 */
public class StorageInfo {

    /** The volume's root folder, for example /storage/emulated/0. */
    public final String path;
    /** True for a card that can be taken out. */
    public final boolean removable;

    public StorageInfo(String path, boolean removable) {
        this.path = path;
        this.removable = removable;
    }
}
