/*
 * Orders folders with camera folders first and screenshot folders next. The rest are ordered
 * newest first by the modification time of the file FileUtils.getFirstFile returns, and by
 * collated name when those times match.
 */
package com.brivanix.kuaiya.ws.component.file.media.scan.folder;

import app.file.util.FileUtils;
import app.layout.RtlUtils;

import com.brivanix.kuaiya.ws.component.file.media.MediaDirectories;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

class FileRecencyComparator implements Comparator<File> {
    private Collator collator = Collator.getInstance();

    @Override
    public int compare(File f1, File f2) {
        boolean camera1 = MediaDirectories.isCameraDir(f1);
        if (camera1 != MediaDirectories.isCameraDir(f2)) {
            return camera1 ? -1 : 1;
        }
        boolean screenshot1 = MediaDirectories.isScreenshotDir(f1);
        if (screenshot1 != MediaDirectories.isScreenshotDir(f2)) {
            return screenshot1 ? -1 : 1;
        }

        File first1 = FileUtils.getFirstFile(f1, 1, 1);
        File first2 = FileUtils.getFirstFile(f2, 1, 1);

        // When no file is found, the folder's time counts as 0. It therefore sorts after any
        // folder with a dated file, and two such folders fall back to name order.
        long t1 = first1 != null ? first1.lastModified() : 0;
        long t2 = first2 != null ? first2.lastModified() : 0;

        if (t1 == t2) {
            return collator.compare(f1.getName(), f2.getName());
        }

        if (RtlUtils.isRtl()) {
            return (t2 < t1) ? -1 : (t2 == t1 ? 0 : 1);
        }

        return (t1 > t2) ? -1 : (t1 < t2) ? 1 : 0;
    }
}
