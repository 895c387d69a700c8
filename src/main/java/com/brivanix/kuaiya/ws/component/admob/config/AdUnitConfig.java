package com.brivanix.kuaiya.ws.component.admob.config;

import android.content.Context;
import android.util.DisplayMetrics;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.google.android.gms.ads.AdSize;

/**
 * The AdMob ad unit and size of each ad position. Units are string resources named
 * "admob_unit_id_" followed by the position; a position without one has no unit ("").
 */
public final class AdUnitConfig {
    /** Cards sit 12dp in from each screen edge. */
    private static final int CARD_MARGIN_DP = 12;
    /** The smallest height of a medium native express ad. */
    private static final int EXPRESS_HEIGHT_DP = 132;

    private AdUnitConfig() {
    }

    public static String getAdUnitId(int position) {
        Context context = AppContextHolder.getContext();
        int resId = context.getResources().getIdentifier("admob_unit_id_" + position, "string", context.getPackageName());
        return resId != 0 ? context.getString(resId) : "";
    }

    /** Full card width for every position, at the medium express height. */
    public static AdSize getAdSize(Context context, int position) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthDp = (int) (metrics.widthPixels / metrics.density) - 2 * CARD_MARGIN_DP;
        return new AdSize(widthDp, EXPRESS_HEIGHT_DP);
    }
}
