/*
 * Gathers the files saved in the "Messenger" subfolder of six public external storage directories
 * into a single newest-first list. getInstance creates the one instance lazily and rebuilds all
 * six paths on every call, and getFiles merges the FileScanner.listFiles result of each path.
 * Folders are read one level deep.
 */
package app.media.scan;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

public class MessengerMedia {

    private static MessengerMedia instance;
    private String downloadsPath, picturesPath, moviesPath, musicPath, documentsPath , dcimPath;

    private MessengerMedia() {

    }

    public static MessengerMedia getInstance() {
        if (null == instance) {
            synchronized(MessengerMedia.class) {
                if (instance == null) {
                    instance = new MessengerMedia();
                }
            }
        }
        // Paths are rebuilt on each call, so they match the external storage location at the time
        // the instance is fetched.
        instance.refreshPaths();
        return instance;
    }

    public ArrayList<File> getFiles(){
        // Adding into the DCIM set reuses its newest-first comparator for every folder and drops
        // repeated paths.
        TreeSet<File> treeSet = FileScanner.listFiles(dcimPath);
        treeSet.addAll(FileScanner.listFiles(picturesPath));
        treeSet.addAll(FileScanner.listFiles(moviesPath));
        treeSet.addAll(FileScanner.listFiles(musicPath));
        treeSet.addAll(FileScanner.listFiles(documentsPath));
        treeSet.addAll(FileScanner.listFiles(downloadsPath));

        return new ArrayList<File>(treeSet);
    }

    public void refreshPaths(){

        // Each path is a public directory with "/Messenger" appended; a folder that does not exist
        // contributes an empty set rather than an error.
        dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+File.separator+"Messenger";
        picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+File.separator+"Messenger";
        moviesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()+File.separator+"Messenger";
        musicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()+File.separator+"Messenger";
        documentsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()+File.separator+"Messenger";
        downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+File.separator+"Messenger";
    }
}
