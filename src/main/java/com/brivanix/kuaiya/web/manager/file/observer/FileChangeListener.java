package com.brivanix.kuaiya.web.manager.file.observer;

/**
 * Told by FileObserverManager of a change under the path it was added for.
 */
public interface FileChangeListener {

    /**
     * @param delete true when the file was deleted, false when it was created or changed
     * @param path   the changed file's path
     */
    void onChanged(boolean delete, String path);
}
