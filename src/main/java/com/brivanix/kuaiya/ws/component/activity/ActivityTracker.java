package com.brivanix.kuaiya.ws.component.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.library.app.AppContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the app's open screens as a stack. A screen goes on top when it resumes (the home screen
 * already before it is created, through onPreCreate) and leaves the stack when it is destroyed,
 * so while the first screen is being created the stack is still empty.
 */
public final class ActivityTracker {

    private static final List<WeakReference<BaseActivity>> sStack = new ArrayList<>();
    private static WeakReference<BaseActivity> sResumed = new WeakReference<>(null);
    private static WeakReference<Activity> sHome = new WeakReference<>(null);

    private ActivityTracker() {
    }

    /**
     * Called by the home screen before its own onCreate: it becomes the home screen and the top
     * of the stack at once, so code run while it sets up already finds it.
     */
    public static synchronized void onPreCreate(Activity activity) {
        sHome = new WeakReference<>(activity);
        if (activity instanceof BaseActivity) {
            moveToTop((BaseActivity) activity);
        }
    }

    public static synchronized void onResumed(BaseActivity activity) {
        sResumed = new WeakReference<>(activity);
        moveToTop(activity);
    }

    public static synchronized void onPaused(BaseActivity activity) {
        if (sResumed.get() == activity) {
            sResumed.clear();
        }
    }

    public static synchronized void onDestroyed(BaseActivity activity) {
        remove(activity);
        if (sResumed.get() == activity) {
            sResumed.clear();
        }
        if (sHome.get() == activity) {
            sHome.clear();
        }
    }

    /** The screen on top of the stack, resumed or not, or null when no screen is open. */
    public static synchronized BaseActivity getTopActivity() {
        for (int i = sStack.size() - 1; i >= 0; i--) {
            BaseActivity activity = sStack.get(i).get();
            if (activity != null && !activity.destroyed) {
                return activity;
            }
        }
        return null;
    }

    /** The screen the user is in now; null while the app is in the background. */
    public static synchronized BaseActivity getCurrentActivity() {
        return sResumed.get();
    }

    /** The home screen while it is open, else null. */
    public static synchronized Activity getHomeActivity() {
        Activity home = sHome.get();
        return home != null && !home.isFinishing() ? home : null;
    }

    /** The application, from the start-up holder, else through any open screen. */
    public static Application getContext() {
        Context context = AppContext.getContext();
        if (context instanceof Application) {
            return (Application) context;
        }
        BaseActivity activity = getTopActivity();
        return activity != null ? activity.getApplication() : null;
    }

    private static void moveToTop(BaseActivity activity) {
        remove(activity);
        sStack.add(new WeakReference<>(activity));
    }

    private static void remove(BaseActivity activity) {
        Iterator<WeakReference<BaseActivity>> iterator = sStack.iterator();
        while (iterator.hasNext()) {
            BaseActivity item = iterator.next().get();
            if (item == null || item == activity) {
                iterator.remove();
            }
        }
    }
}
