/*
 * Orders folders by the count from FileUtils.countFiles rather than by any time, larger count
 * first in either layout direction, and by collated name when the counts tie.
 */
package com.brivanix.kuaiya.ws.component.file.media.scan.folder;

import app.file.util.FileUtils;
import app.layout.RtlUtils;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

class FileTimeComparator implements Comparator<File> {
    private Collator collator = Collator.getInstance();

    @Override
    public int compare(File f1, File f2) {
        int c1 = FileUtils.countFiles(f1, 1);
        int c2 = FileUtils.countFiles(f2, 1);
        if (c1 == c2) {
            return collator.compare(f1.getName(), f2.getName());
        }
        if (RtlUtils.isRtl()) {
            return (c2 < c1) ? -1 : (c2 == c1 ? 0 : 1);
        }
        // For example, counts 2 and 9 give 1, which places the second folder first.
        return (c1 > c2) ? -1 : (c1 < c2) ? 1 : 0;
    }
}
