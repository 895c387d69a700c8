/*
 * Keeps a fixed list of app and media directories under watch while the service lives, and passes
 * finished writes, moves and deletions to FileEventManager. onCreate builds the observer map and
 * registers every directory on a ThreadPoolManager worker, so watching starts only after onCreate
 * has returned. Each directory gets its own PathObserver, stored in a ConcurrentHashMap keyed by
 * path. watchPath and onDestroy both lock on the service, so watchPath adds nothing once destroyed
 * is set, and onDestroy stops each stored observer and drops the map.
 */
package com.brivanix.kuaiya.web.service.file;

import android.app.Service;
import android.content.Intent;
import android.os.FileObserver;
import android.os.IBinder;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.manager.DirectoryManager;
import com.brivanix.kuaiya.web.manager.file.event.FileEventManager;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.library.app.AppContext;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class FileObserverService extends Service {
    /**
     * Keyed by the watched directory path; null until the worker creates it and again after
     * onDestroy.
     */
    private ConcurrentHashMap<String, PathObserver> observers;
    /**
     * Set under the service lock in onDestroy; watchPath reads it under the same lock, so
     * registrations the worker makes after destruction are skipped.
     */
    private boolean destroyed;

    @Override
    public void onCreate() {
        super.onCreate();

        // Registering the twenty-one directories runs off the main thread, so events start
        // arriving only after this task runs.
        ThreadPoolManager.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                observers = new ConcurrentHashMap<String, PathObserver>();
                watchDirectories();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service cannot be bound; it is controlled through startService
        // and stopService, as in start() and stop().
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        synchronized (this) {
            destroyed = true;
            // Null here when the worker has not created the map yet, leaving nothing to stop.
            if (observers == null) {
                return;
            }
            for (PathObserver pathObserver : observers.values()) {
                if (pathObserver != null) {
                    pathObserver.stopWatching();
                }
            }
            observers.clear();
            observers = null;
        }
    }

    private void watchDirectories() {
        DirectoryManager m = DirectoryManager.getInstance();
        watchPath(m.getZapyaAppDir());
        watchPath(m.getZapyaAudioDir());
        watchPath(m.getZapyaVideoDir());
        watchPath(m.getZapyaImageDir());
        watchPath(m.getZapyaFolderDir());
        watchPath(m.getZapyaMiscDir());
        watchPath(m.getZapyaBackupDir());
        watchPath(m.getZapyaDocumentDir());
        watchPath(m.getZapyaContactDir());
        watchPath(m.getZapyaRecordDir());
        watchPath(m.getCameraDir());
        watchPath(m.getPicturesDir());
        watchPath(m.getScreenshotsDir());
        watchPath(m.getMusicDir());
        watchPath(m.getMoviesDir());
        watchPath(m.getDocumentsDir());
        watchPath(m.getDownloadDir());
        watchPath(m.getDownloadImageDir());
        watchPath(m.getDownloadAudioDir());
        watchPath(m.getDownloadVideoDir());
        watchPath(m.getDownloadAppDir());
    }

    private synchronized void watchPath(String path) {
        if (destroyed) {
            return;
        }
        // The mask covers finished writes, creations, moves in and out, deletions inside the
        // directory and deletion of the directory itself.
        PathObserver observer = new PathObserver(path, FileObserver.CLOSE_WRITE | FileObserver.MOVED_FROM
                | FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE | FileObserver.DELETE_SELF);
        observer.startWatching();
        if (observers == null) {
            observers = new ConcurrentHashMap<String, PathObserver>();
        }
        observers.put(path, observer);
    }

    /**
     * One inotify-based watcher per directory; it keeps its own path because events carry only the
     * child's name.
     */
    private class PathObserver extends FileObserver {
        private final String tag = PathObserver.class.getSimpleName();
        private String path;

        public PathObserver(String path, int mask) {
            super(path, mask);

            this.path = path;
        }

        /**
         * Hash and equality both follow the watched path, so two observers of the same directory
         * count as equal.
         */
        @Override
        public int hashCode() {
            return path.hashCode();
        }

        @Override
        public boolean equals(Object obj) {

            if (obj == this) {
                return true;
            }

            if (obj == null || obj.getClass() != PathObserver.class) {
                return false;
            }

            PathObserver o = (PathObserver) obj;
            return this.path.equals(o.path);
        }

        @Override
        public void onEvent(int realEvent, String file) {

            // Events that carry no child name are dropped before any path is built.
            if (TextUtils.isEmpty(file)) {
                return;
            }

            // Keeps only the event bits; any flag outside ALL_EVENTS would make the value match
            // none of the cases below.
            realEvent = realEvent & FileObserver.ALL_EVENTS;
            // For path /sdcard/Download and file a.jpg this gives /sdcard/Download/a.jpg.
            String absolutePath = path.concat(File.separator).concat(file);

            switch (realEvent) {
                case FileObserver.CREATE:
                case FileObserver.MOVED_TO:
                case FileObserver.CLOSE_WRITE:
                    // create
                    Logger.debug(tag, "file created, real event is " + realEvent + ", " + absolutePath);

                    // A bare CREATE is only logged because the file may still be being written;
                    // the change is reported once the writer closes it or it is moved in.
                    if (realEvent == FileObserver.CLOSE_WRITE || realEvent == FileObserver.MOVED_TO) {
                        FileEventManager.getInstance().handleFileChange(absolutePath, path, true);
                    }
                    break;

                case FileObserver.DELETE:
                case FileObserver.MOVED_FROM:
                case FileObserver.DELETE_SELF:

                    // delete
                    Logger.debug(tag, "file deleted, " + absolutePath);

                    // Moving a file out is reported the same way as deleting it, with false where
                    // creation passes true.
                    FileEventManager.getInstance().handleFileChange(absolutePath, path, false);
                    break;

                default:
                    // Nothing to do
                    break;
            }
        }
    }

    /**
     * Builds the intent from the application context, so no Activity is needed to start the
     * service.
     */
    public static void start() {
        Intent intent = new Intent(AppContext.getContext(), FileObserverService.class);
        AppContext.getContext().startService(intent);
    }

    public static void stop() {
        Intent intent = new Intent(AppContext.getContext(), FileObserverService.class);
        AppContext.getContext().stopService(intent);
    }
}
