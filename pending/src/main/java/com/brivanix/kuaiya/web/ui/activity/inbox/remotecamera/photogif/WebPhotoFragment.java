package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.photogif;

import android.view.View;

import com.brivanix.kuaiya.web.R;
import app.feature.storage.StoragePathManager;
import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.manager.WebGalleryManager;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.SettingManager;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.web.ui.dialog.DialogUtil;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.util.gif.GifCreator;

import java.io.File;
import java.util.ArrayList;

/**
 * Photo tab: lists photos from the photo folder. In edit mode it offers share, create GIF and
 * delete.
 */
public class WebPhotoFragment extends PhotoGifFragment {

    public interface OnWebPhotoFragmentListener {
        void onTriggered();
    }

    /**
     * Package-private and not null-checked: it must be set before a GIF can be created, because
     * onGifCreateSuccess calls it.
     */
    OnWebPhotoFragmentListener mListener;

    public void setOnWebPhotoFragmentListener(OnWebPhotoFragmentListener listener) {
        mListener = listener;
    }

    @Override
    public void initData() {
        super.initData();

        observerFolder(StoragePathManager.getInstance().getRemotePath());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every show or hide leaves the photo tab selected, whatever the value of hidden.
        mTitleTabView.setLeftButtonSelected(true);
        mTitleTabView.setRightButtonSelected(false);
    }

    @Override
    protected void initItemNumInScreen() {
        super.initItemNumInScreen();

        // Replaces the base value with the count that reserves only the title view, not the
        // WithBottom variant.
        mItemNumInScreen = WebGalleryManager.INSTANCE.itemNumInScreen;
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        mTitleTabView.setLeftButtonSelected(true);
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();

        mBottomView.setWhiteButton(1, R.string.comm_share);
        mBottomView.setBlueButton(2, R.string.comm_create_gif);
        mBottomView.setRedButton(3, R.string.comm_delete);

        // All three buttons start disabled until the selection changes.
        mBottomView.setEnabled(false);
    }

    @Override
    protected void refreshBottomView() {
        super.refreshBottomView();

        int num = mAdapter.getSelectNum();
        // Runs after the base refresh and narrows button 2, create GIF, to two or more selected
        // photos. One photo keeps it disabled; two enable it.
        mBottomView.setEnabled(num > 1, 2);
    }

    @Override
    public void onBottomOneClick() {
        getShareFileManager();
        getActivity();
        // Edit mode ends only when sharing reports success, so a failed share keeps the selection.
        boolean success = ShareFileManager.shareFiles(1, mAdapter.getSelectItems());
        if (success) {
            mEditView.doCancelEdit();
            umengEvent("webphoto_multishare");
        }
    }

    @Override
    public void onBottomTwoClick() {
        StringBuilder builder = new StringBuilder();
        // The output path is the GIF folder plus the current time in milliseconds, e.g. "<gif
        // folder>/<millis>.gif".
        builder.append(StoragePathManager.getInstance().getGifPath()).append("/");
        builder.append(System.currentTimeMillis()).append(".gif");

        int speedLimit = SettingManager.INSTANCE.getSpeedLimit();
        // The selection and edit mode are left unchanged here. On success only the listener is
        // told, and progress updates are ignored.
        GifCreator.createGif(getActivity(), mAdapter.getSelectItems(), speedLimit,
                builder.toString(), new GifCreator.GifCreateProcessListener() {
                    @Override
                    public void onGifCreateSuccess(File file) {
                        mListener.onTriggered();
                    }

                    @Override
                    public void onGifCreateProgress(int percent) {
                        // no-op
                    }
                });

        umengEvent("webphoto_multigenerategif");
    }

    @Override
    public void onBottomThreeClick() {
        // Files are deleted only from the confirm button; cancel leaves the selection as it was.
        DialogUtil.showDialog(getActivity(), R.string.comm_delete,
                String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_image)),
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
        // Logged when the dialog opens, before the user confirms or cancels.
        umengEvent("webphoto_multidelete");
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        mEmptyView.setImage(R.drawable.img_webphoto_empty, 238, 76);
        mEmptyView.setTitle(R.string.webphoto_empty_title);
        mEmptyView.setDesc(R.string.webphoto_empty_decc);
    }

    @Override
    protected ArrayList<File> getDataList() {
        return FileUtils.listFilesSorted(StoragePathManager.getInstance().getRemotePath(), 1, 1);
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        return new PhotoGifAdapter(getActivity()) {
            @Override
            public boolean showSelectNum() {
                // Unlike the GIF tab's adapter, this one shows the selection count.
                return true;
            }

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
    public int getTitleLeftId() {
        return R.string.webgallery_tab_photo;
    }

}
