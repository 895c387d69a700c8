/*
 * Maps each action code to the title, icon and colors an action button shows. ActionView passes a
 * code into the static lookups to build an ActionItemView: getTitleRes and getTextColorRes give
 * the label, and createIconStateList combines getIconRes with the background and active colors
 * into one drawable that changes with the enabled state. Codes from 0 to 14 each have a constant,
 * and unknown codes fall to the default branches.
 */
package com.brivanix.kuaiya.ws.component.view.actionView;

import android.graphics.drawable.StateListDrawable;

import com.brivanix.kuaiya.web.R;
import ui.resources.drawable.DrawableIds;
import lib.shared.app.common.resources.drawable.DrawableStateItem;
import lib.common.base.core.logic.drawable.DrawableLoader;

public class ActionItemResources {

    /**
     * The codes are distinct integers used as switch keys and as values passed back to action
     * listeners, so changing one changes what listeners receive.
     */
    public final static int COMM_CAPTURE = 11;
    public final static int COMM_CAPTURE_RECORD = 12;
    public final static int COMM_ZIP = 5;
    public final static int COMM_COPY = 6;
    public final static int COMM_DELETE = 7;
    public final static int COMM_DELETE_RECORD = 8;
    public final static int COMM_DETAIL = 9;
    public final static int COMM_GIF = 4;
    public final static int COMM_PICTURE = 10;
    public final static int COMM_MORE = 14;
    public final static int COMM_QRCODE_SHARE = 1;
    public final static int COMM_SEND = 0;
    public final static int COMM_SHARE = 3;
    public final static int COMM_SURE = 13;
    public final static int COMM_SEND_BT = 2;

    /**
     * Returns a color resource used as a state list for the label. Send and sure share one color,
     * both delete codes share another, and everything else gets the default.
     */
    static int getTextColorRes(int action) {
        switch (action) {
            case COMM_SEND:
            case COMM_SURE:
                return R.color.action_itemview_textcolor_send;
            case COMM_QRCODE_SHARE:
                return R.color.action_itemview_textcolor_qrshare;
            case COMM_DELETE:
            case COMM_DELETE_RECORD: {
                return R.color.action_itemview_textcolor_delete;
            }
            default: {
                return R.color.action_itemview_textcolor;
            }
        }
    }

    /**
     * Unknown codes return -1, which is not a valid string id, so callers should pass only the
     * constants above.
     */
    public static int getTitleRes(int action) {
        switch (action) {
            case COMM_SEND:
                return R.string.comm_send;
            case COMM_QRCODE_SHARE:
                return R.string.comm_qrshare;
            case COMM_SEND_BT:
                return R.string.comm_bluetooth_send;
            case COMM_SHARE:
                return R.string.comm_share;
            case COMM_GIF:
                return R.string.comm_gif_generate_gif;
            case COMM_ZIP:
                return R.string.comm_zip;
            case COMM_COPY:
                return R.string.comm_copy;
            case COMM_DELETE:
                return R.string.comm_delete;
            case COMM_DELETE_RECORD:
                return R.string.sendrecord_delete_record;
            case COMM_DETAIL:
                return R.string.comm_detail;
            case COMM_PICTURE:
                return R.string.comm_image_local;
            case COMM_CAPTURE:
                return R.string.comm_capture;
            case COMM_CAPTURE_RECORD:
                return R.string.comm_capture_record;
            case COMM_MORE:
                return R.string.comm_more;
            case COMM_SURE:
                return R.string.comm_sure;
            default:
                return -1;
        }
    }

    /**
     * Gives the lighter shade used when the item is disabled, for example red_200 for both delete
     * codes.
     */
    static int getBackgroundColorRes(int action) {
        switch (action) {
            case COMM_DELETE:
            case COMM_DELETE_RECORD:
                return R.color.red_200;
            case COMM_QRCODE_SHARE:
                return R.color.indigo_200;
            case COMM_SEND:
            case COMM_SURE:
                return R.color.blue_200;
            default: {
                return R.color.black_400;
            }
        }
    }

    /**
     * Gives the darker shade of the same color family as getBackgroundColorRes, for example
     * red_500 for delete and blue_600 for send and sure.
     */
    static int getActiveColorRes(int action) {
        switch (action) {
            case COMM_DELETE:
            case COMM_DELETE_RECORD:
                return R.color.red_500;
            case COMM_QRCODE_SHARE:
                return R.color.indigo_500;
            case COMM_SEND:
            case COMM_SURE:
                return R.color.blue_600;
            default: {
                return R.color.black_800;
            }
        }
    }

    // the first item is used for the disabled state, the second for every other state
    static StateListDrawable createIconStateList(int action) {
        int icon = getIconRes(action);
        // For COMM_DELETE this gives the delete icon tinted red_200 when disabled and red_500
        // otherwise. The empty state set matches any state, so it has to come last.
        return DrawableLoader.createStateList(new DrawableStateItem[]{
                new DrawableStateItem(icon, getBackgroundColorRes(action),
                        new int[]{-android.R.attr.state_enabled}),
                new DrawableStateItem(icon, getActiveColorRes(action), new int[]{})});
    }

    /**
     * Both delete codes share one icon, and unknown codes return -1.
     */
    private static int getIconRes(int action) {
        switch (action) {
            case COMM_SEND:
                return DrawableIds.vc_comm_send;
            case COMM_QRCODE_SHARE:
                return DrawableIds.vc_comm_qrcode;
            case COMM_SHARE:
                return DrawableIds.vc_comm_share;
            case COMM_GIF:
                return DrawableIds.vc_comm_gif;
            case COMM_ZIP:
                return DrawableIds.vc_comm_zip_file;
            case COMM_COPY:
                return DrawableIds.vc_comm_copy;
            case COMM_DELETE:
            case COMM_DELETE_RECORD:
                return DrawableIds.vc_comm_delete;
            case COMM_DETAIL:
                return DrawableIds.vc_comm_detail;
            case COMM_PICTURE:
                return DrawableIds.vc_comm_image;
            case COMM_CAPTURE:
                return DrawableIds.vc_comm_camera;
            case COMM_CAPTURE_RECORD:
                return DrawableIds.vc_comm_gallery;
            case COMM_SEND_BT:
                return DrawableIds.vc_comm_bluetooth;
            case COMM_MORE:
                return DrawableIds.vc_comm_more;
            case COMM_SURE:
                return DrawableIds.vc_select_sure;
            default: {
                return -1;
            }
        }
    }
}
