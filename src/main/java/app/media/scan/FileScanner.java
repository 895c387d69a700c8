/*
 * Lists the files of one directory level for the media scanners. listFiles returns visible regular
 * files sorted newest first by modification time, while listMatchingFiles returns only names
 * FileUtils.isVideoName accepts, ordered by File's natural path order. Both return an empty set
 * for an empty path or a missing directory, never null.
 */
package app.media.scan;

import android.text.TextUtils;

import app.file.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;
import java.util.TreeSet;

public class FileScanner {

    // newest files first; equal only for the same path
    private static Comparator<File> modifiedComparator = new Comparator<File>() {
        @Override
        public int compare(File lhs, File rhs) {
            // A null right-hand file sorts after any other file.
            if (rhs == null) return -1;
            if (lhs == rhs || lhs.getAbsolutePath().equals(rhs.getAbsolutePath()) ) return 0;
            // Equal timestamps return 1 rather than 0, so two different files modified at the same
            // moment are both kept; e.g. lhs at 200 and rhs at 100 gives -1, putting lhs first.
            return (lhs.lastModified() <= rhs.lastModified()) ? 1 : -1;
        }

    };

    public static TreeSet<File> listFiles(String path) {
        TreeSet<File> treeSet = new TreeSet<>(modifiedComparator);
        if (TextUtils.isEmpty(path)) {
            return treeSet;
        }
        final File dir = new File(path);
        if (!dir.exists()) {
            return treeSet;
        }
        File[] files = dir.listFiles();
        // listFiles gives null when the path is not a listable directory, such as a plain file.
        if (files == null || files.length <= 0) {
            return treeSet;
        }

        for (File f : files) {
            // Subdirectories are skipped, so the scan does not recurse.
            if (f.isHidden() || !f.isFile()) continue;
            treeSet.add(f);
        }
        return treeSet;
    }

    public static TreeSet<File> listMatchingFiles(String path) {
        // No comparator is given, so results are ordered by path; a caller that wants newest first
        // adds them into a listFiles set.
        final TreeSet<File> treeSet = new TreeSet<>();
        if (TextUtils.isEmpty(path)) {
            return treeSet;
        }
        final File dir = new File(path);
        if (!dir.exists()) {
            return treeSet;
        }

        // the filter only collects matches; its result is not used
        dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName();
                if (FileUtils.isVideoName(name)) {
                    treeSet.add(file);
                }
                return false;
            }
        });

        return treeSet;
    }
}
