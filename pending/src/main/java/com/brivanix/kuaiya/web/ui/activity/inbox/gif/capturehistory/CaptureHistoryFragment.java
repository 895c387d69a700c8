/*
 * Shows the image files in the app's capture folder as a multi-select grid, where the user can
 * delete the selected files or confirm a selection for the caller. CreateGifFragment starts this
 * screen for a result and reads the chosen absolute paths back under INTENT_DATA_HISTORY_LIST.
 * Selection changes update the subtitle count and whether delete is enabled. A folder observer
 * evicts changed files from the capture history cache, and that cache is cleared when the fragment
 * is destroyed.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.gif.capturehistory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.AppConfig;
import com.brivanix.kuaiya.web.manager.cache.CacheManager;
import com.brivanix.kuaiya.web.sdk.util.DisplayUtil;
import com.brivanix.kuaiya.web.ui.activity.inbox.camera.cache.CameraCacheManager;
import com.brivanix.kuaiya.web.ui.activity.inbox.gif.creategif.CreateGifFragment;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.web.ui.base.photo.GridPhotoFragment;
import com.brivanix.kuaiya.web.ui.base.photo.adapter.GridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.dialog.DialogUtils;
import com.brivanix.kuaiya.web.util.analytics.AnalyticsTracker;
import com.brivanix.kuaiya.web.util.file.FileUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍摄历史记录
 */
public class CaptureHistoryFragment extends GridPhotoFragment {
    /**
     * Format string for the selected-count subtitle, set in initTitleView and formatted with the
     * current count in refreshTitleView and in the adapter's selection callback.
     */
    private String mSelectNumString;

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // The left button becomes a red delete button but starts hidden and disabled.
        // refreshTitleView shows it once the grid has items and enables it once something is
        // selected.
        mTitleView.setLeftRedButton(R.string.comm_delete);
        mTitleView.showLeftIcon(false);
        mTitleView.showLeft(false);
        mTitleView.setLeftButtonEnable(false);
        mTitleView.setTitle(R.string.creategif_capture_history);
        mTitleView.setRightBlueButton(R.string.comm_finish, true);
        mSelectNumString = getString(R.string.comm_select_num);
        mTitleView.showSubTitle(true);
        mTitleView.setSubTitle(String.format(mSelectNumString, 0));
    }

    @Override
    protected void refreshTitleView() {
        super.refreshTitleView();
        // With 3 items selected, the subtitle is formatted with 3 and delete is enabled. With an
        // empty grid, both the subtitle and delete are hidden.
        boolean isEmpty = mAdapter.isEmpty();
        mTitleView.showSubTitle(!isEmpty);
        mTitleView.showLeft(!isEmpty);
        mTitleView.setSubTitle(String.format(mSelectNumString, mAdapter.getSelectNum()));
        mTitleView.setLeftButtonEnable(mAdapter.getSelectNum() > 0);
    }

    @Override
    public void onLeft() {
        // Asks for confirmation first. The cancel listener only reports the click to the analytics
        // agent, so only the confirm listener deletes anything.
        DialogUtils.showConfirmDialog(getActivity(), R.string.comm_delete, String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_image)), true, R.string.comm_cancel, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        }, R.string.comm_sure, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showProgressDialog(R.string.comm_deleting, true);
                // The selection is copied before deleteSelectItems so the same files can still be
                // removed from disk and from the cache after the adapter has dropped them.
                ArrayList<File> deleteItems = new ArrayList<>(mAdapter.getSelectItems());
                mAdapter.deleteSelectItems();
                // 踢出缓存
                for (File file : deleteItems) {
                    FileUtil.deleteFile(file, true);
                    // Evicting each file from the capture history cache leaves no cache entry for
                    // a file that has been deleted.
                    CameraCacheManager.getCaptureHistoryInstance().remove(file);
                }
                mNeedRefreshPreview = true;
                refresh();
                AnalyticsTracker.trackEvent("capturehistory_delete");
                // The progress dialog is shown and hidden inside the same click handler, so all
                // the deletion work in between runs on the thread that delivers the click.
                hideProgressDialog();
            }
        });
    }

    @Override
    public int getTitleLeftId() {
        return R.string.comm_back;
    }

    @Override
    public void onRight() {
        // Both branches finish the activity. With nothing selected the caller gets RESULT_CANCELED
        // and no data; otherwise it gets RESULT_OK with one absolute path per selected file, so
        // two selected files give a two-element list.
        if (mAdapter.getSelectNum() == 0) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            ArrayList<String> pathList = new ArrayList<>();
            for (File file : mAdapter.getSelectItems()) {
                pathList.add(file.getAbsolutePath());
            }
            intent.putStringArrayListExtra(CreateGifFragment.INTENT_DATA_HISTORY_LIST, pathList);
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
        // The cast requires the empty view to sit in a RelativeLayout. The 112 dp top margin is
        // converted to pixels for the current screen.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
        layoutParams.setMargins(0, DisplayUtil.dpToPx(112.0F), 0, 0);
    }

    @Override
    protected boolean showEmptyView() {
        return true;
    }

    @Override
    protected boolean showSelectPosWhenPreview() {
        return true;
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        GridPhotoAdapter<File> adapter = new GridPhotoAdapter<File>(getActivity()) {

            @Override
            public boolean showSelectNum() {
                return true;
            }

            @Override
            public void onSelectStateChanged() {
                // Only the count and the delete enablement change here; showing or hiding the
                // subtitle and the delete button for an empty grid is left to refreshTitleView.
                mTitleView.setSubTitle(String.format(mSelectNumString, mAdapter.getSelectNum()));
                mTitleView.setLeftButtonEnable(mAdapter.getSelectNum() > 0);
            }

            @Override
            public void onPreviewImage(int pos, boolean isCameraPos) {
                previewImage(pos);
            }

            @Override
            public CacheManager<File> getCacheManager() {
                return CameraCacheManager.getCaptureHistoryInstance();
            }
        };
        adapter.setIsEditMode(true);
        return adapter;
    }

    @Override
    protected ArrayList<File> getDataList() {
        // The grid lists the same capture folder that CreateGifFragment writes camera shots into,
        // so photos taken from the create-GIF screen show up here.
        return FileUtil.listFiles(AppConfig.getInstance().getCapturePath(), 1, 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observerFolder(AppConfig.getInstance().getCapturePath());
    }

    @Override
    protected void onObserverFileChanged(boolean isFolder, String path, boolean isSelfChanged) {
        super.onObserverFileChanged(isFolder, path, isSelfChanged);
        if (!isFolder) {
            File file = new File(path);
            // A change to a single file, not a folder, evicts that path from the cache after the
            // base class has handled the event.
            CameraCacheManager.getCaptureHistoryInstance().remove(file);
        }
    }

    @Override
    protected boolean doEndBack() {
        // Back leaves with RESULT_CANCELED, and CreateGifFragment adds nothing for that result.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the capture history cache here ties its lifetime to this fragment.
        CameraCacheManager.getCaptureHistoryInstance().clear();
    }

}
