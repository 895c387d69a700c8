package com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * The QR share running now: the files offered (mShareFile) and the token that the QR code's
 * address ends with ("http://PHONE:PORT/qr" + token). Only requests with this token get the
 * files; reset ends the share and makes a new token.
 */
public final class QrShareState {
    public static volatile QrShareFile mShareFile;
    public static volatile String token = newToken();

    private QrShareState() {
    }

    public static boolean isActive() {
        return mShareFile != null;
    }

    public static ArrayList<File> getFiles() {
        QrShareFile shareFile = mShareFile;
        return shareFile != null ? shareFile.getFiles() : new ArrayList<File>();
    }

    public static int getFileCount() {
        return getFiles().size();
    }

    public static long getTotalSize() {
        long size = 0;
        for (File file : getFiles()) {
            size += file.length();
        }
        return size;
    }

    public static void reset() {
        mShareFile = null;
        token = newToken();
    }

    private static String newToken() {
        byte[] bytes = new byte[6];
        new SecureRandom().nextBytes(bytes);
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
