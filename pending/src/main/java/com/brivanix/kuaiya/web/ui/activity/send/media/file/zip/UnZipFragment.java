/*
 * Shows the unzip tab, a browser over the unzip folder that can step down into extracted folders
 * and back up again. Navigation state is the depth in mPathDeep, the open folder in mCurrentPath
 * and the extraction root in mZipFileRootPath. onMenuOpenFolder goes down a level, and
 * clickPathLayout (from the path bar or doBack) goes up one. Each step then calls refresh, which
 * reads getDataList and ends in refreshEnd. The list's scroll position is saved per depth before
 * leaving a level and restored once in refreshEnd, and mIsUnzipSuccess makes the next refresh
 * return to the root.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.zip;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.PathManager;
import com.brivanix.kuaiya.web.ui.activity.inbox.manager.InboxRecordManager;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileAdapter;
import com.brivanix.kuaiya.web.util.file.FileListUtil;
import com.brivanix.kuaiya.web.util.text.FooterTextFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class UnZipFragment extends ZipBaseFragment{

	/**
	 * Zero means the unzip folder itself, and each opened subfolder adds one; mCurrentPath and
	 * mZipFileRootPath are null at zero.
	 */
	private int mPathDeep;
    private String mCurrentPath;
    /**
     * Parent of the first folder opened from the root; its length is cut from mCurrentPath for the
     * path bar, so root "/u" and current "/u/a/b" show "/a/b".
     */
    private String mZipFileRootPath;
    /**
     * Read by getDataList and cleared in refreshEnd; while true, the next refresh resets
     * navigation to the root.
     */
    public boolean mIsUnzipSuccess;

    private TextView mPathTextView;

    /**
     * Both arrays are keyed by depth: this one holds the first child's pixel offset,
     * mSelectionArray the first visible position.
     */
    private SparseIntArray mTopArray;
    private SparseIntArray mSelectionArray;
	public UnZipFragment() {
		mPathDeep = 0;
        mCurrentPath = null;
        mZipFileRootPath = null;
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The unzip tab is marked selected whether the fragment is being hidden or shown.
        mTitleTabView.setLeftButtonSelected(false);
        mTitleTabView.setRightButtonSelected(true);
    }
    @Override
    public void onPause() {
        super.onPause();
        saveListViewPos();
    }
	@Override
	protected int getSendPosForSend() {
		return 0;
	}

    @Override
    protected boolean shareDirectly() {
        return false;
    }
	@Override
	protected void initTitleTabView() {
		super.initTitleTabView();
		mTitleTabView.setRightButtonSelected(true);
	}
	@Override
	public void onLeftTab() {
		cancelSearch();
		super.onLeftTab();
	}
	@Override
	protected boolean showTopLayout() {
		return true;
	}

    /**
     * 空列表时，目录布局应该显示。
     */
    @Override
    protected boolean hideTopLayoutWhenEmpty() {
        return false;
    }

	@Override
	protected void initTopLayout() {
		super.initTopLayout();
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.comm_layout_path, null, false);
		mPathTextView = (TextView) layout.findViewById(R.id.textview_path);
		mTopLayout.addView(layout);
		mTopLayout.setOnClickListener(new TopLayoutClickListener(this));
	}

    /**
     * Moves up one level. Example: depth 2 at "/u/a/b" becomes depth 1 at "/u/a" with bar "/a";
     * reaching zero clears both paths and watches the unzip folder again. No position is saved
     * here, so the level left behind restores nothing later.
     */
    final void clickPathLayout() {
		if (mPathDeep == 0) {
			return;
		}
		// Search is cancelled before switching folders so the old key does not filter the new
		// listing.
		if (isOnSearchMode()) {
			mSearchView.cancelSearch();
		}
		mPathDeep--;
		if (mPathDeep == 0) {
			mCurrentPath = null;
			mZipFileRootPath = null;
			mPathTextView.setText("/");
			observerFolder(PathManager.getInstance().getUnzipFolderPath());
		} else {
			File file = new File(mCurrentPath);
			mCurrentPath = file.getParentFile().getAbsolutePath();
			mPathTextView.setText(mCurrentPath.substring(mZipFileRootPath.length()));
			observerFolder(mCurrentPath);
		}
		refresh();
	}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 文件夹直接打开
        if (mAdapter.getSelectNum() <= 0) {
            File file = (File) mAdapter.getItem(position);
            if (file.isDirectory()) {
                String[] list = file.list();
                if (list != null && list.length > 0) {
                    onMenuOpenFolder(file);
                } else {
                    super.onItemClick(parent, view, position, id);
                }
            } else {
                super.onItemClick(parent, view, position, id);
            }
        } else {
            super.onItemClick(parent, view, position, id);
        }

    }
    /**
     * Uses the current depth as key, so it must run before mPathDeep changes, as onMenuOpenFolder
     * does.
     */
    private void saveListViewPos() {
        if (mSelectionArray == null) {
            mSelectionArray = new SparseIntArray();
        }
        mSelectionArray.put(mPathDeep, mListView.getFirstVisiblePosition());
        if (mTopArray == null) {
            mTopArray = new SparseIntArray();
        }
        View firstChild = mListView.getChildAt(0);
        // Zero when the list shows no rows.
        mTopArray.put(mPathDeep, firstChild == null ? 0 : firstChild.getTop());
    }
    @Override
    protected void onMenuOpenFolder(File file) {
        // Opens are ignored while a load is in progress, and this one is marked as started.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        // Only the first step down from the root fixes the root, as the opened folder's parent.
        if (mPathDeep == 0) {
            mZipFileRootPath = file.getParentFile().getAbsolutePath();
        }
        mCurrentPath = file.getAbsolutePath();
        observerFolder(mCurrentPath);
        saveListViewPos();
		mPathDeep++;
		mPathTextView.setText(mCurrentPath.substring(mZipFileRootPath.length()));
		if (isOnSearchMode()) {
			mSearchView.cancelSearch();
		}
		refresh();
	}
    @Override
    protected String getUnzipDestFolderPath(){
    	// Extraction goes to the base class's folder at the root, otherwise into the folder being
    	// viewed.
    	return mPathDeep == 0 ? super.getUnzipDestFolderPath() : mCurrentPath;
    }
    /**
     * 解压到当前目录，刷新
     */
    @Override
    protected void onMenuUnzipEnd(boolean success) {
        refresh();
    }

    @Override
    public String getFooterText() {

        // Footer text is built from the adapter's item count with format constant 16.
        return FooterTextFormatter.format(16, getAdapter().getCount());
    }

    @Override
    protected String getDeleteTip() {
        return getString(R.string.comm_file);
    }

    @Override
    protected void onBottomDeleteEnd() {
        super.onBottomDeleteEnd();
        // Inside a subfolder the path bar and search stay visible after deleting everything, so
        // the user can still go up. At the root they hide only when the list is empty and no
        // search is active.
        if (mPathDeep != 0) {
            // unzip当前目录下的解压缩文件删完后，路径栏仍然出现
            mSearchView.setVisibility(View.VISIBLE);
            mTopLayout.setVisibility(View.VISIBLE);
            onHideEmptyView();
        } else if (mAdapter.isEmpty() && !isOnSearchMode()) {
            mSearchView.setVisibility(View.GONE);
            mTopLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean needDeleteThumbCache() {
        return true;
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        if (!mHasMediaList) {
            mEmptyView.setDesc(R.string.unzip_empty_desc);
        }
    }

	@Override
	protected int getEmptyIconId() {
		return R.drawable.ic_comm_folder_grey;
	}

	@Override
	protected int getEmptyTitleId() {
		return R.string.comm_file;
	}

	@Override
	protected boolean showEmptyView() {
		// Only the root shows the empty view; empty subfolders keep the path bar instead.
		return mPathDeep == 0;
	}

    @Override
    protected void initAdapter() {
        super.initAdapter();
        ((SendFileAdapter) mAdapter).setOnSendListAdapter(new SendAdapterListener(this));
    }

    @Override
    protected boolean needRefreshWhenInboxChanged(String path) {
    	// Refreshes only when the changed file sits directly in the open folder; at the root
    	// mCurrentPath is null, so this is false.
    	return !TextUtils.isEmpty(path) && !TextUtils.isEmpty(mCurrentPath)
                && new File(path).getParent().equals(mCurrentPath);
    }

	@Override
	protected ArrayList<File> getDataList() {
		// After a successful unzip the listing restarts at the root, reselecting position 0.
		if (mIsUnzipSuccess) {
			mPathDeep = 0;
	        mCurrentPath = null;
	        mZipFileRootPath = null;
	        mNeedReselection = true;
	        mCurrentPosition = 0;
		}
        String path = mPathDeep == 0 ? PathManager.getInstance().getUnzipFolderPath() : mCurrentPath;
        ArrayList<File> datas = FileListUtil.listFiles(new File(path),
                1);
        if (isOnSearchMode()) {
            String key = mSearchView.getSearchKey().toLowerCase(
                    Locale.getDefault());
            // An empty key leaves the listing unfiltered.
            if (!key.isEmpty()) {

                ArrayList<File> filterDatas = new ArrayList<File>();
                for (File fileInfo : datas) {
                	if (InboxRecordManager.matchesSearchKey(fileInfo, key))
                	{
                		filterDatas.add(fileInfo);
                	}
                }
                datas = filterDatas;
            }
        }
		return datas;
	}

    // 恢复当前目录层级保存的列表位置
    @Override
    protected void refreshEnd(boolean isEmpty) {
        super.refreshEnd(isEmpty);

        // The saved position is applied and then deleted, so a later refresh at the same depth
        // stays put. A depth never saved reads 0 from SparseIntArray, which scrolls to the top.
        if (mSelectionArray != null && mTopArray != null) {
            mListView.setSelectionFromTop(mSelectionArray.get(mPathDeep), mTopArray.get(mPathDeep));
            mSelectionArray.delete(mPathDeep);
            mTopArray.delete(mPathDeep);
        }

		if (mPathDeep != 0) {
			// unzip当前目录下的解压缩文件删完后，路径栏仍然出现
			mSearchView.setVisibility(View.VISIBLE);
			mTopLayout.setVisibility(View.VISIBLE);
			onHideEmptyView();
		} else if (isEmpty) {
			if (!isOnSearchMode()) {
				mSearchView.setVisibility(View.GONE);
				mTopLayout.setVisibility(View.GONE);
			}
		} else {
			mTopLayout.setVisibility(View.VISIBLE);
		}
        // Completes the reset begun in getDataList: the bar shows "/" and the unzip folder is
        // watched again.
        if (mIsUnzipSuccess)
        {
        	mIsUnzipSuccess = false;
            mPathTextView.setText("/");
            observerFolder(PathManager.getInstance().getUnzipFolderPath());
        }
    }

	@Override
	protected boolean doBack() {
		// Back goes up one level and is consumed; at the root it returns false.
		if (mPathDeep > 0) {
			clickPathLayout();
			return true;
		}
		return false;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSelectionArray != null) {
            mSelectionArray.clear();
            mSelectionArray = null;
        }
        if (mTopArray != null) {
            mTopArray.clear();
            mTopArray = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The unzip folder is watched once the view exists, and any change reported to
        // onObserverFileChanged refreshes the list.
        observerFolder(PathManager.getInstance().getUnzipFolderPath());
    }

    @Override
    protected void onObserverFileChanged(boolean nowMissingState, String path) {
        refresh();
    }


}
