package lib.common.base.core.logic.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.brivanix.library.app.AppContext;

import lib.shared.app.common.resources.drawable.DrawableStateItem;

/**
 * Loads drawables (bitmaps and vectors) from the app's resources, optionally tinted with a color
 * resource.
 */
public final class DrawableLoader {

    private DrawableLoader() {
    }

    /** The drawable as it is in the resources, or null if the id names none. */
    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(AppContext.getContext(), drawableRes);
    }

    /**
     * A copy of the drawable tinted with the color resource; the shared drawable state of other
     * users of the same resource is left untouched.
     */
    public static Drawable getTintedDrawable(int drawableRes, int colorRes) {
        Context context = AppContext.getContext();
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        return drawable;
    }

    /**
     * A state list of the items in the given order. A state list shows the first item whose
     * states match, so an item with no states (matching every state) belongs last.
     */
    public static StateListDrawable createStateList(DrawableStateItem... items) {
        StateListDrawable stateList = new StateListDrawable();
        for (DrawableStateItem item : items) {
            Drawable drawable;
            if (item.drawable != null) {
                drawable = item.drawable;
            } else if (item.colorRes != 0) {
                drawable = getTintedDrawable(item.drawableRes, item.colorRes);
            } else {
                drawable = getDrawable(item.drawableRes);
            }
            stateList.addState(item.states, drawable);
        }
        return stateList;
    }
}
