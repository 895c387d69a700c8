package com.brivanix.kuaiya.ws.base.bluetooth;

import android.app.Activity;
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
 * Sends files over Bluetooth: a share intent aimed at the system Bluetooth app, or the chooser
 * where that app is missing.
 */
public class BluetoothSender {
    private static final String BLUETOOTH_PACKAGE = "com.android.bluetooth";

    private BluetoothSender() {
    }

    public static void sendFile(String path) {
        sendFile(new File(path));
    }

    public static void sendFile(File file) {
        sendFile(AppContextHolder.getContext(), file);
    }

    public static void sendFile(Context context, File file) {
        sendFiles(context, Collections.singletonList(file));
    }

    public static void sendFiles(List<File> files) {
        sendFiles(AppContextHolder.getContext(), files);
    }

    public static void sendFiles(Context context, List<File> files) {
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
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Intent bluetoothIntent = new Intent(intent).setPackage(BLUETOOTH_PACKAGE);
        if (bluetoothIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(bluetoothIntent);
            return;
        }
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException ignored) {
            // no app takes the files
        }
    }
}
