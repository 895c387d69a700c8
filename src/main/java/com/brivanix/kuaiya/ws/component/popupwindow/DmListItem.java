package com.brivanix.kuaiya.ws.component.popupwindow;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import com.brivanix.kuaiya.web.util.comm.ResourceUtil;

/**
 * One row of a DmListPopupWindow: an icon tinted with a color, and a title, all given as resources.
 */
public class DmListItem {
    public int iconResId;
    public int colorResId;
    public int titleResId;

    public DmListItem(int iconResId, int colorResId, int titleResId) {
        this.iconResId = iconResId;
        this.colorResId = colorResId;
        this.titleResId = titleResId;
    }

    /**
     * A fresh, mutated copy each call, so tinting one row leaves other users of the drawable as
     * they were.
     */
    public Drawable getIcon() {
        Drawable drawable = ResourceUtil.getDrawable(iconResId);
        if (drawable == null) {
            return null;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        if (colorResId != 0) {
            DrawableCompat.setTintList(drawable, ResourceUtil.getColorStateList(colorResId));
        }
        return drawable;
    }

    public String getTitle() {
        return ResourceUtil.getString(titleResId);
    }
}
