/*
 * Maps the action names used by MenuDialog to an icon and a label string resource. Both lookups
 * switch on the same names. The padding marker "null" yields -1 from each, and any unlisted name
 * falls back to the open icon and the detail label. getIcon loads the chosen icon tinted with
 * black_700 through DrawableLoader.
 */
package com.brivanix.kuaiya.ws.component.dialog.menu;

import android.graphics.drawable.Drawable;

import com.brivanix.kuaiya.web.R;
import ui.resources.drawable.DrawableIds;
import lib.common.base.core.logic.drawable.DrawableLoader;

public final class MenuIcons {

    /**
     * The adapter calls this only for names other than "null", so on that path the -1 id never
     * reaches DrawableLoader.
     */
    public static Drawable getIcon(String name) {
        return DrawableLoader.getTintedDrawable(getIconRes(name), R.color.black_700);
    }

    /**
     * A null name throws NullPointerException from the string switch, and the same holds for
     * getTitleRes.
     */
    private static int getIconRes(String name) {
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

            // delete, uninstall and delete_record share one icon and differ only in their labels.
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

            case "null":
                return -1;

            // An unrecognised name gets the open icon rather than an error.
            default:
                return DrawableIds.vc_comm_open;
        }
    }

    public static int getTitleRes(String name) {
        switch (name) {
            case "open":
                return R.string.comm_open;

            case "install":
                return R.string.comm_apk_install;

            case "unzip":
                return R.string.comm_unzip;

            case "send":
                return R.string.comm_send;

            case "qr_share":
                return R.string.comm_qrshare;

            case "share":
                return R.string.comm_share;

            case "blue_tooth_send":
                return R.string.comm_bluetooth_send;

            case "rename":
                return R.string.comm_rename;

            case "zip":
                return R.string.comm_zip;

            case "delete":
                return R.string.comm_delete;

            case "uninstall":
                return R.string.comm_app_uninstall;

            case "delete_record":
                return R.string.sendrecord_delete_record;

            case "detail":
                return R.string.comm_detail;

            case "copy":
                return R.string.comm_copy;

            case "search":
                return R.string.comm_search;

            case "null":
                return -1;

            // Together with the icon fallback, an unrecognised action shows the open icon with the
            // detail text.
            default:
                return R.string.comm_detail;
        }
    }
}
