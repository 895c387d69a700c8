package com.brivanix.kuaiya.web.manager.file.watch;

/**
 * Told when a file appears in or disappears from a watched folder.
 */
public interface FileWatchCallback {

    /**
     * @param created true when the file was written or moved in, false when it was deleted or
     *                moved out
     * @param path    the file's absolute path
     */
    void onFileChanged(boolean created, String path);
}
