package app.base.common.lib.util.file.sort;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

/**
 * The orders of the file lists: 0 by name, 1 newest first, 2 largest first. Folders come before
 * files in each. Any other sort type has no comparator (null), so the list order is kept.
 */
public final class FileComparators {

    private FileComparators() {
    }

    public static Comparator<File> getComparator(int sortType) {
        switch (sortType) {
            case 0:
                return new NameComparator();
            case 1:
                return new TimeComparator();
            case 2:
                return new SizeComparator();
            default:
                return null;
        }
    }

    private static int compareKind(File f1, File f2) {
        boolean d1 = f1.isDirectory();
        boolean d2 = f2.isDirectory();
        if (d1 == d2) {
            return 0;
        }
        return d1 ? -1 : 1;
    }

    private static final class NameComparator implements Comparator<File> {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(File f1, File f2) {
            int kind = compareKind(f1, f2);
            if (kind != 0) {
                return kind;
            }
            int d = collator.compare(f1.getName(), f2.getName());
            return d != 0 ? d : f1.compareTo(f2);
        }
    }

    private static final class TimeComparator implements Comparator<File> {
        private final Comparator<File> byName = new NameComparator();

        @Override
        public int compare(File f1, File f2) {
            int kind = compareKind(f1, f2);
            if (kind != 0) {
                return kind;
            }
            long t1 = f1.lastModified();
            long t2 = f2.lastModified();
            if (t1 != t2) {
                return t1 > t2 ? -1 : 1;
            }
            return byName.compare(f1, f2);
        }
    }

    private static final class SizeComparator implements Comparator<File> {
        private final Comparator<File> byName = new NameComparator();

        @Override
        public int compare(File f1, File f2) {
            int kind = compareKind(f1, f2);
            if (kind != 0) {
                return kind;
            }
            long s1 = f1.isDirectory() ? 0 : f1.length();
            long s2 = f2.isDirectory() ? 0 : f2.length();
            if (s1 != s2) {
                return s1 > s2 ? -1 : 1;
            }
            return byName.compare(f1, f2);
        }
    }
}
