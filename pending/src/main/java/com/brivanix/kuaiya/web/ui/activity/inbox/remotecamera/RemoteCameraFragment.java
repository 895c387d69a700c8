package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.brivanix.kuaiya.web.R;
import app.feature.storage.StoragePathManager;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.ui.activity.camera.cache.CameraCacheManagerProvider;
import com.brivanix.kuaiya.web.ui.setting.SettingPrefs;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.web.ui.base.photo.GridPhotoFragment;
import com.brivanix.kuaiya.web.ui.base.photo.adapter.GridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.dialog.CommDialog;
import com.brivanix.kuaiya.web.util.comm.ShareUtil;
import com.brivanix.kuaiya.web.util.file.FileListUtil;
import com.brivanix.kuaiya.web.util.gif.ImageUtil;

import java.io.File;
import java.util.ArrayList;

public class RemoteCameraFragment extends GridPhotoFragment {

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setLeftText(R.string.comm_back);
        mTitleView.showLeftIcon(false);
        mTitleView.setTitle(R.string.comm_remote_camera);
    }

    @Override
    protected boolean showEditView() {
        return true;
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();
        // The button ids 1, 2 and 3 lead to onBottomOneClick, onBottomTwoClick and
        // onBottomThreeClick, so they must stay in step with those handlers.
        mBottomView.setWhiteButton(1, R.string.comm_share);
        mBottomView.setBlueButton(2, R.string.comm_create_gif);
        mBottomView.setRedButton(3, R.string.comm_delete);
        // The bar starts disabled with nothing selected. refreshBottomView re-evaluates it
        // whenever the selection changes.
        mBottomView.setEnabled(false);
    }

    @Override
    protected boolean showBottomView() {
        return true;
    }

    @Override
    protected void refreshBottomView() {
        super.refreshBottomView();
        int selectNum = mAdapter.getSelectNum();
        // The GIF button is enabled only when two or more images are selected. A single selection
        // still allows share and delete.
        mBottomView.setEnabled(selectNum > 1, 2);
    }

    @Override
    public void onBottomOneClick() {/*分享*/
        getShareFileManager();
        getActivity();
        if (ShareFileManager.shareFiles(1, mAdapter.getSelectItems())) {
            mEditView.doCancelEdit();
            umengEvent("webphoto_multishare");
        }
    }

    @Override
    public void onBottomTwoClick() {/*制作gif*/
        SettingPrefs.getInstance().isGifTipNeverShow();
        CommDialog.showGifDialog(getActivity(), mAdapter.getSelectItems(), new GifSizeSelectListener(this));
    }

    /**
     * num is the size choice handed to SettingPrefs.getGifSize. The GIF is written to the
     * GIF folder, not the remote camera folder, so it does not show up in this grid.
     */
    final void createGif(int num) {
        String path = StoragePathManager.getInstance().getGifPath();
        FragmentActivity activity = getActivity();
        ArrayList<File> list = mAdapter.getSelectItems();

        SettingPrefs.getInstance();
        ImageUtil.createGif(activity, list, SettingPrefs.getGifSize(num), path, new GifCreateListener(this));

    }

    @Override
    public void onBottomThreeClick() {/*删除*/
        // Files are removed only through DeleteConfirmListener. Cancelling goes to
        // DeleteCancelListener and deletes nothing.
        CommDialog.showDialog(getActivity() /* context */
                , R.string.comm_delete /* title */
                , String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_image)) /* content */
                , true
                , R.string.comm_cancel /* cancel */
                , new DeleteCancelListener(this) /* cancel listener */
                , R.string.comm_sure /* ok */
                , new DeleteConfirmListener(this)
        ); /* ok listener */
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        mEmptyView.setImage(R.drawable.img_webphoto_empty, 238, 76);
        mEmptyView.setTitle(R.string.webphoto_empty_title);
        mEmptyView.setDesc(R.string.webphoto_empty_decc);
    }

    @Override
    protected boolean showEmptyView() {
        return true;
    }

    @Override
    protected ArrayList<File> getDataList() {
        return FileListUtil.getFileList(StoragePathManager.getInstance().getRemotePath());
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        return new GridPhotoAdapter<File>(getActivity()) {
            @Override
            public CacheManager<File> getCacheManager() {
                return CameraCacheManagerProvider.getRemoteCameraCacheManager();
            }

            @Override
            public boolean showSelectNum() {
                return true;
            }

            @Override
            public void onSelectStateChanged() {
                refreshEditViewNum();
                refreshBottomView();
            }

            @Override
            public void onPreviewImage(int position, boolean canSelect) {
                previewImage(position);
            }

            @Override
            public void onLongClickImage(int position, boolean canSelect) {

                // The grid item is captured here because the menu listener's own position
                // parameter is the menu row, not the grid position.
                final File item = mAdapter.getItem(position);


                showMenuDialog(position, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // These cases must match the order built in getMenuDialogTextList: 0 is
                        // detail, 1 is share, 2 is delete.
                        switch (position) {
                            case 0:

                                CommDialog.showDetailDialog(item, -1L);
                                umengEvent("webphoto_detail");
                                break;

                            case 1:

                                ShareUtil.shareFile(1, item);
                                umengEvent("webphoto_share");
                                break;

                            case 2:

                                CommDialog.showDialog(getActivity() /* context */
                                        , R.string.comm_delete /* title */
                                        , String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_image)) /* content */
                                        , true
                                        , R.string.comm_cancel /* cancel */
                                        , null /* cancel listener */
                                        , R.string.comm_sure /* ok */
                                        , new DeleteItemConfirmListener(this)
                                );

                        }
                    }
                });
            }

            @Override
            public void deleteData(File data) {
                // The adapter entry is removed first, then the cache entry and the file on disk.
                super.deleteData(data);
                deleteImage(data);
            }

            @Override
            public void deleteSelectItems() {
                // The selection is copied before super runs, so the background task keeps its own
                // list whatever super does to the selection.
                final ArrayList<File> list = new ArrayList<File>(getSelectItems());

                super.deleteSelectItems();

                // 后台删除
                ThreadPoolManager.INSTANCE.execute(new DeleteFilesTask(this, list));
            }

            /**
             * 删除图片
             */
            final void deleteImage(final File file) {
                // The cache entry is dropped before the file is deleted, so no cached image
                // outlives its file.
                CameraCacheManagerProvider.getRemoteCameraCacheManager().remove(file);
                FileListUtil.deleteFile(file, true);
            }
        };
    }

    @Override
    protected ArrayList<Integer> getMenuDialogTextList(int position) {

        final ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(R.string.comm_detail);
        list.add(R.string.comm_share);
        list.add(R.string.comm_delete);

        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Watching the folder makes onObserverFileChanged fire for files added to or removed from
        // it.
        observerFolder(StoragePathManager.getInstance().getRemotePath());

    }

    @Override
    public void onObserverFileChanged(boolean isAdd, String path) {
        super.onObserverFileChanged(isAdd, path);


        if(isAdd){

            // A new file is put into the cache only while the screen is not resumed or the preview
            // is showing. In the plain resumed grid it is not added here.
            if(!mIsResume || isPreviewFragmentShow()) {

                CameraCacheManagerProvider.getRemoteCameraCacheManager().add(new File(path));

            }


        }else{

            // Removals always drop the cache entry, whatever state the screen is in.
            CameraCacheManagerProvider.getRemoteCameraCacheManager().remove(new File(path));

        }

    }

    @Override
    public boolean onBackPressed() {
        // Super gets the first chance to handle back. If it declines, the activity closes, and the
        // event is always reported as consumed.
        if (!super.onBackPressed()) {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache is a shared instance, so it is emptied when this screen is destroyed.
        CameraCacheManagerProvider.getRemoteCameraCacheManager().clear();
    }

    @Override
    public int getTitleLeftId() {
        return R.string.comm_remote_camera;
    }

    @Override
    public void onDelete(File file) {
        super.onDelete(file);
        CameraCacheManagerProvider.getRemoteCameraCacheManager().remove(file);
    }
}
