package com.brivanix.kuaiya.web.ui.popupwindow;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.brivanix.library.app.AppContext;

/**
 * One row of a popup list: an icon and a title, both resources.
 */
public class PopupItem {
    /** Drawable resource of the icon. */
    public int iconRes;
    /** String resource of the title. */
    public int titleText;

    public PopupItem(int iconRes, int titleText) {
        this.iconRes = iconRes;
        this.titleText = titleText;
    }

    public Drawable getIcon() {
        return ContextCompat.getDrawable(AppContext.getContext(), iconRes);
    }

    public String getTitle() {
        return AppContext.getContext().getString(titleText);
    }
}
