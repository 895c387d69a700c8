package com.brivanix.kuaiya.web.manager.share;

import android.app.Activity;

/**
 * Small actions on the activity that hosts a screen.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Leaves the screen as the back key does at its top level; screens call it from their own
     * onBackPressed, so it finishes the activity rather than pressing back again.
     */
    public static void goBack(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
