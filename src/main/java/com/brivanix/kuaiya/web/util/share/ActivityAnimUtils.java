package com.brivanix.kuaiya.web.util.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivanix.kuaiya.web.R;
import com.brivanix.library.app.AppContext;

/**
 * Screen transitions for started activities, and opening web pages in the browser.
 */
public final class ActivityAnimUtils {

    /** The new screen slides in from the end side, over the old one. */
    public static final int ANIM_SLIDE = 11;
    /** The new screen fades in, for top-level screens. */
    public static final int ANIM_FADE = 12;

    private ActivityAnimUtils() {
    }

    /** Call right after startActivity; other types keep the system's transition. */
    public static void applyEnterAnim(Activity activity, int animType) {
        if (activity == null) {
            return;
        }
        if (animType == ANIM_SLIDE) {
            activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
        } else if (animType == ANIM_FADE) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** Opens the address in the browser; nothing happens when no app can show it. */
    public static void openUrl(String url) {
        Activity activity = AppContext.getCurrentActivity();
        Context context = activity != null ? activity : AppContext.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
