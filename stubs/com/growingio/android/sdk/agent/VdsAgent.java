// Stand-in for GrowingIO's VdsAgent (com.growingio.android.sdk.agent), which Maven Central does not
// serve: the static hooks its build plugin puts into click handlers, onNewIntent, and the calls that
// show a popup or set a WebChromeClient. No events are collected in this build; the event hooks
// only write to the debug log when the "VdsAgent" tag is loggable, and the hooks that stand for a
// call make that call.
package com.growingio.android.sdk.agent;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;

public class VdsAgent {
    private static final String TAG = "VdsAgent";

    private VdsAgent() {
    }

    public static void onClick(Object listener, View view) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "click " + view + " in " + listener);
        }
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "item click " + position + " (id " + id + ") in " + parent + " by " + listener);
        }
    }

    public static void onNewIntent(Object activity, Intent intent) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "new intent " + intent + " for " + activity);
        }
    }

    /** Shows the popup, as the instrumented popupWindow.showAsDropDown(anchor, xoff, yoff) did. */
    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff) {
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    /** Sets the client, as the instrumented webView.setWebChromeClient(client) did. */
    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }
}
