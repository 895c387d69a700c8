package com.brivanix.kuaiya.ws.component.browser;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

/**
 * Opens a web address in the browser; text that is not an address is searched for on the web.
 */
public final class BrowserOpener {

    private BrowserOpener() {
    }

    /**
     * @return false when no app could open it
     */
    public static boolean open(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        String value = text.trim();
        Intent intent;
        if (Patterns.WEB_URL.matcher(value).matches()) {
            if (!value.contains("://")) {
                value = "http://" + value;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
        } else {
            intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, value);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = AppContextHolder.getContext();
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
