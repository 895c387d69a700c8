/*
 * Lists zip archives for the zip tab. The source is either the given path list, filtered to paths
 * that still exist in their given order, or the files FileQuery returns. An active search then
 * narrows the list by a lowercase file-name substring. A successful unzip calls the inherited
 * handling and then tells the listener to switch with true. Opening the unzip tab cancels any
 * search first.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.zip;

import com.brivanix.kuaiya.web.manager.file.FileQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ZipFragment extends ZipBaseFragment {

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        this.mTitleTabView.setLeftButtonSelected(true);
        this.mTitleTabView.setRightButtonSelected(false);
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        this.mTitleTabView.setLeftButtonSelected(true);
    }

    @Override
    public void onRightTab() {
        this.cancelSearch();
        super.onRightTab();
    }

    @Override
    protected ArrayList<File> getDataList() {
        ArrayList<File> list = new ArrayList<>();
        // A supplied path list takes priority, and vanished paths are silently skipped.
        if (mHasMediaList) {
            for (String str : mPathList) {
                File file = new File(str);
                if (file.exists()) {
                    list.add(file);
                }
            }
        } else {
            list = FileQuery.getZipFiles();
        }
        if (isOnSearchMode()) {
            // This filters whenever search mode is on. An empty key is contained in every name, so
            // it keeps everything.
            String searchKey = mSearchView.getSearchKey().toLowerCase(Locale.getDefault());
            ArrayList<File> temp = new ArrayList<File>();
            for (final File file : list) {
                String name = file.getName().toLowerCase(Locale.getDefault());
                if (name.contains(searchKey)) {
                    temp.add(file);
                }
            }
            list = temp;
        }
        return list;
    }

    @Override
    protected void onMenuUnzipSuccess() {
        super.onMenuUnzipSuccess();
        // Runs after the inherited success handling, then hands control to the listener with true.
        mListener.onUnzipSwitched(true);
    }
}
