package com.brivanix.kuaiya.ws.component.dialog.menu;

import android.graphics.drawable.Drawable;

import lib.common.app.kit.ui.ColorRes;
import ui.resources.drawable.DrawableIds;
import lib.common.app.kit.ui.StringRes;
import lib.common.app.kit.ui.tint.DrawableTint;

/**
 * Maps menu item names to an icon and a title string resource.
 */
public final class MenuIcons {

    /**
     * Every icon gets the same black_700 tint. The adapter never calls this for "null".
     */
    public static Drawable getIcon(String name) {
        return DrawableTint.tint(getIconRes(name), ColorRes.black_700);
    }

    private static int getIconRes(String name) {
        // name must be non-null, since a switch on a null String throws NullPointerException.
        // Unknown names fall back to the open icon.
        switch (name) {
            case "open":
                return DrawableIds.vc_comm_open;

            case "install":
                return DrawableIds.vc_comm_apk;

            case "unzip":
                return DrawableIds.vc_comm_unzip_file;

            case "send":
                return DrawableIds.vc_comm_send;

            case "qr_share":
                return DrawableIds.vc_comm_qrcode;

            case "share":
                return DrawableIds.vc_comm_share;

            case "blue_tooth_send":
                return DrawableIds.vc_comm_bluetooth;

            case "rename":
                return DrawableIds.vc_comm_rename;

            case "zip":
                return DrawableIds.vc_comm_zip_file;

            // delete, uninstall and delete_record share one icon but have different titles.
            case "delete":
                return DrawableIds.vc_comm_delete;

            case "uninstall":
                return DrawableIds.vc_comm_delete;

            case "delete_record":
                return DrawableIds.vc_comm_delete;

            case "detail":
                return DrawableIds.vc_comm_detail;

            case "copy":
                return DrawableIds.vc_comm_copy;

            case "search":
                return DrawableIds.vc_comm_search;

            // -1 marks the grid placeholder and is not a valid resource id.
            case "null":
                return -1;

            default:
                return DrawableIds.vc_comm_open;
        }
    }

    public static int getTitleRes(String name) {
        // Unknown names fall back to the detail title, which differs from the icon fallback.
        switch (name) {
            case "open":
                return StringRes.comm_open;

            case "install":
                return StringRes.comm_apk_install;

            case "unzip":
                return StringRes.comm_unzip;

            case "send":
                return StringRes.comm_send;

            case "qr_share":
                return StringRes.comm_qrshare;

            case "share":
                return StringRes.comm_share;

            case "blue_tooth_send":
                return StringRes.comm_bluetooth_send;

            case "rename":
                return StringRes.comm_rename;

            case "zip":
                return StringRes.comm_zip;

            case "delete":
                return StringRes.comm_delete;

            case "uninstall":
                return StringRes.comm_app_uninstall;

            case "delete_record":
                return StringRes.sendrecord_delete_record;

            case "detail":
                return StringRes.comm_detail;

            case "copy":
                return StringRes.comm_copy;

            case "search":
                return StringRes.comm_search;

            // -1 fails the titleRes > 0 check in the adapter, so the title text is left unset.
            case "null":
                return -1;

            default:
                return StringRes.comm_detail;
        }
    }
}
