/*
 * One list fragment serves several send types chosen by mSendPos: 3 video, 4 image, 6 document and
 * 8 archive, judged by the FileUtils checks and queries each branch uses. A recorded path list,
 * when present, replaces the query and skips the type filter. Inbox changes refresh only for paths
 * of the active type, and after an unzip only the archive branch reopens the send screen.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.aavadb;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import app.file.scan.MediaQuery;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.ui.activity.send.all.SendListAdapter;
import com.brivanix.kuaiya.web.ui.activity.send.media.BaseSendMediaFragment;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.ws.component.adapter.abslistview.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.file.media.query.MediaFiles;
import com.brivanix.kuaiya.ws.component.file.media.scan.ImageScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SendVadbFragment extends BaseSendMediaFragment<File> {

	@Override
	protected BaseMultiSelectAdapter<File> createAdapter() {
		// Rows are picked by tapping them, as in the other file send lists.
		SendListAdapter adapter = new SendListAdapter(getActivity());
		adapter.setIsEditMode(true);
		return adapter;
	}

	/**
	 * Reopens the send screen on its archive tab at the unzip list.
	 */
	protected void gotoUnzipFragment() {
		Intent intent = new Intent(getActivity(), SendMediaActivity.class);
		intent.putExtra("intent_data_send_pos", 7);
		intent.putExtra("intent_data_goto_unzip", true);
		startActivityForResult(intent, 11);
	}

	protected void onMenuUnzipEnd(boolean unzipSuccess) {
		// Other send types do nothing after an unzip.
		if (mSendPos == 8) {
			gotoUnzipFragment();
		}
	}

	@Override
	protected boolean needRefreshWhenInboxChanged(String changedFilePath) {
		boolean result = false;
		//根据发送类型判断
		switch (mSendPos) {
		case 3:
			result = FileUtils.isVideoPath(changedFilePath);
			break;
		case 4:
			result = FileUtils.isImagePath(changedFilePath);
			break;
		case 6:
			result = FileUtils.isDocumentPath(changedFilePath);
			break;
		case 8:
			result = FileUtils.isArchivePath(changedFilePath);
			break;
		default:
			break;
		}
		// Any mSendPos without a case never triggers a refresh.
		return result;
	}

	@Override
	protected void clickItemInEditMode(AdapterView<?> parent, View view, int position, long id) {
		// A row without a ViewHolder tag is logged and skipped.
		try {
			SendListAdapter.ViewHolder holder = (SendListAdapter.ViewHolder) view.getTag();
			holder.refreshSelectState(mAdapter.getItem(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected ArrayList<File> getDataList() {
		ArrayList<File> dataList = new ArrayList<>();
		// Recorded paths take precedence; files that no longer exist are dropped.
		if (mHasRecordMediaList) {
			for (String path : mRecordMediaList) {
				File file = new File(path);
				if (file.exists()) {
					dataList.add(file);
				}
			}
		} else {
			//根据发送类型获取文件列表
			switch (mSendPos) {
			case 3:
				dataList = MediaFiles.queryVideos(1);
				break;
			case 4:
				dataList = ImageScanner.getSortedImageFiles(1);
				break;
			case 6:
				dataList = MediaQuery.listFilesByType(6);
				break;
			case 8:
				dataList = MediaQuery.listMediaByType(5);
				break;
			// An unknown mSendPos leaves the list empty.
			default:
				break;
			}

			// The image and document results are further passed through filterFilesByType.
			if (mSendPos == 6 || mSendPos == 4) {
				dataList = FileUtils.filterFilesByType(dataList, 0);
			}
		}
		// The search matches on name case-insensitively; an empty key keeps every file, since
		// contains("") is true.
		if (isOnSearchMode()) {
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
		// Only the video branch watches MediaStore's external video content.
		if (mSendPos == 3) {
			registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		}
	}
}
