package com.brivanix.kuaiya.ws.base.clipboard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.MimeTypeMap;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.ws.base.fileprovider.WsFileProvider;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;

import java.io.File;
import java.util.Locale;

/**
 * Hands text and files on to the system: the clipboard, the share sheet, the app that opens a
 * file, and the system settings.
 */
public final class ClipboardUtils {
    /** Share types, as the callers pass them. */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_APP = 4;

    private ClipboardUtils() {
    }

    public static void copy(CharSequence text) {
        copy(AppContextHolder.getContext(), text, "text");
    }

    /**
     * Copies the text, then shows the given message.
     */
    public static void copy(CharSequence text, int toastResId) {
        copy(text);
        ToastHelper.show(toastResId);
    }

    public static void copy(Context context, CharSequence text, CharSequence label) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text == null ? "" : text));
        }
    }

    /**
     * Whether the intent carries one of the actions.
     */
    public static boolean hasAction(Intent intent, String... actions) {
        if (intent == null || intent.getAction() == null) {
            return false;
        }
        for (String action : actions) {
            if (intent.getAction().equals(action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offers the file to other apps through the share sheet; the type (1 image, 3 video, 4 app)
     * sets the MIME type.
     */
    public static void share(int type, File file) {
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getShareMimeType(type, file));
        intent.putExtra(Intent.EXTRA_STREAM, WsFileProvider.Companion.getUriForFile(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, chooser);
    }

    /**
     * Offers plain text to other apps through the share sheet.
     */
    public static void shareText(String text) {
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, chooser);
    }

    /**
     * Opens the file in the app the system picks for its type.
     */
    public static void open(File file) {
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(WsFileProvider.Companion.getUriForFile(context, file), getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    /**
     * Sends the activity's task to the back, so the screen behind the app shows.
     */
    public static void moveToBack(Activity activity) {
        if (activity != null) {
            activity.moveTaskToBack(true);
        }
    }

    /**
     * Opens the system settings page of this app (its permissions).
     */
    public static void openSettings(Activity activity) {
        Context context = activity != null ? activity : AppContextHolder.getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!start(context, intent)) {
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            if (activity == null) {
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            start(context, settings);
        }
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static String getShareMimeType(int type, File file) {
        switch (type) {
            case TYPE_IMAGE:
                return "image/*";
            case TYPE_VIDEO:
                return "video/*";
            case TYPE_APP:
                return "application/vnd.android.package-archive";
            default:
                return getMimeType(file);
        }
    }

    private static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ENGLISH));
            if (mimeType != null) {
                return mimeType;
            }
        }
        return "*/*";
    }
}
