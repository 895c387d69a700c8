package com.brivanix.kuaiya.web.manager.file;

import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Watches folders (and the folders inside them) and tells its listener, on the main thread, when
 * a file is created, written, moved or deleted there.
 */
public class FileScanner {
    private static final int EVENTS = FileObserver.CREATE | FileObserver.CLOSE_WRITE | FileObserver.DELETE
            | FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.DELETE_SELF;

    private final FileScanListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<FileObserver> observers = new ArrayList<>();

    public FileScanner(FileScanListener listener) {
        this.listener = listener;
    }

    public void start(String path) {
        start(Collections.singletonList(path));
    }

    /**
     * Watches the given folders; a scanner already running is stopped first.
     */
    public synchronized void start(List<String> paths) {
        stop();
        for (String path : paths) {
            if (path != null) {
                watch(new File(path));
            }
        }
    }

    public synchronized void stop() {
        for (FileObserver observer : observers) {
            observer.stopWatching();
        }
        observers.clear();
    }

    private void watch(File dir) {
        if (!dir.isDirectory()) {
            return;
        }
        final String dirPath = dir.getAbsolutePath();
        FileObserver observer = new FileObserver(dirPath, EVENTS) {
            @Override
            public void onEvent(int event, String name) {
                int type = event & FileObserver.ALL_EVENTS;
                if (type == 0) {
                    return;
                }
                final boolean deleted = (type & (FileObserver.DELETE | FileObserver.MOVED_FROM
                        | FileObserver.DELETE_SELF)) != 0;
                final String path = name == null ? dirPath : dirPath + File.separator + name;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFileChanged(deleted, path);
                    }
                });
            }
        };
        observer.startWatching();
        observers.add(observer);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    watch(child);
                }
            }
        }
    }

    /**
     * The APK files in the system Download folder.
     */
    public static List<File> getApkFiles() {
        List<File> apks = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase(Locale.ENGLISH).endsWith(".apk")) {
                    apks.add(file);
                }
            }
        }
        return apks;
    }
}
