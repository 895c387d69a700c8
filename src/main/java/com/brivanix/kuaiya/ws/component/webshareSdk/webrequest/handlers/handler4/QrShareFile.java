package com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import app.file.util.FileUtils;

/**
 * What a QR share offers: one path (mPath) or several (mPathList). With mIsImageFolder or
 * mIsVideoFolder the paths are folders and their pictures or videos are shared; with mIsApp the
 * paths are installed apps' APKs.
 */
public class QrShareFile implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mPath;
    public ArrayList<String> mPathList;
    public boolean mIsApp;
    public boolean mIsImageFolder;
    public boolean mIsVideoFolder;

    /**
     * The files the share hands out, in order; missing ones are left out.
     */
    public ArrayList<File> getFiles() {
        ArrayList<String> paths = new ArrayList<>();
        if (mPath != null) {
            paths.add(mPath);
        }
        if (mPathList != null) {
            paths.addAll(mPathList);
        }
        ArrayList<File> files = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            if (mIsImageFolder || mIsVideoFolder) {
                File[] children = file.listFiles();
                if (children == null) {
                    continue;
                }
                for (File child : children) {
                    if (child.isFile() && (mIsImageFolder ? FileUtils.isImageFile(child) : FileUtils.isVideoFile(child))) {
                        files.add(child);
                    }
                }
            } else if (file.isFile()) {
                files.add(file);
            }
        }
        return files;
    }
}
