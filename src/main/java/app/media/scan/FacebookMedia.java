/*
 * Gathers the files saved in the "Facebook" subfolder of six public external storage directories
 * into one list ordered newest first. getInstance lazily creates the single instance and
 * recomputes all six paths on every call, then getFiles merges FileScanner.listFiles results for
 * each path. Only the top level of each folder is read.
 */
package app.media.scan;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

public class FacebookMedia {

    private static FacebookMedia instance;
    private String downloadsPath, picturesPath, moviesPath, musicPath, documentsPath , dcimPath;

    private FacebookMedia() {

    }

    public static FacebookMedia getInstance() {
        if (null == instance) {
            synchronized(FacebookMedia.class) {
                if (instance == null) {
                    instance = new FacebookMedia();
                }
            }
        }
        // This runs on every call, not only at creation, so the paths follow the current external
        // storage location.
        instance.refreshPaths();
        return instance;
    }

    public ArrayList<File> getFiles(){
        // The DCIM set keeps its newest-first comparator, so addAll places the other folders'
        // files into the same ordering and a path seen twice collapses to one entry.
        TreeSet<File> treeSet = FileScanner.listFiles(dcimPath);
        treeSet.addAll(FileScanner.listFiles(picturesPath));
        treeSet.addAll(FileScanner.listFiles(moviesPath));
        treeSet.addAll(FileScanner.listFiles(musicPath));
        treeSet.addAll(FileScanner.listFiles(documentsPath));
        treeSet.addAll(FileScanner.listFiles(downloadsPath));

        return new ArrayList<File>(treeSet);
    }

    public void refreshPaths(){

        // Each path is the public directory plus "/Facebook", e.g. the DCIM directory with a
        // Facebook subfolder; a folder that does not exist just contributes an empty set.
        dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+File.separator+"Facebook";
        picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+File.separator+"Facebook";
        moviesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()+File.separator+"Facebook";
        musicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()+File.separator+"Facebook";
        documentsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()+File.separator+"Facebook";
        downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+File.separator+"Facebook";
    }
}
