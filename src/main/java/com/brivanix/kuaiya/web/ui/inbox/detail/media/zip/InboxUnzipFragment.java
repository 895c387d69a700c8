/*
 * Shows the files under the folder that the unzip view model tracks, and lets the user go down
 * into folders by tapping them and back up with the path bar or the back key. The view model owns
 * the current path and depth. The fragment keeps only rootPath, the parent of the first folder
 * entered, so the path bar can show the part below it. Before it enters a folder or reloads after
 * a cleared selection, it saves the scroll place under the current depth, and updateUiState
 * restores it once that depth shows again. After a zip result or an incoming path, pendingPath and
 * the adapter tag path are set and the list reloads.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.media.zip;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.ui.inbox.detail.media.InboxMediaAdapter;

import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;
import lib.common.support.module.feature.stats.EventTracker;
import lib.android.kit.core.feature.zip.ZipInfo;
import com.brivanix.kuaiya.ws.component.zip.ZipListener;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import lib.common.base.kit.util.view.TextViewUtil;

import java.io.File;
import java.util.ArrayList;

public class InboxUnzipFragment extends InboxZipBaseFragment {

	private TextView pathView;
	private InboxUnzipViewModel unzipViewModel;

	// 最底层文件夹路径
	private String rootPath = null;

	/**
	 * First visible adapter position for each folder depth, saved by saveScrollPosition and
	 * deleted once updateUiState has used it.
	 */
	private SparseIntArray scrollPositions = new SparseIntArray();
	/**
	 * Pixel top of the first child view for each depth, kept apart because only a laid-out child
	 * gives an offset.
	 */
	private SparseIntArray scrollOffsets = new SparseIntArray();

	@Override
	protected void onActionViewCreated() {
		super.onActionViewCreated();
		// Action codes for the more list, in this order; onActionClick handles 5 here and passes
		// the rest to the base class.
		ArrayList<Integer> actions = new ArrayList<>();
		actions.add(2);
		actions.add(5);
		actions.add(3);
		actionView.setMoreActionList(actions);
	}

	@Override
	protected void initTitleTabView() {
		super.initTitleTabView();
		titleTabView.selectRightButton();
	}

	/**
	 * The top layout holds the path bar; a tap on it goes up one folder.
	 */
	@Override
	protected boolean isTopLayoutEnabled() {
		return true;
	}

	@Override
	protected void initTopLayout() {
		super.initTopLayout();
		// Inflated with attachToRoot false and then added by hand; the listener sits on topLayout,
		// so a tap anywhere on the bar goes up one folder.
		FrameLayout headerView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(2131427446, topLayout, false);
		pathView = (TextView) headerView.findViewById(2131231226);
		topLayout.addView(headerView);
		topLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToParentFolder();
			}
		});
	}

	protected boolean isSelectable() {
		return true;
	}

	@Override
	protected boolean isForceDelete() {
		return false;
	}

	/**
	 * Called after each deep path is put in pathView so a long path is cut at the end; the root
	 * label "/" is set without it.
	 */
	private void ellipsizePathLabel() {
		TextViewUtil.ellipsize(pathView, 3, TextUtils.TruncateAt.END);
	}

	@Override
	protected void initViewModel() {
		// The view model is scoped to the activity, so the factory runs only when the activity has
		// no InboxUnzipViewModel yet; otherwise the existing one is returned and this vmInfo goes
		// unused. The start path is vmInfo's own rootPath, not the fragment field.
		final InboxUnzipVmInfo vmInfo = new InboxUnzipVmInfo();
		vmInfo.setMaxCount(200);
		vmInfo.path = vmInfo.rootPath;
		vmInfo.sortType = sortMode;
		unzipViewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
			@Override
			public <T extends ViewModel> T create(Class<T> modelClass) {
				return (T) new InboxUnzipViewModel(vmInfo);
			}
		}).get(InboxUnzipViewModel.class);
		// With the fragment as lifecycle owner, each list the view model posts reaches setItems
		// only while the fragment is started.
		unzipViewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {

			@Override
			public void onChanged(ArrayList<File> files) {
				InboxUnzipFragment.this.setItems(files);
			}
		});
	}

	@Override
	protected void updateUiState(boolean lastEmpty, boolean empty) {
		super.updateUiState(lastEmpty, empty);
		// Skipped while hasPendingPath is set. The post waits to restore until the list has laid
		// out the new items.
		if (!hasPendingPath) {
			// restore the scroll position saved for the current folder depth
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					try {
						int depth = getPathDeep();
						int pos = scrollPositions.get(depth, -1);
						int offset = scrollOffsets.get(depth);
						// Restores only when a position and an offset were saved. A first row
						// scrolled partly off the top saves a negative offset.
						if (pos >= 0 && scrollOffsets.indexOfKey(depth) >= 0) {
							// Example: leaving depth 1 saved position 12 and offset -30, so coming
							// back to depth 1 puts row 12 thirty pixels above the top. Both values
							// are deleted afterwards, so each save restores at most once.
							getLinearLayoutManager().scrollToPositionWithOffset(pos, offset);
						}
						scrollPositions.delete(depth);
						scrollOffsets.delete(depth);
					} catch (Exception | Error e) {
						e.printStackTrace();
					}

				}
			});
		}
		// Below the root the search box and path bar always show. At the root an empty list hides
		// both unless a search is active, so the query can still be changed; the label goes back
		// to "/".
		int pathDeep = getPathDeep();
		if (pathDeep != 0) {
			searchView.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.VISIBLE);
		} else {
			if (empty) {
				if (!isSearchMode()) {
					searchView.setVisibility(View.GONE);
					topLayout.setVisibility(View.GONE);
				} else {
					searchView.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.VISIBLE);
				}
			} else {
				topLayout.setVisibility(View.VISIBLE);
			}
			pathView.setText("/");
		}
	}

	@Override
	protected ArrayList getMenuItems(Object item) {
		return getFileActions((File) item);
	}

	/**
	 * While editing, the bar takes no taps, so the folder can't change under a selection, and it
	 * loses its pressable background.
	 */
	private void setPathBarEnabled(boolean enabled) {
		topLayout.setClickable(enabled);
		if (enabled) {
			topLayout.setBackgroundResource(2131165283);
		} else {
			topLayout.setBackgroundColor(ResourceUtil.getColor(2131034164));
		}
	}

	@Override
	public void onStartEdit() {
		super.onStartEdit();
		setPathBarEnabled(false);
	}

	@Override
	public void onCancelEdit() {
		super.onCancelEdit();
		setPathBarEnabled(true);
	}

	@Override
	protected SelectableAdapter<File> createAdapter() {
		// The cast needs the base adapter to be an InboxMediaAdapter; pendingPath becomes its tag
		// path.
		InboxMediaAdapter adapter = (InboxMediaAdapter) super.createAdapter();
		adapter.setTagPath(pendingPath);
		return adapter;
	}

	@Override
	protected void onSelectionCleared() {
		// Saved first so that after the reload started by refresh, updateUiState can return to the
		// same row.
		saveScrollPosition();
		unzipViewModel.refresh();
	}

	@Override
	protected boolean shouldUpdateIndex() {
		return false;
	}

	/**
	 * Both values go under the current depth. With no child view only the position is saved, and
	 * updateUiState then restores nothing. Any exception or error is printed, and whatever was
	 * already put stays.
	 */
	private void saveScrollPosition() {
		try {
			int pos = getLinearLayoutManager().findFirstVisibleItemPosition();
			scrollPositions.put(getPathDeep(), pos);
			View firstView = recyclerView.getChildAt(0);
			if (firstView != null) {
				int top = firstView.getTop();
				scrollOffsets.put(getPathDeep(), top);
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
		}

	}

	protected boolean isAtRoot() {
		return getPathDeep() == 0;
	}

	@Override
	protected String getUnzipDestFolderPath() {
		// At the root the base class picks the destination; below it the current folder is used.
		if (getPathDeep() == 0) {
			return super.getUnzipDestFolderPath();
		}
		return getPath();
	}

	@Override
	protected boolean onBackPressedFirst() {
		// Below the root the press is consumed and handled by goToParentFolder. Only at the root
		// does the base class see it.
		if (getPathDeep() > 0) {
			goToParentFolder();
			return true;
		} else {
			return super.onBackPressedFirst();
		}
	}

	@Override
	protected void applySortMode(int type) {
		super.applySortMode(type);
		// toFileType gets sortMode here: 0 maps to 0 and any other value maps to 1.
		unzipViewModel.setFileType(toFileType(sortMode));
	}

	private int toFileType(int sortMode) {
		int fileType = 0;
		if (sortMode == 0) {
			fileType = 0;
		} else {
			fileType = 1;
		}
		return fileType;
	}

	@Override
	protected int getShareFileType() {
		return 0;
	}

	@Override
	protected ArrayList<String> getFileActions(File file) {
		// Folders gain a "zip" entry just after "share"; when "share" is absent, indexOf gives -1
		// and "zip" goes first.
		ArrayList<String> actions = super.getFileActions(file);
		if (file != null && file.isDirectory()) {
			actions.add(actions.indexOf("share") + 1, "zip");
		}
		return actions;
	}

	@Override
	protected void unzipFile(File file) {
		// Only result code 0 opens the returned path through openUnzippedFolder; other codes are
		// dropped.
		unzipViewModel.zipFile(getActivity(), file, getUnzipDestFolderPath(), new ZipListener() {
			@Override
			public void onResult(int code, String path) {
				if (code == 0) {
					openUnzippedFolder(path);
				}
			}
		});
	}

	/**
	 * Action 5 (zip) comes from the more list; the others go to the base.
	 */
	@Override
	public void onActionClick(int action) {
		if (action == 5) {
			unzipSelected();
		} else {
			super.onActionClick(action);
		}
	}

	@Override
	protected void onZip(Object data) {
		unzipSingleFile((File) data);
	}

	protected void unzipSelected() {
		// The selection is copied into a new list before it goes to unzipFiles.
		ArrayList<File> files = new ArrayList<>(adapter.getSelectedList());
		unzipFiles(files, false);
		EventTracker.onEvent("inboxdetail_unzip_multizip");
	}

	protected void unzipSingleFile(File file) {
		ArrayList<File> files = new ArrayList<>(1);
		files.add(file);
		unzipFiles(files, true);
		EventTracker.onEvent("inboxdetail_unzip_singlezip");
	}

	/**
	 * Builds a ZipInfo for zipInfo. For the name, one file gives its name without extension;
	 * several files give the current folder's name, or the first file's name when getPath returns
	 * null. The destination is the current path, else the first file's parent. Example: a.txt and
	 * b.txt in /s/docs give zipName "docs" in /s/docs. A null list does nothing.
	 */
	private void unzipFiles(final ArrayList<File> files, final boolean single) {
		if (files == null) {
			return;
		}
		String curPath = getPath();
		try {
			String zipName;
			if (files.size() == 1) {
				zipName = FileUtils.getNameWithoutExtension(files.get(0));
			} else if (curPath != null) {
				zipName = new File(curPath).getName();
			} else {
				zipName = FileUtils.getNameWithoutExtension(files.get(0));
			}
			String destPath = curPath == null ? files.get(0).getParent() : curPath;
			ZipInfo bean = new ZipInfo();
			bean.files = files;
			bean.destFolderPath = destPath;
			bean.zipName = zipName;
			unzipViewModel.zipInfo(getActivity(), bean, new ZipListener() {
				@Override
				public void onResult(int code, String path) {
					// On code 0 a multi-file zip also leaves edit mode; in both cases the result
					// path becomes pendingPath and the list reloads to show it.
					if (code == 0) {
						if (!single) {
							editView.doCancelEdit();
						}
						pendingPath = path;
						setAdapterTagPath(path);
						unzipViewModel.refresh();
					}
				}
			});
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void openUnzippedFolder(String path) {
		pendingPath = path;
		setAdapterTagPath(path);
		unzipViewModel.refresh();
	}

	public void setUnzipSuccess(final String path) {
		// rootPath is cleared because resetToRoot sends the view model back to depth 0.
		rootPath = null;
		pendingPath = path;
		setAdapterTagPath(path);
		// May run before initViewModel has created the view model.
		if (unzipViewModel != null) {
			unzipViewModel.resetToRoot();
		}
	}

	/**
	 * The folder list is stale. It reloads now if the view model exists; otherwise the first load
	 * brings it.
	 */
	public void markDataChanged() {
		if (unzipViewModel != null) {
			unzipViewModel.refresh();
		}
	}

	private String getPath() {
		return unzipViewModel.getPath();
	}

	private int getPathDeep() {
		return unzipViewModel.getDepth();
	}

	@Override
	protected void onFolderItemClicked(int pos, File file) {
		// Only folders whose list() is non-null and non-empty are entered; a tap on an empty or
		// unreadable folder does nothing.
		String[] list = file.list();
		if (list != null && list.length > 0) {
			saveScrollPosition();
			if (getPathDeep() == 0) {
				// At depth 0 rootPath becomes the tapped folder's parent. Example: tapping
				// /s/out/pics sets rootPath to /s/out, so if getPath then gives /s/out/pics the
				// bar shows "/pics".
				rootPath = file.getParentFile().getAbsolutePath();
			}
			unzipViewModel.enterDirectory(file.getAbsolutePath());
			String path = getPath().substring(rootPath.length());
			pathView.setText(path);
			ellipsizePathLabel();
			if (isSearchMode()) {
				searchView.cancelSearch();
			}

		}
	}

	private void goToParentFolder() {
		if (isSearchMode()) {
			searchView.cancelSearch();
		}
		// Depth is read again after exitDirectory: back at 0, the root is forgotten and "/" shown;
		// otherwise the path below rootPath is shown.
		unzipViewModel.exitDirectory();
		if (this.getPathDeep() == 0) {
			rootPath = null;
			pathView.setText("/");
		} else {
			String path = getPath();
			pathView.setText(path.substring(rootPath.length()));
			ellipsizePathLabel();
		}
	}

	/**
	 * The folder list comes from the unzip view model, not the inbox one.
	 */
	@Override
	protected void loadData() {
		// The first call builds the view model, whose observer then delivers the list; later calls
		// reload it.
		if (unzipViewModel == null) {
			initViewModel();
		} else {
			unzipViewModel.refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		sendFlag = true;
	}

	@Override
	public void onPause() {
		sendFlag = true;
		super.onPause();
	}

	@Override
	public void parseIntent() {
		super.parseIntent();
		Activity activity = getActivity();
		if (activity != null) {
			Intent intent = activity.getIntent();
			// An unzipped path passed in the intent becomes pendingPath, which createAdapter hands
			// to the adapter as its tag path.
			if (intent != null && intent.hasExtra("intent_data_unziped_path")) {
				pendingPath = intent.getStringExtra("intent_data_unziped_path");
			}
		}
	}

	@Override
	protected int getListFooterType() {
		return 1;
	}

	@Override
	protected void onEmptyViewCreated() {
		String path = getResString(2131558535);
		// The resource string is a format with one slot, filled with the first string.
		String title = String.format(ResourceUtil.getString(2131558585), path);
		String more = getResString(2131558690);
		bindHeader(2131165604, title, more);
	}

	@Override
	public int getTitleLeftId() {

		return 2131558695;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scrollPositions != null) {
			scrollPositions.clear();
			scrollPositions = null;
		}
		if (scrollOffsets != null) {
			scrollOffsets.clear();
			scrollOffsets = null;
		}
	}

	@Override
	public void onVisibilityChanged(boolean selected) {
		super.onVisibilityChanged(selected);
		if (titleTabView != null) {
			titleTabView.selectRightButton();
		}
	}

	@Override
	protected void onShared(String path) {
		pendingPath = path;
		setAdapterTagPath(path);
	}

	@Override
	protected int getUpdateThrottle() {
		return 200;
	}

	@Override
	protected void onSearchKeyChanged(String searchKey) {
		super.onSearchKeyChanged(searchKey);
		unzipViewModel.setSearchKey(searchKey);
	}
}
