package com.brivanix.kuaiya.web.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.ws.base.fileprovider.WsFileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shares files with other apps through the system chooser. The type of a share picks the MIME
 * type: 1 images, 2 audio, 3 video, 4 APKs, any other type any file.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static void shareFile(int type, File file) {
        shareFile(mimeTypeOf(type), file);
    }

    public static void shareFile(String mimeType, File file) {
        share(mimeType, Collections.singletonList(file));
    }

    public static void shareFiles(int type, List<File> files) {
        share(mimeTypeOf(type), files);
    }

    private static String mimeTypeOf(int type) {
        switch (type) {
            case 1:
                return "image/*";
            case 2:
                return "audio/*";
            case 3:
                return "video/*";
            case 4:
                return "application/vnd.android.package-archive";
            default:
                return "*/*";
        }
    }

    private static void share(String mimeType, List<File> files) {
        Context context = AppContextHolder.getContext();
        if (context == null || files == null || files.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>(files.size());
        for (File file : files) {
            uris.add(WsFileProvider.Companion.getUriForFile(context, file));
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
