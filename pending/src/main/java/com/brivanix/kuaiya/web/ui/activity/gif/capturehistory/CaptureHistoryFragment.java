/*
 * Shows the image files in the configured capture folder as a multi-select grid. The user can
 * delete the selected files, or return their paths to the caller, and the capture-history
 * thumbnail cache is kept in step with both. The grid adapter reports selection changes back to
 * the title bar, where the subtitle shows the selected count and the delete button is enabled only
 * while something is selected. Finishing with a selection sets RESULT_OK with absolute paths under
 * "intent_data_history_list", the key CreateGifFragment reads back. Finishing with nothing
 * selected, or pressing back, sets RESULT_CANCELED. The folder is watched so files removed from
 * outside are evicted from the cache.
 */
package com.brivanix.kuaiya.web.ui.activity.gif.capturehistory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.photo.GridPhotoFragment;
import com.brivanix.kuaiya.web.component.baseui.photo.adapter.GridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.activity.camera.cache.CameraCacheManagerProvider;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.setting.SettingsManager;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 截图历史
 */
public class CaptureHistoryFragment extends GridPhotoFragment {
    /**
     * Format string for the selected-count subtitle, loaded once in initTitleView and reused by
     * refreshTitleView and the adapter callback, so it must be set before either of them runs.
     */
    private String mSelectNumString;

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setLeftRedButton(R.string.comm_delete);
        mTitleView.showLeftIcon(false);
        mTitleView.showLeft(false); // 默认隐藏
        // Delete starts disabled; refreshTitleView and onSelectStateChanged enable it once at
        // least one item is selected.
        mTitleView.setLeftButtonEnable(false);
        mTitleView.setTitle(R.string.creategif_capture_history);
        mTitleView.setRightBlueButton(R.string.comm_finish, true);
        mSelectNumString = getString(R.string.comm_select_num);
        mTitleView.showSubTitle(true);
        // The first subtitle formats a count of zero, before the adapter has reported any
        // selection.
        mTitleView.setSubTitle(String.format(mSelectNumString, 0));
    }

    @Override
    protected void refreshTitleView() {
        super.refreshTitleView();
        // An empty grid hides both the subtitle and the delete button; otherwise delete is enabled
        // for one or more selected items, e.g. three selected gives an enabled button and a count
        // of three.
        boolean isEmtpy = mAdapter.isEmpty();
        mTitleView.showSubTitle(!isEmtpy);
        mTitleView.showLeft(!isEmtpy);
        mTitleView.setSubTitle(String.format(mSelectNumString, mAdapter.getSelectNum()));
        mTitleView.setLeftButtonEnable(mAdapter.getSelectNum() > 0);
    }

    @Override
    public void onLeft() {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_delete);
        String content = String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_image));
        builder.setMessage(content);
        builder.setNegativeButton(R.string.comm_cancel, null);
        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(R.string.comm_deleting, true);
                // Copies the selection before deleteSelectItems, so that after the adapter drops
                // the items the same files can still be deleted from disk and evicted from the
                // cache.
                ArrayList<File> deleteSelectList = new ArrayList<>(
                        mAdapter.getSelectItems());
                mAdapter.deleteSelectItems();
                for (File f : deleteSelectList) {
                    FileTypeUtils.delete(f, true);
                    CameraCacheManagerProvider.getCaptureHistoryCacheManager().remove(f);
                }
                // Flags the preview for refreshing and then calls the base refresh so the grid
                // reflects the remaining files before the progress dialog is hidden.
                mNeedRefreshPreview = true;
                refresh();
                Analytics.onEvent("capturehistory_delete");
                hideProgressDialog();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void onRight() {
        // No selection counts as cancelling; otherwise each selected file's absolute path is
        // returned, e.g. two selected files give a two-element list under the key
        // CreateGifFragment reads.
        if (mAdapter.getSelectNum() == 0) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            ArrayList<String> pathList = new ArrayList<>();
            for (File file : mAdapter.getSelectItems()) {
                pathList.add(file.getAbsolutePath());
            }
            intent.putStringArrayListExtra("intent_data_history_list", pathList);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        // Finishes in both branches only after the result has been set, so the caller's
        // onActivityResult sees it.
        getActivity().finish();
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        mEmptyView.setImage(IconUtils.getTintedDrawable(R.drawable.vc_comm_gallery, R.color.emptyview_icon_color), getEmptyIconWidth(), getEmptyIconHeight());
        mEmptyView.setTitle(R.string.creategif_capturehistory_empty_title);
        mEmptyView.setDesc(R.string.creategif_capturehistory_empty_desc);
    }

    @Override
    protected boolean useEmptyView() {
        return true;
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        GridPhotoAdapter<File> adapter = new GridPhotoAdapter<File>(getActivity()) {
            @Override
            public CacheManager<File> getCacheManager() {
                return CameraCacheManagerProvider.getCaptureHistoryCacheManager();
            }

            @Override
            public boolean showSelectNum() {
                return true;
            }

            @Override
            public void onSelectStateChanged() {
                // Repeats refreshTitleView's count and enable logic, so the title updates on each
                // tap without a full refresh.
                mTitleView.setSubTitle(String.format(mSelectNumString, mAdapter.getSelectNum()));
                mTitleView.setLeftButtonEnable(mAdapter.getSelectNum() > 0);
            }

            @Override
            public void onPreviewImage(int pos, boolean b) {
                previewImage(pos);
            }
        };
        adapter.setIsEditMode(true);
        return adapter;
    }

    @Override
    protected boolean showSelectPosWhenPreview() {
        return true;
    }

    @Override
    protected ArrayList<File> getDataList() {
        // The grid contents are read fresh from the capture folder whenever the base class asks
        // for data.
        return FileTypeUtils.listFiles(SettingsManager.getInstance().getCaptureFolder(), 1, 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String folderPath = SettingsManager.getInstance().getCaptureFolder();
        // Watches the same folder that getDataList reads, so outside additions and deletions reach
        // onObserverFileChanged.
        observerFolder(folderPath);
    }

    @Override
    protected void onObserverFileChanged(boolean isAdded, String path, boolean isDirectory) {
        super.onObserverFileChanged(isAdded, path, isDirectory);
        // Only deletions need extra work here: the cached entry for a vanished file is removed
        // after the base class has handled the change.
        if (!isAdded) {
            File file = new File(path);
            CameraCacheManagerProvider.getCaptureHistoryCacheManager().remove(file);
        }
    }

    @Override
    protected boolean doEndBack() {
        // Back is treated as cancelling: the caller gets RESULT_CANCELED and the method returns
        // true to the base class.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The capture-history cache is emptied when the screen is destroyed, after the base class
        // teardown.
        CameraCacheManagerProvider.getCaptureHistoryCacheManager().clear();
    }

    @Override
    public int getTitleLeftId() {
        return R.string.comm_back;
    }

}
