package lib.common.support.module.feature.stats;

import android.content.Context;

import com.brivanix.library.app.AppContext;
import com.umeng.analytics.MobclickAgent;

/**
 * Reports usage events and caught errors to Umeng analytics. Events are dropped while the app
 * context is not set.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void onEvent(String eventId) {
        Context context = AppContext.getContext();
        if (context != null) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    /** Reports the event with a label, for example the chosen sort type. */
    public static void onEvent(String eventId, String label) {
        Context context = AppContext.getContext();
        if (context != null) {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    /** Reports the event with a number as its label, for example the chosen grid column count. */
    public static void onEvent(String eventId, int value) {
        onEvent(eventId, String.valueOf(value));
    }

    /** Reports a caught error, for example a failed file operation. */
    public static void reportError(Throwable error) {
        Context context = AppContext.getContext();
        if (context != null) {
            MobclickAgent.reportError(context, error);
        }
    }
}
