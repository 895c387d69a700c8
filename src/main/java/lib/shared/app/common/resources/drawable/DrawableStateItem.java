package lib.shared.app.common.resources.drawable;

import android.graphics.drawable.Drawable;

/**
 * One entry of a state list drawable: the drawable, the colour it is tinted with (0 for none) and
 * the view states it is shown in (an empty array matches every state). The drawable is either a
 * resource or, for one built in code such as an animated vector, the drawable itself.
 */
public class DrawableStateItem {
    public final int drawableRes;
    public final int colorRes;
    public final int[] states;
    /** A drawable given directly, used as it is; null when drawableRes names the drawable. */
    public final Drawable drawable;

    public DrawableStateItem(int drawableRes, int colorRes, int[] states) {
        this.drawableRes = drawableRes;
        this.colorRes = colorRes;
        this.states = states;
        this.drawable = null;
    }

    public DrawableStateItem(Drawable drawable, int[] states) {
        this.drawableRes = 0;
        this.colorRes = 0;
        this.states = states;
        this.drawable = drawable;
    }

    /** Shown untinted. */
    public DrawableStateItem(int drawableRes, int[] states) {
        this(drawableRes, 0, states);
    }
}
