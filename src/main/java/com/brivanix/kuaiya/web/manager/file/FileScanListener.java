package com.brivanix.kuaiya.web.manager.file;

/**
 * Told by a {@link FileScanner} when a file in a watched folder changes.
 */
public interface FileScanListener {
    /**
     * @param deleted true when the file was deleted or moved away
     * @param path    the changed file
     */
    void onFileChanged(boolean deleted, String path);
}
