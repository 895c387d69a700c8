package common.lib.core.base.manager.file.app;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The files another app (a messenger) has saved in its folders on the shared storage, newest
 * first. Subclasses name the folders, relative to the storage root; missing folders are skipped.
 */
public abstract class AppFolderFileManager {

    /** Paths under the storage root, e.g. "WhatsApp/Media". */
    protected abstract String[] getFolders();

    /** Every file (not folder, not hidden) under the app's folders, newest first. */
    public ArrayList<File> getFileList() {
        ArrayList<File> files = new ArrayList<>();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (String folder : getFolders()) {
            collect(new File(root, folder), files);
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long t1 = f1.lastModified();
                long t2 = f2.lastModified();
                return t1 == t2 ? f1.getName().compareTo(f2.getName()) : (t1 > t2 ? -1 : 1);
            }
        });
        return files;
    }

    private static void collect(File dir, ArrayList<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isHidden()) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                out.add(child);
            }
        }
    }
}
