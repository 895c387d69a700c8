package com.brivanix.kuaiya.ws.base.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivanix.kuaiya.ws.base.fileprovider.WsFileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Offers files to other apps through the system share sheet.
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    public static void shareFiles(Context context, String path) {
        shareFiles(context, Collections.singletonList(new File(path)));
    }

    /** One file goes as ACTION_SEND, several as ACTION_SEND_MULTIPLE; an empty list does nothing. */
    public static void shareFiles(Context context, List<File> files) {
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
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
