package com.brivanix.kuaiya.ws.component.analytics;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * The label that analytics events carry for the kind of file the user acted on.
 */
public final class FileTypeLabel {

    private FileTypeLabel() {
    }

    /**
     * One of "folder", "apk", "zip", "image", "video", "audio", "doc" and "other", from the
     * file's extension.
     */
    public static String getLabel(File file) {
        if (file == null) {
            return "other";
        }
        if (file.isDirectory()) {
            return "folder";
        }
        String name = file.getName().toLowerCase(Locale.US);
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1) : "";
        if (extension.equals("apk")) {
            return "apk";
        }
        if (extension.equals("zip") || extension.equals("rar") || extension.equals("7z")
                || extension.equals("tar") || extension.equals("gz")) {
            return "zip";
        }
        if (extension.equals("doc") || extension.equals("docx") || extension.equals("ppt")
                || extension.equals("pptx") || extension.equals("xls") || extension.equals("xlsx")
                || extension.equals("pdf") || extension.equals("txt")) {
            return "doc";
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType != null) {
            if (mimeType.startsWith("image/")) {
                return "image";
            }
            if (mimeType.startsWith("video/")) {
                return "video";
            }
            if (mimeType.startsWith("audio/")) {
                return "audio";
            }
        }
        return "other";
    }
}
