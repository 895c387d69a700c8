package com.brivanix.kuaiya.web.ui.activity.send.media.file.aavadb;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.brivanix.kuaiya.web.manager.file.FileListManager;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileAdapter;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.web.util.file.FileListUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists one file kind chosen by mSendPos: 3 videos, 4 pictures, 6 documents, 8 archives. Any other
 * value gives an empty list.
 */
public class SendVadbFragment extends SendFileFragment {

	@Override
	protected void onMenuUnzipEnd(boolean unzipSuccess) {
		// Only the archive list moves to the unzip screen; other lists ignore the result.
		if (mSendPos == 8) {
			gotoUnzipFragment();
		}
	}

	@Override
	protected boolean needRefreshWhenInboxChanged(String changedFilePath) {
		// Any other mSendPos never refreshes on inbox changes.
		boolean result = false;
		//根据发送类型判断
		switch (mSendPos) {
		case 3:
			result = FileListUtil.isVideoFile(changedFilePath);
			break;
		case 4:
			result = FileListUtil.isPictureFile(changedFilePath);
			break;
		case 6:
			result = FileListUtil.isDocFile(changedFilePath);
			break;
		case 8:
			result = FileListUtil.isZipFile(changedFilePath);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	protected void clickItemInEditMode(AdapterView<?> parent, View view, int position, long id) {
		// A row that is not a SwipeMenuLayout with an ItemHolder tag is logged and skipped.
		try {
			SendFileAdapter.ItemHolder holder = (SendFileAdapter.ItemHolder) ((SwipeMenuLayout) view).getContentView().getTag();
			holder.refreshSelectState(mAdapter.getItem(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected ArrayList<File> getDataList() {
		ArrayList<File> dataList = new ArrayList<>();
		if (mHasMediaList) {
			for (String path : mMediaList) {
				File file = new File(path);
				if (file.exists()) {
					dataList.add(file);
				}
			}
		} else {
			//根据发送类型获取文件列表
			switch (mSendPos) {
			case 3:
				dataList = FileListManager.getVideoList();
				break;
			case 4:
				dataList = FileListManager.getPictureList();
				break;
			case 6:
				dataList = FileListManager.getDocList();
				break;
			case 8:
				dataList = FileListManager.getZipList();
				break;
			default:
				break;
			}

			// Only the document and picture lists pass through filterFileList.
			if (mSendPos == 6 || mSendPos == 4) {
				dataList = FileListUtil.filterFileList(dataList, 0);
			}
		}
		if (isOnSearchMode()) {
			// There is no empty-key check here, but an empty key matches every name, so the full
			// list comes back.
			String key = mSearchView.getSearchKey().toLowerCase(Locale.getDefault());
			ArrayList<File> list = new ArrayList<File>();
			for (File file : dataList) {
				String name = file.getName().toLowerCase(Locale.getDefault());
				if (name.contains(key)) {
					list.add(file);
				}
			}
			return list;
		} else {
			return dataList;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only the video list registers a media store observer.
		if (mSendPos == 3) {
			registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		}
	}
}
