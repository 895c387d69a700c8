package com.brivanix.library.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the application context and the activity that is in front. The Application class calls
 * init once at start; until then getContext returns null.
 */
public final class AppContext {

    private static Application application;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private AppContext() {
    }

    public static void init(Application app) {
        if (application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity.get() == activity) {
                    currentActivity.clear();
                }
            }
        });
    }

    public static Context getContext() {
        return application;
    }

    public static Resources getResources() {
        return application.getResources();
    }

    public static PackageManager getPackageManager() {
        return application.getPackageManager();
    }

    /** The activity last created or resumed and not yet destroyed, or null. */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }
}
