package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.photogif;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import app.feature.storage.StoragePathManager;
import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.web.ui.dialog.DialogUtil;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomView;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.library.app.AppContext;

import java.io.File;
import java.util.ArrayList;

/**
 * GIF tab: lists GIFs from the GIF folder and shows a create-GIF bar whenever edit mode is off.
 */
public class WebGifFragment extends PhotoGifFragment {

    private BottomView mCreateGifBottomView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_webgif;
    }

    @Override
    public void initData() {
        super.initData();

        // Watches the same folder that getDataList reads from.
        observerFolder(StoragePathManager.getInstance().getGifPath());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every show or hide leaves the GIF tab selected, whatever the value of hidden.
        mTitleTabView.setLeftButtonSelected(false);
        mTitleTabView.setRightButtonSelected(true);
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        mTitleTabView.setRightButtonSelected(true);
    }

    @Override
    public void onStartEdit() {
        super.onStartEdit();
        // Only one bar is visible at a time: the create bar hides while editing and comes back in
        // onCancelEdit.
        mCreateGifBottomView.hide();
    }

    @Override
    public void onCancelEdit() {
        super.onCancelEdit();
        mCreateGifBottomView.show();
    }

    @Override
    protected void initAbsListView() {
        super.initAbsListView();

        // 由于有悬浮的按钮，需要设置bottom with padding
        mGridView.setPadding(0, 0//
                , 0, ScreenUtil.dpToPx(BottomView.getHeightInDp()));
    }

    @Override
    protected boolean needSetAbsListViewPaddingWhenEdit() {
        // initAbsListView already reserves the floating bar's height, so the base class must not
        // add padding again in edit mode.
        return false;
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();

        mBottomView.setWhiteButton(1, R.string.comm_share);
        mBottomView.setRedButton(2, R.string.comm_delete);
        // Share and delete start disabled; onSelectStateChanged updates them through
        // refreshBottomView.
        mBottomView.setEnabled(false);

        // create
        mCreateGifBottomView = (BottomView) getView().findViewById(R.id.bottomview_creategif);
        mCreateGifBottomView.setVisibility(View.VISIBLE);
        mCreateGifBottomView.setEnabled(true);
        mCreateGifBottomView.setOnBottomViewListener(new BottomView.BottomViewListener() {
            @Override
            public void onClick(int id) {
                // The editor's result comes back to onActivityResult under REQUESTCODE_CREATEGIF.
                WebGifEditorActivity.start(WebGifFragment.this, REQUESTCODE_CREATEGIF);
            }
        });
    }

    private final int REQUESTCODE_CREATEGIF = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful editor run reloads the list and marks the preview for refresh; a
        // cancelled run changes neither.
        if (requestCode == REQUESTCODE_CREATEGIF && resultCode == Activity.RESULT_OK) {
            refresh();
            // 刷新预览界面
            mNeedRefreshPreview = true;
        }
    }

    @Override
    public void onBottomOneClick() {
        getShareFileManager();
        getActivity();
        // Edit mode ends only when sharing reports success, so a failed share keeps the selection.
        boolean success = ShareFileManager.shareFiles(1, mAdapter.getSelectItems());
        if (success) {
            mEditView.doCancelEdit();
            umengEvent("webgif_multishare");
        }
    }

    @Override
    public void onBottomTwoClick() {
        // Files are deleted only from the confirm button; cancel leaves the selection as it was.
        DialogUtil.showDialog(getActivity(), R.string.comm_delete,
                String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_gif)),
                true,
                R.string.comm_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cancel nothing to do
                    }
                }, R.string.comm_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteItems();
                    }
                });
        com.umeng.analytics.MobclickAgent.onEvent(AppContext.getContext(), "webgif_multidelete");
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        mEmptyView.setImage(R.drawable.img_webgif_empty, 218, 73);
        mEmptyView.setTitle(R.string.webgif_empty_title);
        mEmptyView.setDesc(R.string.webgif_empty_desc);
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        return new PhotoGifAdapter(getActivity()) {
            @Override
            public void onSelectStateChanged() {
                refreshEditViewNum();
                refreshBottomView();
            }

            @Override
            public void onPreviewImage(int position, boolean isImage) {
                previewImage(position);
            }
        };
    }

    @Override
    protected int getInvalidHeight() {
        // The floating create bar covers part of the grid, so its height counts as unusable space.
        return super.getInvalidHeight()
                + BottomView.getHeightInDp();
    }

    @Override
    protected ArrayList<File> getDataList() {
        return FileUtils.listFilesSorted(StoragePathManager.getInstance().getGifPath(), 1, 1);
    }

    @Override
    public int getTitleLeftId() {
        return R.string.webgallery_tab_gif;
    }

}
