package com.brivanix.kuaiya.web.manager.file.event;

import com.brivanix.kuaiya.web.manager.file.watch.FileWatchCallback;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.ws.core.base.common.file.observer.event.FileEvents;

/**
 * Routes the file changes that the file observer service sees to the callbacks registered for
 * the folder they happened in, and tells FileEvents of each one.
 */
public final class FileEventManager {

    private static final FileEventManager INSTANCE = new FileEventManager();

    private final Map<String, List<FileWatchCallback>> callbacks =
            new ConcurrentHashMap<String, List<FileWatchCallback>>();

    private FileEventManager() {
    }

    public static FileEventManager getInstance() {
        return INSTANCE;
    }

    /** Registers the callback for changes directly inside dir; a second registration is ignored. */
    public void register(String dir, FileWatchCallback callback) {
        List<FileWatchCallback> list = callbacks.get(dir);
        if (list == null) {
            synchronized (callbacks) {
                list = callbacks.get(dir);
                if (list == null) {
                    list = new CopyOnWriteArrayList<FileWatchCallback>();
                    callbacks.put(dir, list);
                }
            }
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public void unregister(String dir, FileWatchCallback callback) {
        List<FileWatchCallback> list = callbacks.get(dir);
        if (list != null) {
            list.remove(callback);
        }
    }

    /**
     * Passes a change of the file at path, inside the folder dir, to the callbacks of that folder.
     * created is true for a new or rewritten file and false for a removed one.
     */
    public void handleFileChange(String path, String dir, boolean created) {
        FileEvents.getInstance().notifyChanged(path, new File(path).isDirectory());
        List<FileWatchCallback> list = callbacks.get(dir);
        if (list == null) {
            return;
        }
        for (FileWatchCallback callback : list) {
            callback.onFileChanged(created, path);
        }
    }
}
