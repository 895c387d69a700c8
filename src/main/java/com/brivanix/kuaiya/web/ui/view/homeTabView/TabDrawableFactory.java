/*
 * Builds the drawables and colors HomeTabView uses, each switched by a boolean mode flag. Tabs 0
 * and 2 get either a static tinted state list or, on devices not marked low-memory, a state list
 * whose state-specific item is an animated vector drawable. The four animated drawables are
 * created lazily on first request and cached in fields, so HomeTabView starts the same instances
 * that its tab icons contain. It also supplies the indicator icon, the tab text colors and the
 * floating button's background and icon.
 */
package com.brivanix.kuaiya.web.ui.view.homeTabView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import lib.base.core.common.kit.system.PackageHelper;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import lib.common.base.core.logic.drawable.DrawableLoader;
import lib.shared.app.common.resources.drawable.DrawableStateItem;

public class TabDrawableFactory {
    /**
     * Lazy caches, one per animated resource; each is created with the Context of the first
     * request and never reset.
     */
    private AnimatedVectorDrawableCompat avdFour;
    private AnimatedVectorDrawableCompat avdOne;
    private AnimatedVectorDrawableCompat avdThree;
    private AnimatedVectorDrawableCompat avdTwo;

    private StateListDrawable createPrimaryIcon(boolean isZapya) {
        return createStateDrawable(isZapya, 2131165616);
    }

    /**
     * The first item has a one-state set and holds the cached animation for the flag; the second
     * has an empty state set, so it serves as the catch-all with a tinted static icon.
     */
    private StateListDrawable buildLegacyIcon(Context context, boolean isZapya) {
        return DrawableLoader.createStateList(new DrawableStateItem[]{new DrawableStateItem(getTabAvd(context, isZapya), new int[]{16842913}), new DrawableStateItem(2131165564, 2131034171, new int[0])});
    }

    private StateListDrawable buildLegacyAltIcon(Context context, boolean isZapya) {
        return DrawableLoader.createStateList(new DrawableStateItem[]{new DrawableStateItem(getAltTabAvd(context, isZapya), new int[]{16842913}), new DrawableStateItem(2131165566, 2131034171, new int[0])});
    }

    /**
     * true returns the drawable cached in avdOne and false the one in avdFour; getAltTabAvd pairs
     * avdThree and avdTwo the same way.
     */
    public AnimatedVectorDrawableCompat getTabAvd(Context context, boolean isZapya) {
        return isZapya ? loadAvdOne(context) : loadAvdFour(context);
    }

    /**
     * Low-memory devices get the static three-item list from createStateDrawable, other devices
     * the list holding the animated drawable.
     */
    public StateListDrawable getTabIcon(Context context, boolean isZapya) {
        return PackageHelper.isLowMemoryDevice(context) ? createPrimaryIcon(isZapya) : buildLegacyIcon(context, isZapya);
    }

    public StateListDrawable getTabIconAlt(Context context, boolean isZapya) {
        return PackageHelper.isLowMemoryDevice(context) ? createSecondaryIcon(isZapya) : buildLegacyAltIcon(context, isZapya);
    }

    private AnimatedVectorDrawableCompat loadAvdOne(Context context) {
        if (this.avdOne == null) {
            this.avdOne = AnimatedVectorDrawableCompat.create(context, 2131165534);
        }
        return this.avdOne;
    }

    public AnimatedVectorDrawableCompat getAltTabAvd(Context context, boolean isZapya) {
        return isZapya ? loadAvdThree(context) : loadAvdTwo(context);
    }

    private AnimatedVectorDrawableCompat loadAvdThree(Context context) {
        if (this.avdThree == null) {
            this.avdThree = AnimatedVectorDrawableCompat.create(context, 2131165536);
        }
        return this.avdThree;
    }

    private AnimatedVectorDrawableCompat loadAvdFour(Context context) {
        if (this.avdFour == null) {
            this.avdFour = AnimatedVectorDrawableCompat.create(context, 2131165533);
        }
        return this.avdFour;
    }

    private StateListDrawable createSecondaryIcon(boolean isZapya) {
        return createStateDrawable(isZapya, 2131165619);
    }

    private AnimatedVectorDrawableCompat loadAvdTwo(Context context) {
        if (this.avdTwo == null) {
            this.avdTwo = AnimatedVectorDrawableCompat.create(context, 2131165535);
        }
        return this.avdTwo;
    }

    public StateListDrawable getIndicatorIcon(boolean isZapya) {
        return createStateDrawable(isZapya, 2131165622);
    }

    /**
     * All three items share one icon: two state-specific items tinted with a color picked by the
     * flag, then a catch-all with a fixed tint. Both ternaries give the same color for a given
     * flag, only written in opposite order, so for false both states use the second color
     * resource.
     */
    private StateListDrawable createStateDrawable(boolean isZapya, int iconRes) {
        return DrawableLoader.createStateList(new DrawableStateItem(iconRes, isZapya ? 2131034300 : 2131034187, new int[]{16842913}), new DrawableStateItem(iconRes, !isZapya ? 2131034187 : 2131034300, new int[]{16842919}), new DrawableStateItem(iconRes, 2131034171, new int[0]));
    }

    public ColorStateList getTabTextColor(boolean isZapya) {
        return ResourceUtil.getColorStateList(isZapya ? 2131034502 : 2131034501);
    }

    private Drawable getFabCheckIcon() {
        return DrawableLoader.getTintedDrawable(2131165585, 2131034527);
    }

    /**
     * The background and the icon both follow the flag: true gives the check icon and false the
     * plus icon, each with the same tint.
     */
    public void updateFab(Fab fab, boolean isZapya) {
        fab.setIconBg(isZapya ? 2131165381 : 2131165380);
        if (isZapya) {
            fab.setIcon(getFabCheckIcon());
        } else {
            fab.setIcon(getFabPlusIcon());
        }
    }

    private Drawable getFabPlusIcon() {
        return DrawableLoader.getTintedDrawable(2131165629, 2131034527);
    }
}
