package com.brivanix.kuaiya.web.slogan;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.AppContextHolder;

/**
 * The slogan the splash screen shows, in the language the app's resources are set to (the user's
 * language choice once it has been applied). Read off the main thread.
 */
public final class SloganStore {

    private SloganStore() {
    }

    /** The slogan, or null when the resources cannot be read yet (no context). */
    public static String getSlogan() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // The app-wide resources carry the chosen language (AppContextHolder.updateLanguage).
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            Context localized = context.createConfigurationContext(configuration);
            return localized.getString(R.string.splash_slogan);
        }
        return resources.getString(R.string.splash_slogan);
    }
}
