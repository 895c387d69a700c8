package lib.ws.component.base.res;

import android.content.Context;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

/**
 * The colour theme of the shared title views, picked by the app variant that runs them: 3 for the
 * Filez variant (its "fz" colours), 0 (the default look) for the others, this app included.
 * The views also know 1 (blue) and 2 (pink).
 */
public final class ThemeManager {
    private static final String FILEZ_PACKAGE = "com.brivanix.kuaiya.filez";

    private ThemeManager() {
    }

    public static int getThemeType() {
        Context context = AppContextHolder.getContext();
        if (context != null && FILEZ_PACKAGE.equals(context.getPackageName())) {
            return 3;
        }
        return 0;
    }
}
