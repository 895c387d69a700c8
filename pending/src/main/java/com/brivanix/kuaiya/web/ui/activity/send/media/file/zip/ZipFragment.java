/*
 * Shows the zip tab, a list of archive files: either the paths in mMediaList that still exist, or
 * FileListManager's zip list. The list is narrowed by the search key. When an unzip finishes it
 * asks the listener to switch to the unzip tab.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.zip;

import com.brivanix.kuaiya.web.manager.file.FileListManager;
import com.brivanix.kuaiya.web.util.file.FileListUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ZipFragment extends ZipBaseFragment {

	@Override
	protected boolean needRefreshWhenInboxChanged(String path) {
		// Inbox changes trigger a refresh only when the changed path is a zip file.
		return FileListUtil.isZipFile(path);
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mTitleTabView.setLeftButtonSelected(true);
        mTitleTabView.setRightButtonSelected(false);
    }
	
	@Override
	protected void initTitleTabView() {
		super.initTitleTabView();
		mTitleTabView.setLeftButtonSelected(true);
	}
	
	@Override
	public void onRightTab() {
		// Search is cancelled before switching so the zip list is unfiltered on return.
		cancelSearch();
		super.onRightTab();
	}

	@Override
	protected ArrayList<File> getDataList() {
		ArrayList<File> result = new ArrayList<File>();
		// Given paths whose files no longer exist are skipped.
		if (mHasMediaList) {
			for (String path : mMediaList) {
				File file = new File(path);
				if (file.exists()) {
					result.add(file);
				}
			}
		} else {
			result = FileListManager.getZipFileList();
		}

		// Names are matched as case-insensitive substrings, so key "ab" keeps "Lab.zip"; an empty
		// key keeps every file, since each name contains "".
		if (isOnSearchMode()) {
			String key = mSearchView.getSearchKey().toLowerCase(
					Locale.getDefault());
			ArrayList<File> filterDatas = new ArrayList<File>();
			for (File file : result) {
				if (file.getName().toLowerCase(Locale.getDefault())
						.contains(key)) {
					filterDatas.add(file);
				}
			}
			result = filterDatas;
		}
		return result;
	}
	@Override
	protected void onMenuUnzipEnd(boolean success) {
		// The success flag is not checked; the switch to the unzip tab happens either way.
		mListener.switchToUnzip(true);
	}

}
