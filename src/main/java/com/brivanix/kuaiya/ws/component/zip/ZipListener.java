package com.brivanix.kuaiya.ws.component.zip;

/**
 * Told on the main thread when a zip or unzip ends.
 */
public interface ZipListener {
    /**
     * @param code {@link ZipFileManager#RESULT_OK} on success, else {@link ZipFileManager#RESULT_FAILED}
     * @param path the folder unpacked into, or the archive written
     */
    void onResult(int code, String path);
}
