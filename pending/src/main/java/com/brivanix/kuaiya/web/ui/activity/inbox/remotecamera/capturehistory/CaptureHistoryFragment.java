/*
 * Shows the capture folder's image files as a grid that is always in selection mode, and watches
 * that folder for changes. The number of selected images appears in the subtitle and decides
 * whether the delete button is enabled. Finishing returns the selected files' absolute paths under
 * CreateGifFragment.INTENT_DATA_HISTORY_LIST, or a cancelled result when nothing is selected. Back
 * also returns a cancelled result.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.capturehistory;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.StorageManager;
import com.brivanix.kuaiya.web.manager.cache.CacheManager;
import com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.creategif.CreateGifFragment;
import com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.manager.PhotoGifCacheManager;
import com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.manager.WebGalleryManager;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.web.ui.base.photo.GridPhotoFragment;
import com.brivanix.kuaiya.web.ui.base.photo.adapter.GridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.dialog.DialogUtil;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleView;
import com.brivanix.kuaiya.web.util.file.FileUtil;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.web.util.ui.UiLayoutUtil;

import java.io.File;
import java.util.ArrayList;

public class CaptureHistoryFragment extends GridPhotoFragment {

    /**
     * Format string loaded in initData; onSelectStateChanged and refreshEnd format it, so they
     * rely on initData having run first.
     */
    String mSelectNumString;

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // The left slot becomes a delete button, shown and enabled only later, once refreshEnd and
        // the selection count allow it.
        mTitleView.setLeftRedButton(R.string.comm_delete);
        mTitleView.showLeftIcon(false);
        mTitleView.showLeft(false);
        mTitleView.setLeftButtonEnable(false);
        mTitleView.setTitle(R.string.creategif_capture_history);
        mTitleView.showSubTitle(true);
        mTitleView.setRightBlueButton(R.string.comm_finish, true);
    }

    @Override
    public void onLeft() {
	// Nothing is removed here; deletion happens only in the listener attached to the confirm
	// button.
	DialogUtil.showConfirmDialog(getActivity(), R.string.comm_delete, String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_image)), true, R.string.comm_cancel, new DeleteCancelListener(this), R.string.comm_sure, new DeleteConfirmListener(this));
    }

    @Override
    public void onRight() {
	// An empty selection cancels. Otherwise two selected files, for example, give a two-path list
	// that CreateGifFragment.dealHistoryIntent adds to its grid. The activity finishes in either
	// case.
	if (mAdapter.getSelectNum() == 0) {
	    getActivity().setResult(Activity.RESULT_CANCELED);
	} else {
	    Intent intent = new Intent();
	    ArrayList<File> list = mAdapter.getSelectItems();
	    ArrayList<String> stringList = new ArrayList<>();
	    for (File file : list) {
		stringList.add(file.getAbsolutePath());
	    }
	    intent.putStringArrayListExtra(CreateGifFragment.INTENT_DATA_HISTORY_LIST, stringList);
	    getActivity().setResult(Activity.RESULT_OK, intent);
	}
	getActivity().finish();
    }

    @Override
    protected void initEmptyView() {
	super.initEmptyView();
	mEmptyView.setImage(R.drawable.img_creategif_capturehistory_empty, 96, 96);
	mEmptyView.setTitle(R.string.creategif_capturehistory_empty_title);
	mEmptyView.setDesc(R.string.creategif_capturehistory_empty_desc);
	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
	// The 112dp top margin pushes the empty view down; the cast assumes its parent is a
	// RelativeLayout.
	lp.setMargins(0, ScreenUtil.dpToPx(112.0F), 0, 0);
    }

    @Override
    public void initData() {
        super.initData();
	mSelectNumString = getString(R.string.comm_select_num);
	mTitleView.setSubTitle(String.format(mSelectNumString, 0));
        mItemNumInScreen = UiLayoutUtil.calcItemNumInScreen(TitleView.getHeightInDp(), 4, WebGalleryManager.INSTANCE.spacingPx, 6);
        // Watching the capture folder lets files created or removed there reach
        // onObserverFileChanged.
        observerFolder(StorageManager.getInstance().getCaptureFolder());
    }
    @Override
    protected void initAdapter() {
	super.initAdapter();
	mAdapter.setIsSelectMode(true);
    }
    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
	GridPhotoAdapter<File> adapter = new GridPhotoAdapter<File>(getActivity()) {
	    @Override
	    public boolean showSelectNum() {
		return true;
	    }
	    @Override
	    public CacheManager<File> getCacheManager() {
		return PhotoGifCacheManager.getInstance();
	    }

	    @Override
	    public void onSelectStateChanged() {
		// For example, three selected items show the count 3 and enable delete; zero disables it
		// again.
		mTitleView.setSubTitle(String.format(mSelectNumString, mAdapter.getSelectNum()));
		mTitleView.setLeftButtonEnable(mAdapter.getSelectNum() > 0);
	    }
	    @Override
	    public void onPreviewImage(int position, boolean isCacheOriginImage) {
		previewImage(position);
	    }
	};
	return adapter;
    }

    @Override
    protected ArrayList<File> getDataList() {
	// The grid lists the same folder that initData observes.
	return FileUtil.listImageFiles(StorageManager.getInstance().getCaptureFolder());
    }

    @Override
    protected void refreshEnd(boolean needOnHeaderRefreshComplete) {
	super.refreshEnd(needOnHeaderRefreshComplete);
	// The subtitle and delete button are hidden while needOnHeaderRefreshComplete is true. The
	// count is reapplied because the list may have changed.
	mTitleView.showSubTitle(!needOnHeaderRefreshComplete);
	mTitleView.showLeft(!needOnHeaderRefreshComplete);
	mTitleView.setSubTitle(String.format(mSelectNumString, mAdapter.getSelectNum()));
	mTitleView.setLeftButtonEnable(mAdapter.getSelectNum() > 0);
    }
    @Override
    protected void onObserverFileChanged(boolean refreshPhoto, String path) {
        super.onObserverFileChanged(refreshPhoto, path);
	// When the change does not call for a photo refresh, the cached image for that path is dropped
	// from the shared cache.
	if (!refreshPhoto) {
	    PhotoGifCacheManager.getInstance().removeByPath(path);
	}
    }
    @Override
    public boolean onBackPressed() {
	// Super may consume the press first; otherwise back always cancels and closes the activity,
	// and the event is always reported as handled.
	if (super.onBackPressed()) {
	    return true;
	}
	getActivity().setResult(Activity.RESULT_CANCELED);
	getActivity().finish();
	return true;
    }

    @Override
    public int getTitleLeftId() {
	return R.string.comm_back;
    }
}
