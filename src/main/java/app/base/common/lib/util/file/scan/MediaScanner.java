package app.base.common.lib.util.file.scan;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

import java.io.File;

/**
 * Tells the system media store about a file that was written, moved or deleted, so galleries and
 * players see the change.
 */
public final class MediaScanner {

    private MediaScanner() {
    }

    public static void scanFile(File file) {
        if (file != null) {
            scanFile(file.getAbsolutePath());
        }
    }

    public static void scanFile(String path) {
        Context context = AppContextHolder.getContext();
        if (context == null || path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
