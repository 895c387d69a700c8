/*
 * Lets the user browse storage and pick files to send, starting from a given media path list, a
 * given folder, the single storage root, or a list of every storage root when there are zero or
 * several. Opening a folder raises mPathDeep and moves mCurrentFolder down, and doBack reverses
 * both. Before each reload, the first visible row and its top offset are saved under the current
 * depth in two SparseIntArrays, and refreshUI restores and then drops them, so a level comes back
 * at its old scroll spot. Bottom button one zips the selection, and buttons two to four forward to
 * the parent's handlers one to three.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.aavadb;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.file.sdcard.SdcardManager;
import com.brivanix.kuaiya.web.manager.file.sdcard.model.SdcardInfo;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileAdapter;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.web.util.file.FileListUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SendAllFragment extends SendFileFragment {

	/**
	 * Depth below the starting list: 0 is the start list, each opened folder adds 1, and doBack
	 * subtracts 1.
	 */
	private int mPathDeep;

	private TextView mPathTextView;

	private ArrayList<File> mSdcardList;

	/**
	 * Folder being listed, which is also the unzip target, the zip output folder and the watched
	 * folder; it is null at depth 0 for media lists and when there is not exactly one storage
	 * root.
	 */
	private File mCurrentFolder;

	/**
	 * Keyed by mPathDeep: the first visible position and that row's top offset, saved before a
	 * reload and consumed in refreshUI.
	 */
	private SparseIntArray mTopArray, mSelectionArray;

	/**
	 * Path of a new zip; when mNeedReselection is set, refreshUI selects this file once and then
	 * clears the path.
	 */
	String mZipFilePath;

	@Override
	protected boolean shareDirectly() {
		return false;
	}

	@Override
	protected boolean needCheckSharedZip() {
		return true;
	}

	@Override
	protected String getUnzipDestFolderPath() {
		return mCurrentFolder.getAbsolutePath();
	}

	@Override
	protected void onMenuUnzipEnd(boolean unzipSuccess) {
		// On success the scroll spot is kept and the folder is reloaded in place; on failure the
		// unzip screen opens.
		if (unzipSuccess) {
			mSelectionArray.put(mPathDeep, mListView.getFirstVisiblePosition());
			mTopArray.put(mPathDeep, mListView.getChildAt(0).getTop());
			refresh();
		} else {
			gotoUnzipFragment();
		}
	}

	@Override
	protected void onMenuOpenFolder(File file) {
		// Repeat taps are dropped while a load runs; the flag is set here, before refresh.
		if (!mIsLoading) {
			mIsLoading = true;
			if (isOnSearchMode()) {
				// Search is cancelled so the new folder is listed unfiltered.
				mSearchView.cancelSearch();
			}
			// Saves the scroll spot of the level being left, for doBack to restore.
			mSelectionArray.put(mPathDeep, mListView.getFirstVisiblePosition());
			mTopArray.put(mPathDeep, mListView.getChildAt(0).getTop());
			mPathDeep++;
			mCurrentFolder = file;
			observerFolder();
			refresh();
		}
	}

	@Override
	protected boolean needRefreshWhenInboxChanged(String changedFilePath) {
		// Refreshes only when the changed file's parent is exactly the listed folder:
		// "/sdcard/a/b.txt" triggers while "/sdcard/a" is listed, but not "/sdcard". A null or
		// empty path, or no folder, gives false.
		if (!TextUtils.isEmpty(changedFilePath) && mCurrentFolder != null) {
			return new File(changedFilePath).getParent().equals(mCurrentFolder.getAbsolutePath());
		}
		return false;
	}

	@Override
	public void onResume() {
		if (!mHasMediaList && !mAdapter.isEmpty()) {
			mSelectionArray.put(mPathDeep, mListView.getFirstVisiblePosition());
			mTopArray.put(mPathDeep, mListView.getChildAt(0).getTop());
		}
		super.onResume();
	}

	@Override
	public void initData() {
		super.initData();
		initSdcardList();
		// Must run after initSdcardList, because it reads the root count.
		initCurrentFolder();
		mSelectionArray = new SparseIntArray();
		mTopArray = new SparseIntArray();
	}

	private void initSdcardList() {
		mSdcardList = new ArrayList<File>();
		ArrayList<SdcardInfo> sdcardList = SdcardManager.getInstance().getSdcardList();
		for (SdcardInfo sdcard : sdcardList) {
			mSdcardList.add(new File(sdcard.path));
		}
	}

	/**
	 * A media list, or zero or several roots, leaves the folder null, so that depth 0 lists the
	 * roots instead.
	 */
	private void initCurrentFolder() {
		if (!mHasMediaList) {
			if (mHasBelongFolder) {
				mCurrentFolder = new File(mBelongFolderPath);
				return;
			} else if (mSdcardList.size() == 1) {
				mCurrentFolder = mSdcardList.get(0);
				return;
			}
		}
		mCurrentFolder = null;
	}

	@Override
	protected void initTopLayout() {
		super.initTopLayout();
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.comm_layout_path, null, false);
		mPathTextView = (TextView) layout.findViewById(R.id.textview_path);
		mTopLayout.addView(layout);
		// Tapping the path bar goes up one level.
		mTopLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doBack();
			}
		});
	}

	@Override
	protected boolean showTopLayout() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = (File) mAdapter.getItem(position);
		String[] children = file.list();
		// A directory is opened only when nothing is selected and it has children; list() is null
		// for files and unreadable folders. Every other tap toggles selection.
		if (mAdapter.getSelectNum() <= 0 && file.isDirectory() && children != null && children.length > 0) {
			onMenuOpenFolder(file);
		} else {
			switchItem(position, view);
		}
	}

	private void switchItem(int position, View view) {
		try {
			mAdapter.switchItem(position);
			// The row is a SwipeMenuLayout whose content view carries the ItemHolder; any failure
			// is logged and the later steps are skipped.
			SendFileAdapter.ItemHolder holder = (SendFileAdapter.ItemHolder) ((SwipeMenuLayout) view).getContentView().getTag();
			holder.refreshSelectState(mAdapter.getItem(position));
			refreshTitleView();
			refreshBottomView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void longClickItemInEditMode(final int position) {
		showMenuDialog(position, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int adapterPosition, long id) {
				File file = getMenuFile(position);
				// These indexes follow getMenuDialogTextList: with a media list, 1–4 share, send,
				// Bluetooth-send and delete; otherwise 1 opens, 2 zips this one file, and 3–6
				// share, send, Bluetooth-send and delete.
				switch (adapterPosition) {
				case 0:
					menuDetail(file);
					break;
				case 1:
					if (mHasMediaList) {
						menuShare(file);
					} else {
						menuOpen(file);
					}
					break;
				case 2:
					if (mHasMediaList) {
						menuSend(file);
					} else {
						ArrayList<File> arrayList = new ArrayList<>(1);
						arrayList.add(file);
						zipFile(arrayList, true);
					}
					break;
				case 3:
					if (mHasMediaList) {
						menuBluetoothSend(file);
					} else {
						menuShare(file);
					}
					break;
				case 4:
					if (mHasMediaList) {
						menuDelete(file);
					} else {
						menuSend(file);
					}
					break;
				case 5:
					menuBluetoothSend(file);
					break;
				case 6:
					menuDelete(file);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected ArrayList<Integer> getMenuDialogTextList(int position) {
		ArrayList<Integer> menuDialogTextList = super.getMenuDialogTextList(position);
		// These index shifts must match the switch in longClickItemInEditMode.
		if (mHasMediaList) {
			menuDialogTextList.remove(1);//remove open file
		}
		if (!mHasMediaList) {
			menuDialogTextList.add(2, R.string.comm_zip_file);
		}
		return menuDialogTextList;
	}

	@Override
	protected void initBottomView() {
		super.initBottomView();
		mBottomView.setWhiteButton(1, R.string.comm_zip_file);
		mBottomView.setWhiteButton(2, R.string.comm_share);
		mBottomView.setBlueButton(3, R.string.comm_send);
		mBottomView.setRedButton(4, R.string.comm_delete);
		if (mHasMediaList) {
			mBottomView.hideButton(1);
		}
	}

	@Override
	public void onBottomOneClick() {
		ArrayList<File> selectItems = mAdapter.getSelectItems();
		zipFile(selectItems, false);
	}

	final void zipFile(ArrayList<File> sourceFileList, final boolean inMenuDialog) {
		// The archive is named after the single source, else after the current folder: three files
		// in "/sdcard/Music" give "Music". It is written into mCurrentFolder.
		String fileName = sourceFileList.size() == 1 ? FileListUtil.getBaseName(sourceFileList.get(0)) : mCurrentFolder.getName();
		if (FileListUtil.needAuthSdcard(mCurrentFolder)) {
			tipAuthSdcard();
		} else {
			getZipFileManager().zipFiles(getActivity(), sourceFileList, mCurrentFolder.getAbsolutePath(), fileName, new ZipFileCallback(this, inMenuDialog));
		}
	}

	@Override
	public void onBottomTwoClick() {
		// Slot one is taken by zip here, so buttons two and three map to the parent's one and two.
		super.onBottomOneClick();
	}

	@Override
	public void onBottomThreeClick() {
		super.onBottomTwoClick();
	}

	@Override
	public void onBottomFourClick() {
		// Saves the scroll spot before the parent's delete handler runs.
		if (!mAdapter.isEmpty()) {
			mSelectionArray.put(mPathDeep, mListView.getFirstVisiblePosition());
			mTopArray.put(mPathDeep, mListView.getChildAt(0).getTop());
		}
		super.onBottomThreeClick();
	}

	@Override
	protected boolean showEmptyView() {
		return mHasMediaList;
	}

	@Override
	protected SendFileAdapter createAdapter() {
		SendFileAdapter adapter = super.createAdapter();
		adapter.setOnSendListAdapter(new SendListAdapterListener(this));
		return adapter;
	}

	private SendFileAdapter getSendListAdapter() {
		return (SendFileAdapter) mAdapter;
	}

	@Override
	protected void initListViewSwipeMenu() {
		if (!mHasMediaList) {
			super.initListViewSwipeMenu();
		} else {
			mListView.setMenuCreator(new MediaListMenuCreator(this));
			mListView.setOnMenuItemClickListener(new MediaListMenuItemClickListener(this));
		}
	}

	@Override
	protected ArrayList<File> getDataList() {
		// The multi-root flag is reset on each call and set only when depth 0 lists the roots.
		getSendListAdapter().setIsMultiSdcardRoot(false);
		ArrayList<File> datalist = new ArrayList<>();
		if (mPathDeep == 0) {
			if (mHasMediaList) {
				for (String path : mMediaList) {
					File file = new File(path);
					if (file.exists()) {
						datalist.add(file);
					}
				}
			} else if (mHasBelongFolder) {
				datalist = FileListUtil.listFolder(mBelongFolderPath);
			} else {
				if (mSdcardList.size() != 1) {
					getSendListAdapter().setIsMultiSdcardRoot(true);
					datalist.addAll(mSdcardList);
				} else {
					datalist = FileListUtil.listFiles(mCurrentFolder, 0);
				}
			}
		} else {
			datalist = FileListUtil.listFiles(mCurrentFolder, 0);
		}
		// The search is a case-insensitive name substring match under the default locale; an empty
		// key keeps everything.
		if (isOnSearchMode()) {
			String key = mSearchView.getSearchKey().toLowerCase(Locale.getDefault());
			if (!TextUtils.isEmpty(key)) {
				ArrayList<File> searchList = new ArrayList<>();
				for (File file : datalist) {
					String name = file.getName().toLowerCase(Locale.getDefault());
					if (name.contains(key)) {
						searchList.add(file);
					}
				}
				datalist = searchList;
			}
		}
		return datalist;
	}

	@Override
	protected void refreshUI(boolean wasEdit, boolean firstTime) {
		boolean reselection = false;
		// A pending zip path sets mCurrentPosition before super refreshes, and the saved scroll is
		// then skipped.
		if (mNeedReselection && mZipFilePath != null) {
			mCurrentPosition = mAdapter.getDataPos(new File(mZipFilePath));
			mZipFilePath = null;
			reselection = true;
		}

		super.refreshUI(wasEdit, firstTime);

		if (mPathDeep == 0) {
			if (mHasMediaList) {
				mTopLayout.setVisibility(View.GONE);
				showSearchView(!mAdapter.isEmpty());
			} else if (mHasBelongFolder) {
				mPathTextView.setText(mCurrentFolder.getAbsolutePath());
				mTopLayout.setVisibility(View.VISIBLE);
				showSearchView(!mAdapter.isEmpty());
			} else {
				if (mSdcardList.size() != 1) { //多个sdcard时显示所有sdcard，同时隐藏路径
					mTopLayout.setVisibility(View.GONE);
					showSearchView(false);
				} else {
					mTopLayout.setVisibility(View.VISIBLE);
					mPathTextView.setText(mCurrentFolder.getAbsolutePath());
					showSearchView(true);
				}
			}
		} else {
			mTopLayout.setVisibility(View.VISIBLE);
			mPathTextView.setText(mCurrentFolder.getAbsolutePath());
			showSearchView(true);
		}
		if (!reselection) {
			// SparseIntArray.get returns 0 for a missing depth, so a level with no saved spot
			// opens at the top.
			mListView.setSelectionFromTop(mSelectionArray.get(mPathDeep), mTopArray.get(mPathDeep));
		}

		// Dropping the entries makes each save apply to only one reload.
		mSelectionArray.delete(mPathDeep);
		mTopArray.delete(mPathDeep);
	}

	@Override
	protected boolean doBack() {
		// Returns false at depth 0 so the caller handles back.
		if (mPathDeep == 0) {
			return false;
		} else {
			mPathDeep--;
			if (mPathDeep == 0) {
				// Depth 0 restores the start folder rather than the parent: with several roots,
				// leaving a root at depth 1 resets the folder to null instead of going to that
				// root's parent.
				initCurrentFolder();
			} else {
				mCurrentFolder = mCurrentFolder.getParentFile();
			}
			observerFolder();
			if (isOnSearchMode()) {
				mSearchView.cancelSearch();
			}
			refresh();
			return true;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		observerFolder();
	}

	private void observerFolder() {
		if (mCurrentFolder != null) {
			observerFolder(mCurrentFolder.getAbsolutePath());
		}
	}

	@Override
	protected void onObserverFileChanged(boolean refresh, String changedFilePath) {
		if (!mAdapter.isEmpty()) {
			mSelectionArray.put(mPathDeep, mListView.getFirstVisiblePosition());
			mTopArray.put(mPathDeep, mListView.getChildAt(0).getTop());
		}
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mSdcardList != null) {
			mSdcardList.clear();
			mSdcardList = null;
		}
		mSelectionArray.clear();
		mSelectionArray = null;
		mTopArray.clear();
		mTopArray = null;
	}

}
