/*
 * Orders folders by name with the default-locale Collator. When names tie, the folder with the
 * larger FileUtils.countFiles result comes first.
 */
package com.brivanix.kuaiya.ws.component.file.media.scan.folder;

import app.file.util.FileUtils;
import app.layout.RtlUtils;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

class FileNameComparator implements Comparator<File> {
    private Collator collator = Collator.getInstance();

    @Override
    public int compare(File f1, File f2) {
        int d = collator.compare(f1.getName(), f2.getName());
        if (d == 0) {
            int c1 = FileUtils.countFiles(f1, 1);
            int c2 = FileUtils.countFiles(f2, 1);
            // In either layout direction the larger count sorts first; for example, counts 5 and 3
            // yield -1.
            if (RtlUtils.isRtl()) {
                d = (c2 < c1) ? -1 : (c2 == c1 ? 0 : 1);
            } else {
                d = (c1 > c2) ? -1 : (c1 < c2) ? 1 : 0;
            }
        }
        return d;
    }
}
