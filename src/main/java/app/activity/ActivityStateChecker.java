package app.activity;

import android.app.Activity;
import android.os.Build;

public class ActivityStateChecker {

    private ActivityStateChecker() {
    }

    /**
     * True when the activity can no longer be used for UI work: null, finishing or destroyed.
     */
    public static boolean isInvalid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
    }
}
