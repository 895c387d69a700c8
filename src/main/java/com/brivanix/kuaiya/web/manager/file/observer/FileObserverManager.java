/*
 * Keeps a map from a string key to the listeners registered under it and calls them when a change
 * is dispatched. The constructor creates the map, destroy nulls it, and add and remove recreate it
 * on demand, so observers can be registered again after destroy.
 */
package com.brivanix.kuaiya.web.manager.file.observer;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public enum FileObserverManager {
    INSTANCE;

    private ConcurrentHashMap<String, ArrayList<FileChangeListener>> observers;

    private FileObserverManager() {
        observers = new ConcurrentHashMap<String, ArrayList<FileChangeListener>>();
    }

    /**
     * Adding the same listener twice stores it twice, so it is called twice per dispatch.
     */
    public final void addObserver(String path, FileChangeListener listener) {
        if (observers == null) {
            observers = new ConcurrentHashMap<String, ArrayList<FileChangeListener>>();
        }

        ArrayList<FileChangeListener> list = observers.get(path);
        if (list == null) {
            list = new ArrayList<FileChangeListener>();
        }
        list.add(listener);
        observers.put(path, list);
    }

    public final void removeObserver(String path, FileChangeListener listener) {
        if (observers == null) {
            observers = new ConcurrentHashMap<String, ArrayList<FileChangeListener>>();
        }

        ArrayList<FileChangeListener> list = observers.get(path);
        if (list != null && list.size() > 0) {
            // ArrayList.remove drops only the first equal entry; a list left empty has its key
            // removed, so the map never holds empty lists.
            list.remove(listener);
            if (list.size() == 0) {
                observers.remove(path);
            } else {
                observers.put(path, list);
            }
        }
    }

    /**
     * The list is looked up under name, and each non-null listener receives path and the delete
     * flag. After destroy, dispatch finds nothing until an observer is added again.
     */
    public final void dispatchChange(String path, String name, boolean delete) {
        ArrayList<FileChangeListener> list = observers == null ? null : observers.get(name);
        if (list != null && list.size() > 0) {
            for (FileChangeListener listener : list) {
                if (listener != null) {
                    listener.onChanged(delete, path);
                }
            }
        }
    }

    public final void destroy() {
        if (observers != null) {
            observers.clear();
        }
        observers = null;
    }
}
