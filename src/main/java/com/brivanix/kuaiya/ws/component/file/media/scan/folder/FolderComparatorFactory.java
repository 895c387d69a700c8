package com.brivanix.kuaiya.ws.component.file.media.scan.folder;

import java.io.File;
import java.util.Comparator;

/**
 * Orders of the media folder lists: 0 by name, 1 newest first (camera and screenshot folders
 * ahead), 2 by how many images they hold; any other value gives the usual priority order (camera,
 * screenshots, then well-known app folders).
 */
public final class FolderComparatorFactory {

    private FolderComparatorFactory() {
    }

    public static Comparator<File> create(int sortType) {
        switch (sortType) {
            case 0:
                return new FileNameComparator();
            case 1:
                return new FileRecencyComparator();
            case 2:
                return new FileTimeComparator();
            default:
                return new FolderPriorityComparator();
        }
    }
}
