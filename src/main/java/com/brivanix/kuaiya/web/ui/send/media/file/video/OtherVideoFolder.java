/*
 * A File subclass with the fixed path "/ovf" that carries a list of video folders. The list is
 * stored as passed in and is null until the setter is called.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.video;

import java.io.File;
import java.util.ArrayList;

public class OtherVideoFolder extends File {
    private ArrayList<File> mVideoFolderList;

    public OtherVideoFolder() {
        super("/ovf");
    }

    public void setVideoFolderList(ArrayList<File> videoList) {
        mVideoFolderList = videoList;
    }

    public ArrayList<File> getVideoFolderList() {
        return mVideoFolderList;
    }
}
