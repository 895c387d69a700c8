/*
 * Maps a row's integer type, compared against integer resources, to its card background, the
 * divider above it and the extra pixels added to its height or padding. A type that matches no
 * resource gets no background change, a hidden divider and the largest margin.
 */
package com.brivanix.kuaiya.ws.component.view.itemview;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.web.R;
import ui.resources.drawable.DrawableIds;

public class ItemViewHelper {

    /**
     * The four types map to single, top, middle and bottom card drawables; any other value leaves
     * the current background untouched.
     */
    public static void setBackgroundByType(View view, int type) {
        Resources resources = ResourceUtil.getResources();
        int resId = 0;
        if (type == resources.getInteger(R.integer.itemview_single)) {
            resId = DrawableIds.comm_card_single_bg;
        } else if (type == resources.getInteger(R.integer.itemview_list_top)) {
            resId = DrawableIds.comm_card_top_bg;
        } else if (type == resources.getInteger(R.integer.itemview_list_middle)) {
            resId = DrawableIds.comm_card_middle_bg;
        } else if (type == resources.getInteger(R.integer.itemview_list_bottom)) {
            resId = DrawableIds.comm_card_bottom_bg;
        }
        if (resId > 0) {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * Example: a middle row gets exactly the default height dimension, a top or bottom row 4dp
     * more, and any other type 6dp more.
     */
    public static void setItemHeight(View view, int type) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ResourceUtil.getDimensionPixelSize(R.dimen.itemview_height) + getTypeMarginDp(type);
        view.setLayoutParams(params);
    }

    /**
     * The divider shows only above middle and bottom rows, so a stacked list draws one line
     * between neighbours and none above its first row or above a single card.
     */
    public static void setTopLineVisibility(View view, int type) {
        Resources resources = ResourceUtil.getResources();
        if (type == resources.getInteger(R.integer.itemview_list_middle)
                || type == resources.getInteger(R.integer.itemview_list_bottom)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Same sum as setItemHeight, but the base height is passed in by the caller instead of read
     * from the dimension.
     */
    public static void setHeightWithMargin(View view, int height, int type) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height + getTypeMarginDp(type);
        view.setLayoutParams(params);
    }

    /**
     * Pads the view's content off the card edges that the type's background draws: the top row
     * at its top, the bottom row at its bottom, a single card (or an unknown type) at both, a
     * middle row not at all. The start and end padding stay as they are.
     */
    public static void applyPadding(View view, int type) {
        Resources resources = ResourceUtil.getResources();
        int margin = getTypeMarginDp(type);
        int top;
        int bottom;
        if (type == resources.getInteger(R.integer.itemview_list_top)) {
            top = margin;
            bottom = 0;
        } else if (type == resources.getInteger(R.integer.itemview_list_bottom)) {
            top = 0;
            bottom = margin;
        } else {
            // Integer division puts any odd pixel at the bottom: if the margin were 15px, the top
            // would get 7 and the bottom 8.
            top = margin / 2;
            bottom = margin - top;
        }
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), bottom);
    }

    /**
     * Despite the name, the value returned is already in pixels, since it comes from dpToPx.
     */
    public static int getTypeMarginDp(int type) {
        Resources resources = ResourceUtil.getResources();
        if (type == resources.getInteger(R.integer.itemview_list_middle)) {
            return 0;
        }
        else if (type == resources.getInteger(R.integer.itemview_list_top)
            || type == resources.getInteger(R.integer.itemview_list_bottom)) {
            return ScreenUtil.dpToPx(4);
        } else {
            return ScreenUtil.dpToPx(6);
        }
    }
}
