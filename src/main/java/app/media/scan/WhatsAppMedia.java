/*
 * Gathers files from the WhatsApp Media subfolders for images, video, documents, audio and
 * animated GIFs into one newest-first list and caches the merged set. getInstance creates the
 * single instance lazily and calls refreshPaths each time, which rebuilds the paths and drops the
 * cache, so the cache only serves repeated getFiles calls between two getInstance calls. Each
 * folder is read one level deep.
 */
package app.media.scan;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

public class WhatsAppMedia {

    private static WhatsAppMedia instance;
    private String imagesPath, videoPath, audioPath, legacyPath, documentsPath, gifsPath;
    private TreeSet<File> cachedFiles;

    private WhatsAppMedia() {

        // Empty paths make FileScanner return empty sets rather than failing.
        imagesPath = videoPath = audioPath = legacyPath = documentsPath = gifsPath = "";
    }

    public static WhatsAppMedia getInstance() {
        if (null == instance) {
            synchronized (WhatsAppMedia.class) {
                if (instance == null) {
                    instance = new WhatsAppMedia();
                }
            }
        }
        // Paths are refreshed here, which also clears the cache so the next getFiles rescans them.
        instance.refreshPaths();
        return instance;
    }

    public ArrayList<File> getFiles() {

        // once any files were found, the cached result is reused until refreshPaths runs again
        if (cachedFiles != null && cachedFiles.size() > 0) {
            return new ArrayList<File>(cachedFiles);
        }

        TreeSet<File> treeSet = FileScanner.listFiles(imagesPath);
        treeSet.addAll(FileScanner.listFiles(videoPath));
        treeSet.addAll(FileScanner.listFiles(documentsPath));
        treeSet.addAll(FileScanner.listFiles(audioPath));
        treeSet.addAll(FileScanner.listFiles(gifsPath));
        treeSet.addAll(FileScanner.listFiles(legacyPath));

        // An empty result is stored too, but it fails the size check above, so an empty scan is
        // repeated on the next call.
        cachedFiles = treeSet;

        // A copy is returned, so changes to the list leave the cached set untouched.
        return new ArrayList<File>(treeSet);

    }

    public void refreshPaths() {

        final String mediaPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "WhatsApp/Media";
        audioPath = mediaPath + File.separator + "WhatsApp Audio";
        documentsPath = mediaPath + File.separator + "WhatsApp Documents";
        gifsPath = mediaPath + File.separator + "WhatsApp Animated Gifs";
        imagesPath = mediaPath + File.separator + "WhatsApp Images";
        videoPath = mediaPath + File.separator + "WhatsApp Video";
        cachedFiles = null;
    }
}
