package com.brivanix.kuaiya.web.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.brivanix.library.app.AppContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds the application context and the screens the app has open: the screen at the front (set by
 * every base activity on create and on resume) and the home screen among them.
 */
public final class AppContextHolder {
    private static final String HOME_ACTIVITY = "com.brivanix.kuaiya.web.ui.home.HomeActivity";

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private static Context sContext;
    private static WeakReference<Activity> sCurrentActivity;
    private static final List<WeakReference<Activity>> sActivities = new ArrayList<>();

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    /**
     * The application context: the one set up at start in AppContext, else that of the last
     * screen registered here.
     */
    public static synchronized Context getContext() {
        Context context = AppContext.getContext();
        if (context != null) {
            return context;
        }
        if (sContext == null) {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                sContext = activity.getApplicationContext();
            }
        }
        return sContext;
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    @SuppressWarnings("deprecation")
    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static synchronized void setCurrentActivity(Activity activity) {
        if (sContext == null) {
            sContext = activity.getApplicationContext();
        }
        sCurrentActivity = new WeakReference<>(activity);
        Iterator<WeakReference<Activity>> iterator = sActivities.iterator();
        while (iterator.hasNext()) {
            Activity item = iterator.next().get();
            if (item == null || item == activity || item.isFinishing()) {
                iterator.remove();
            }
        }
        sActivities.add(new WeakReference<>(activity));
    }

    public static synchronized Activity getCurrentActivity() {
        return sCurrentActivity != null ? sCurrentActivity.get() : null;
    }

    /**
     * The home screen while it is open, else null.
     */
    public static synchronized Activity getHomeActivity() {
        for (WeakReference<Activity> reference : sActivities) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()
                    && HOME_ACTIVITY.equals(activity.getClass().getName())) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Applies a language key of the language setting ("" follows the system) to the app's
     * resources.
     */
    @SuppressWarnings("deprecation")
    public void updateLanguage(String language) {
        Locale locale;
        if ("English".equals(language)) {
            locale = Locale.ENGLISH;
        } else if ("Thailand".equals(language)) {
            locale = new Locale("th");
        } else if ("Indonesia".equals(language)) {
            locale = new Locale("in");
        } else if ("Chinese_TW".equals(language)) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if ("Chinese_CN".equals(language)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
