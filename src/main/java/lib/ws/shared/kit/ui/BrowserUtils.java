package lib.ws.shared.kit.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivanix.library.app.AppContext;

/**
 * Opens web pages in the browser the user has chosen.
 */
public final class BrowserUtils {

    private BrowserUtils() {
    }

    /** Opens the URL in a browser; nothing happens when no app can show it. */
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
