/*
 * Maps an inbox type index to its label, count text, description and icon. The ids sit in arrays
 * indexed by type, so a type outside 0 to 7 throws ArrayIndexOutOfBoundsException in getStringId
 * and getDrawableId. The text helpers give types 0 and 7 their own strings instead of the table
 * entry. getDrawable reads a cache filled once at class load, so it returns null for types with no
 * cached icon.
 */
package com.brivanix.kuaiya.web.ui.inbox.icon;

import android.graphics.drawable.Drawable;

import androidx.collection.ArrayMap;

import lib.common.base.core.logic.drawable.DrawableLoader;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;

public class InboxIcons {
    // label string resource per inbox type
    private static final int[] stringIds = {
            2131558478,
            2131558568,
            2131558496,
            2131558711,
            2131558525,
            2131558493,
            2131558479,
            2131558589
    };

    // icon drawable resource per inbox type
    @Deprecated
    private static final int[] drawableIds = {
            2131165598,
            2131165605,
            2131165601,
            2131165609,
            2131165602,
            2131165612,
            2131165599,
            2131165607
    };

    /**
     * Holds icons for types 0, 4 and 7 only, using the same ids as those entries of drawableIds;
     * nothing else adds to it.
     */
    private static final ArrayMap<Integer, Drawable> drawableCache = new ArrayMap<>();

    static {
        // preload
        drawableCache.put(0, DrawableLoader.getDrawable(2131165598));
        drawableCache.put(4, DrawableLoader.getDrawable(2131165602));
        drawableCache.put(7, DrawableLoader.getDrawable(2131165607));
    }

    /**
     * Types 0 and 7 share one label; for example, type 2 returns the string at stringIds[2].
     */
    public static String getLabel(int type) {
        if (type == 0 || type == 7) {
            return ResourceUtil.getString(2131558535);
        }

        return ResourceUtil.getString(getStringId(type));
    }

    /**
     * Picks a word for the type and puts it into a shared format string; types 0 and 7 have their
     * own words.
     */
    public static String getCountText(int type) {
        String t;
        if (type == 0) {
            t = ResourceUtil.getString(2131558953);
        } else if (type == 7) {
            t = ResourceUtil.getString(2131558956);
        } else {
            t = ResourceUtil.getString(getStringId(type));
        }

        return String.format(ResourceUtil.getString(2131558954), t);
    }

    public static int getDrawableId(int type) {
        return drawableIds[type];
    }

    /**
     * Same pattern as getCountText, but type 0 reuses getLabel's shared string and the result
     * fills a different format.
     */
    public static String getDescription(int type) {
        String t;

        if (type == 0) {
            t = ResourceUtil.getString(2131558535);
        } else if (type == 7) {
            t = ResourceUtil.getString(2131558955);
        } else {
            t = ResourceUtil.getString(getStringId(type));
        }

        return String.format(ResourceUtil.getString(2131558585), t);
    }

    /**
     * Returns null for any type other than 0, 4 and 7.
     */
    public static Drawable getDrawable(int type) {
        return drawableCache.get(type);
    }

    public static int getStringId(int type) {
        return stringIds[type];
    }
}
