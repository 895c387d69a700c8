/*
 * Lists audio to send, either by wrapping each existing path of a given list as a DmAudio or by
 * loading from FileListManager. An active search filters by title, artist or album. Once the view
 * exists, it observes external audio in MediaStore, and it refreshes on inbox changes only for
 * audio paths.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.aavadb;

import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.file.FileListManager;
import com.brivanix.kuaiya.web.manager.file.media.DmAudio;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileAdapter;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.web.util.file.FileListUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SendAudioFragment extends SendFileFragment {

	@Override
	protected int getSearchViewHint() {
		return R.string.sendmedia_searchhint_audio;
	}

	@Override
	protected boolean needRefreshWhenInboxChanged(String changedFilePath) {
		return FileListUtil.isAudioFile(changedFilePath);
	}

	@Override
	protected void clickItemInEditMode(AdapterView<?> parent, View view, int position, long id) {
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
					// Wrapping as DmAudio gives search access to title, artist and album.
					DmAudio audio = DmAudio.fromFile(file);
					dataList.add(audio);
				}
			}
		} else {
			dataList = FileListManager.getAudioList(0);
		}
		if (mSearchView.isOnSearchMode()) {
			String key = mSearchView.getSearchKey().toLowerCase(Locale.getDefault());
			ArrayList<File> list = new ArrayList<File>();
			for (DmAudio file : (ArrayList<DmAudio>) (ArrayList) dataList) {
				boolean contains = false;
				// An empty title falls back to the file name; artist and then album are checked
				// only when no earlier field matched. The key "live" keeps a track whose album is
				// "Live Set" even if its title differs.
				String name = file.title.toLowerCase(Locale.getDefault());
				if (TextUtils.isEmpty(name)) {
					name = new File(file.path).getName().toLowerCase(Locale.getDefault());
				}
				contains = name.contains(key);
				if (!contains) {
					String artist = file.artist.toLowerCase(Locale.getDefault());
					contains = artist.contains(key);
					if (!contains) {
						String album = file.album.toLowerCase(Locale.getDefault());
						contains = album.contains(key);
					}
				}
				if (contains) {
					list.add(file);
				}
			}
			// Both branches return a new list.
			return new ArrayList<File>(list);
		} else {
			return new ArrayList<File>(dataList);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
	}
}
