/*
 * Maps sortType values 0 to 3 to the key logged with the sort event; any other value gives an
 * empty string.
 */
package com.brivanix.kuaiya.web.ui.send.media.base;

public class SortKeys {

    public static String getSortKey(int sortType) {
        if (sortType == 0) {
            return "name";
        } else if (sortType == 1) {
            return "time";
        } else if (sortType == 2) {
            return "size";
        } else if (sortType == 3) {
            return "apkstate";
        }
        return "";
    }
}
