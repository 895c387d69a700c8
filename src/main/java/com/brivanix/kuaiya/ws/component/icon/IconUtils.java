package com.brivanix.kuaiya.ws.component.icon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

/**
 * Builds tinted icons from the app's (vector) drawables.
 */
public final class IconUtils {

    private IconUtils() {
    }

    /**
     * The drawable, tinted with the colour resource. Each call returns its own copy, so tinting
     * one does not change another use of the same drawable.
     */
    public static Drawable getTintedDrawable(int drawableRes, int colorRes) {
        Context context = AppContextHolder.getContext();
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        return drawable;
    }

    /**
     * A state list of tinted icons; the states are matched in the given order, so the one with
     * no states comes last.
     */
    public static Drawable createStateList(IconState[] iconStates) {
        StateListDrawable stateList = new StateListDrawable();
        for (IconState iconState : iconStates) {
            stateList.addState(iconState.states, getTintedDrawable(iconState.drawableRes, iconState.colorRes));
        }
        return stateList;
    }
}
