package com.brivanix.kuaiya.web.activity.receivefile;

import com.brivanix.kuaiya.web.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.webshare.inbox.InboxManager;

/**
 * The received-files screen's eight categories (all, image, audio, video, apk, document, zip,
 * other) over the inbox index: title, icon, empty-view image, file count and files of each row.
 * Files are loaded per category and kept until release(); a category not loaded yet is counted in
 * the index.
 */
public enum ReceiveFileCategories {
    INSTANCE;

    /** Row position to the inbox index's category (4 document, 5 zip, 6 apk there). */
    private static final int[] INBOX_CATEGORIES = {0, 1, 2, 3, 6, 4, 5, 7};
    private static final int[] TITLES = {R.string.receivefile_all, R.string.receivefile_image,
            R.string.receivefile_audio, R.string.receivefile_video, R.string.receivefile_apk,
            R.string.receivefile_document, R.string.receivefile_zip, R.string.receivefile_other};
    private static final int[] ICONS = {R.drawable.vc_file_all, R.drawable.vc_file_image,
            R.drawable.vc_file_audio, R.drawable.vc_file_video, R.drawable.vc_file_apk,
            R.drawable.vc_file_document, R.drawable.vc_file_zip, R.drawable.vc_file_other};

    /** One list per category (the enum's constant is built before the static arrays above). */
    @SuppressWarnings("unchecked")
    private final List<File>[] mFiles = new List[8];

    public int getCategoryCount() {
        return TITLES.length;
    }

    public int getTitleRes(int position) {
        return TITLES[position];
    }

    public int getIconRes(int position) {
        return ICONS[position];
    }

    public int getEmptyImageRes(int position) {
        return ICONS[position];
    }

    public int getItemCount(int position) {
        List<File> files = mFiles[position];
        return files != null ? files.size() : InboxManager.getInstance().countFiles(INBOX_CATEGORIES[position]);
    }

    /** The category's files, newest first, read from the index the first time they are asked for. */
    public synchronized List<File> getFiles(int position) {
        if (mFiles[position] == null) {
            mFiles[position] = InboxManager.getInstance().queryFiles(INBOX_CATEGORIES[position], 1);
        }
        return new ArrayList<>(mFiles[position]);
    }

    /** Reads every category again. */
    public void load() {
        release();
        for (int i = 0; i < TITLES.length; i++) {
            getFiles(i);
        }
    }

    public synchronized void release() {
        for (int i = 0; i < mFiles.length; i++) {
            mFiles[i] = null;
        }
    }
}
