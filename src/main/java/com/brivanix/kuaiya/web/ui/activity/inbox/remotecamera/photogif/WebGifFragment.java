/*
 * GIF tab of the remote camera gallery: it lists the GIF folder, watches it, and lets the user
 * share, delete or create GIFs. Next to the edit-mode bottom bar with share and delete, a second
 * floating bar from the layout opens CreateGifActivity. That floating bar is hidden while editing
 * and shown again when editing is cancelled. When the activity returns RESULT_OK, the list is
 * reloaded and needRefresh is set. Deletion asks for confirmation in a dialog, then removes the
 * selected files through the adapter and leaves edit mode.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.photogif;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import app.feature.storage.StoragePathManager;
import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import com.brivanix.kuaiya.web.ui.gif.createGif.CreateGifActivity;
import com.brivanix.kuaiya.web.view.dialog.DialogHelper;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomView;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomViewListener;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.library.app.AppContext;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;

import java.io.File;
import java.util.ArrayList;

public class WebGifFragment extends PhotoGifFragment {

    private BottomView mCreateGifBottomView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_webgif;
    }

    @Override
    public void initData() {
        super.initData();

        observerFolder(StoragePathManager.getInstance().getGifPath());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any visibility change, shown or hidden, reselects the right (GIF) button, as
        // initTitleTabView does at setup.
        titleTabView.selectRightButton();
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        titleTabView.selectRightButton();
    }

    @Override
    public void onStartEdit() {
        super.onStartEdit();
        mCreateGifBottomView.hide();
    }

    @Override
    public void onCancelEdit() {
        super.onCancelEdit();
        mCreateGifBottomView.show();
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();

        // 由于有悬浮的按钮，需要设置bottom with padding
        recyclerView.setPadding(0, 0//
                , 0, ScreenUtil.dpToPx(BottomView.getHeightInDp()));
    }

    @Override
    protected boolean isBottomPaddingEnabled() {
        // initRecyclerView already reserves the floating bar's height, so the base class must not
        // add padding again in edit mode.
        return false;
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();

        bottomView.setWhiteButton(1, R.string.comm_share);
        bottomView.setRedButton(2, R.string.comm_delete);
        // Share and delete start disabled; onItemSelected updates them through
        // refreshBottomView.
        bottomView.setEnabled(false);

        // create
        mCreateGifBottomView = (BottomView) getView().findViewById(R.id.bottomview_creategif);
        // The create bar is shown and enabled from the start, whatever the selection.
        mCreateGifBottomView.setVisibility(View.VISIBLE);
        mCreateGifBottomView.setEnabled(true);
        mCreateGifBottomView.setOnBottomViewListener(new BottomViewListener() {
            @Override
            public void onBottomOneClick() {
                // REQUESTCODE_CREATEGIF is matched in onActivityResult to reload the list after a
                // GIF is created.
                startActivityForResultWithAnim(new Intent(getActivity(), CreateGifActivity.class), REQUESTCODE_CREATEGIF, 12);
            }
        });
    }

    /**
     * Declared after its use in initBottomView, but as a final int with a constant value it
     * already holds 100 there.
     */
    private final int REQUESTCODE_CREATEGIF = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_CREATEGIF && resultCode == Activity.RESULT_OK) {
            loadData();
            // 刷新预览界面
            needRefresh = true;
        }
    }

    @Override
    public void onBottomOneClick() {
        getActivity();
        // Edit mode is left and the event logged only when shareFiles reports success, so a failed
        // share keeps the selection.
        boolean success = ShareFileManager.shareFiles(1, adapter.getSelectedList());
        if (success) {
            editView.doCancelEdit();
            umengEvent("webgif_multishare");
        }
    }

    @Override
    public void onBottomTwoClick() {
        // The GIF item word is filled into the delete prompt. The analytics event below is sent as
        // soon as the dialog is shown, before the user confirms or cancels.
        DialogHelper.showDialog(getActivity(), R.string.comm_delete,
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
    protected void onEmptyViewCreated() {
        super.onEmptyViewCreated();
        emptyView.setImage(R.drawable.img_webgif_empty, 218, 73);
        emptyView.setTitle(R.string.webgif_empty_title);
        emptyView.setDesc(R.string.webgif_empty_desc);
    }

    @Override
    protected SelectableAdapter<File> createAdapter() {
        return new PhotoGifAdapter(getActivity()) {
            @Override
            public void onItemSelected(int position, File data, boolean addTo) {
                // Each tap toggles the file in the selection, then refreshes the edit and bottom
                // views so they follow the new selection.
                toggleSelection(data);
                refreshEditView();
                refreshBottomView();
            }

            @Override
            public void onSelectionChanged(int position, boolean isImage) {
                // Opens the preview at the tapped position.
                openPreview(position);
            }
        };
    }

    @Override
    protected int getInvalidHeight() {
        // Adds the floating create bar's height, matching the bottom padding set in
        // initRecyclerView.
        return super.getInvalidHeight()
                + BottomView.getHeightInDp();
    }

    @Override
    protected ArrayList<File> getDataList() {
        // Called on a pool thread by loadData, so it must not touch views.
        return FileUtils.listFilesSorted(StoragePathManager.getInstance().getGifPath(), 1, 1);
    }

    @Override
    public int getTitleLeftId() {
        return R.string.webgallery_tab_gif;
    }

}
