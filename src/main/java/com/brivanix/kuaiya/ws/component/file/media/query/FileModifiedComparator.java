/*
 * Orders media directories: camera directories come first, sorted by collated name among
 * themselves. The rest are ordered by the modification time of the first file that
 * FileUtils.getFirstFile finds in each, newest first, and names break ties.
 */
package com.brivanix.kuaiya.ws.component.file.media.query;

import app.file.util.FileUtils;
import app.layout.RtlUtils;
import com.brivanix.kuaiya.ws.component.file.media.MediaDirectories;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

public class FileModifiedComparator implements Comparator<File> {
    private Collator collator = Collator.getInstance();

    @Override
    public int compare(File f1, File f2) {
        if (MediaDirectories.isCameraDir(f1)) {
            return MediaDirectories.isCameraDir(f2) ? collator.compare(f1.getName(), f2.getName()) : -1;
        }
        if (MediaDirectories.isCameraDir(f2)) {
            return 1;
        }

        // directories are ordered by the modification time of their first file
        File first1 = FileUtils.getFirstFile(f1, 3, 1);
        File first2 = FileUtils.getFirstFile(f2, 3, 1);
        // A directory with no first file counts as time 0, so it sorts after any directory that
        // has one. With m1=200 and m2=100, both branches below return -1 and put f1 first.
        long m1 = first1 != null ? first1.lastModified() : 0;
        long m2 = first2 != null ? first2.lastModified() : 0;
        if (m1 == m2) {
            return collator.compare(f1.getName(), f2.getName());
        }
        if (RtlUtils.isRtl()) {
            return m2 < m1 ? -1 : (m2 == m1 ? 0 : 1);
        }
        return m1 > m2 ? -1 : (m1 < m2 ? 1 : 0);
    }
}
