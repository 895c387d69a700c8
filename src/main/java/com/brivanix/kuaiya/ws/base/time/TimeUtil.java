package com.brivanix.kuaiya.ws.base.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times (milliseconds since the epoch) for display, in the phone's time zone.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * @param pattern a {@link SimpleDateFormat} pattern, e.g. "yyyy-MM-dd HH:mm"
     */
    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The day, as "yyyy-MM-dd". */
    public static String formatDate(long timeMillis) {
        return format(timeMillis, "yyyy-MM-dd");
    }

    /** The month that contains the time, as "yyyy-MM". */
    public static String formatMonthTime(long monthTime) {
        return format(monthTime, "yyyy-MM");
    }

    /**
     * A length of time as shown on a running timer: "mm:ss", or "h:mm:ss" from one hour on
     * (e.g. 65000 gives "01:05"). A negative length counts as 0.
     */
    public static String formatDuration(long durationMillis) {
        long totalSeconds = Math.max(0, durationMillis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
