package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera;

import app.file.util.FileUtils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The photos of the remote camera folder: JPEG files, as the browser's camera saves them.
 */
final class RemotePhotoFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String filename) {
        return FileUtils.isJpgName(filename);
    }
}
