package com.brivanix.kuaiya.web.manager.share;

import android.app.Activity;

/**
 * Small actions on the activity that hosts a screen.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /** Leaves the screen as the back key would. */
    public static void goBack(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }
}
