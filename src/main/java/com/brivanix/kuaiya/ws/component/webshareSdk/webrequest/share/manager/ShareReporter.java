package com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.share.manager;

import android.net.Uri;

import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareState;

import java.io.File;
import java.util.ArrayList;

/**
 * What the running QR share offers, as the share screen shows it, and the way to end it.
 */
public final class ShareReporter {

    private ShareReporter() {
    }

    /**
     * Ends the share; the address handed out before no longer gives the files.
     */
    public static void stopShare() {
        QrShareState.reset();
    }

    /**
     * The name of the first file shared, or "" when nothing is shared.
     */
    public static String getFileName() {
        File file = getFirstFile();
        return file != null ? file.getName() : "";
    }

    /**
     * A file uri of the first file shared, or null when nothing is shared.
     */
    public static Uri getShareUri() {
        File file = getFirstFile();
        return file != null ? Uri.fromFile(file) : null;
    }

    private static File getFirstFile() {
        ArrayList<File> files = QrShareState.getFiles();
        return files.isEmpty() ? null : files.get(0);
    }
}
