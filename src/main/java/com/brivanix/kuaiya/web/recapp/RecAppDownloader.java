package com.brivanix.kuaiya.web.recapp;

import java.util.HashSet;

/**
 * Remembers which recommended apps are being downloaded, so a card shows progress for them. Views
 * call init when they attach and release when they go away; the record is dropped once the last
 * one has released.
 */
public class RecAppDownloader {

    private static RecAppDownloader instance;

    private final HashSet<String> downloading = new HashSet<>();
    private int users;

    public static synchronized RecAppDownloader getInstance() {
        if (instance == null) {
            instance = new RecAppDownloader();
        }
        return instance;
    }

    public synchronized void init() {
        users++;
    }

    public synchronized void release() {
        if (users > 0) {
            users--;
        }
        if (users == 0) {
            downloading.clear();
        }
    }

    public synchronized void startDownload(String packageName) {
        downloading.add(packageName);
    }

    public synchronized boolean isDownloading(String packageName) {
        return downloading.contains(packageName);
    }
}
