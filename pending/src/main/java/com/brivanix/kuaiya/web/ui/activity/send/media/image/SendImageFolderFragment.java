/*
 * Gallery tab listing image folders from MediaFileUtils.getImageFolders(mSortType); it watches
 * MediaStore image changes and media-path inbox changes. An intent extra picks one of two modes.
 * Pick mode shows a back title and no action bar, enables the right title button only when
 * something is selected, and passes a folder screen's OK result straight back to its own caller.
 * Normal mode starts the adapter in edit mode and offers send, Bluetooth, share, detail and delete
 * from a long-press menu and from the action bar. Deleting asks for confirmation, removes rows at
 * once, and then deletes the image files and their cache entries on a background thread.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.dialog.DeleteFailureDialog;
import com.brivanix.kuaiya.web.ui.activity.send.manager.CacheManagerFactory;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendManager;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.activity.send.media.base.SendMediaFragment;
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.thread.BackgroundExecutor;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.file.delete.FileDeleteChecker;
import com.brivanix.kuaiya.ws.component.file.media.util.MediaFileUtils;
import com.brivanix.kuaiya.ws.component.share.ShareRequest;
import com.brivanix.kuaiya.ws.component.share.manager.ShareListener;
import com.brivanix.kuaiya.ws.component.stats.Analytics;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SendImageFolderFragment extends SendMediaFragment<File> {
    /**
     * Set in parseIntent and read by the title methods, useActionView and createAdapter, which
     * give pick-mode results only after parseIntent has run.
     */
    public boolean mIsPickImage;

    /**
     * The request code onItemClick launches with; onActivityResult matches it to pick out the
     * folder screen's result.
     */
    private final int REQUESTCODE_SELECT_IMAGE = 100;

    @Override
    public void parseIntent() {
        super.parseIntent();
        // If there is no intent, mIsPickImage stays false and normal mode applies.
        Intent intent = getActivity().getIntent();
        if(intent != null){
            // onItemClick forwards this same key, so an opened folder screen inherits pick mode.
            mIsPickImage = intent.getBooleanExtra("intent_data_image_is_pick_image", false);
        }
    }

    @Override
    protected String getTitleLeft() {
        return mIsPickImage ? getString(R.string.comm_back) : super.getTitleLeft();
    }

    @Override
    protected boolean showTitleLeftIcon() {
        return !mIsPickImage;
    }

    @Override
    protected void refreshTitleView() {
        super.refreshTitleView();
        if (mIsPickImage) {
            mTitleView.showRightSelectImageView(false);
            // The right button is enabled only with at least one item selected: 0 selected
            // disables it, 1 or more enables it.
            mTitleView.setRightButtonEnable(mAdapter.getSelectNum() > 0);
        }
    }

    @Override
    protected boolean useTitleTabView() {
        return true;
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        mTitleTabView.setWidthPx((int) getResources().getDimension(
                R.dimen.titletabview_width_3_tabs));
        mTitleTabView.setLeftButtonText(R.string.comm_all);
        mTitleTabView.setMiddleButtonText(R.string.comm_camera);
        mTitleTabView.setRightButtonText(R.string.sendimage_gallery);
        mTitleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
        // Same tab setup as BaseCameraAllFragment, but this fragment is the gallery tab, so the
        // right tab is selected.
        mTitleTabView.selectRightButton();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Guards against a hidden-state change that comes before the tab view exists.
        if (mTitleTabView != null) {
            mTitleTabView.selectRightButton();
        }
    }

    @Override
    protected boolean useSearchView() {
        return false;
    }

    @Override
    protected int getListFooterType() {
        return 12;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // Opens the tapped folder in SendMediaActivity, passing send pos 1, the folder path
            // and the pick flag. The result comes back through REQUESTCODE_SELECT_IMAGE.
            Intent intent = new Intent(getActivity(), SendMediaActivity.class);
            intent.putExtra("intent_data_send_pos", 1);
            intent.putExtra("intent_data_image_folder_path", mAdapter.getItem(i)
                    .getAbsolutePath());
            intent.putExtra("intent_data_image_is_pick_image", mIsPickImage);
            startActivityForResult(intent, REQUESTCODE_SELECT_IMAGE,
                    11);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        Analytics.onEvent("upload_look");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the folder screen is passed on: it becomes this activity's result
        // and the activity finishes, so the picked images reach the original caller. A cancel
        // leaves this screen open.
        if (requestCode == REQUESTCODE_SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }
    }

    @Override
    protected void longClickItemInNormalMode(int position) {
        // Long press opens the same menu in normal mode and in edit mode.
        showMenuDialog(position);
    }

    @Override
    protected void longClickItemInEditMode(int position) {
        showMenuDialog(position);
    }

    @Override
    protected ArrayList<String> getMenuDialogActionList(int position) {
        // The menu offers these five actions, in this order.
        ArrayList<String> list = new ArrayList<>();
        list.add("send");
        list.add("blue_tooth_send");
        list.add("share");
        list.add("detail");
        list.add("delete");
        return list;
    }

    private File getMenuFile(int position) {
        File file = mAdapter.getItem(position);
        return file;
    }

    @Override
    protected void menuShare(int position) {
        // Sharing covers the images inside the folder, not the folder itself. No listener is
        // passed, so nothing runs after the share.
        File file = getMenuFile(position);
        ArrayList<File> files = new ArrayList<File>();
        getImageListInFolder(file, files);
        ShareRequest request = new ShareRequest();
        request.files = files;
        request.type = 1;
        getShareFileManager().share(request, null);
        Analytics.onEvent("upload_single_share");
    }

    @Override
    protected void menuSend(int position) {
        // Returns at once while a send is already running, so the queue does not get a second
        // entry.
        if (SendManager.isSending((BaseActivity) getActivity())) {
            return;
        }
        // The folder File itself is queued for sending, whereas share and Bluetooth first expand
        // the folder into files.
        SendManager.getInstance().addFile(getMenuFile(position));
        doSingleSendEffect(position);
    }

    @Override
    protected void menuBluetoothSend(int position) {
        // FileTypeUtils.getFilesForSend expands the folder into the files that Bluetooth sends.
        BluetoothSender.send(FileTypeUtils.getFilesForSend(getMenuFile(position),
                1));
        Analytics.onEvent("upload_bluetooth");
    }

    @Override
    protected void menuDelete(int position) {
        File file = getMenuFile(position);
        // A one-item list lets a single delete share the path of a multi-item delete. single=true
        // chooses the filename message and removes just that row.
        ArrayList<File> files = new ArrayList<>(1);
        files.add(file);
        deleteImageFolder(files, true);
    }

    @Override
    protected void menuDetail(int position) {
        File file = getMenuFile(position);
        DeleteFailureDialog.showDetail(getActivity(), file,
                FileTypeUtils.getDetailInfo(file, 1));
        Analytics.onEvent("upload_detail");
    }

    @Override
    protected boolean useActionView() {
        // In pick mode the action bar is hidden, so the send, share and delete actions below are
        // reached only in normal mode.
        return !mIsPickImage;
    }

    @Override
    protected void actionSend() {
        if (SendManager.isSending((BaseActivity) getActivity())) {
            return;
        }
        // A copy of the selection goes to SendManager, so later selection changes do not alter the
        // queued list.
        ArrayList<File> files = new ArrayList<>(mAdapter.getSelectItems());
        SendManager.getInstance().addFiles(files);
        doMultiSendEffect();
        sendEnd();
    }

    @Override
    protected void actionBluetoothSend() {
        ArrayList<File> files = new ArrayList<File>();
        // Each selected folder is expanded into its image files, and all of them are sent in one
        // Bluetooth request.
        for (File file : mAdapter.getSelectItems()) {
            getImageListInFolder(file, files);
        }
        BluetoothSender.send(files);
        bluetoothSendEnd();
    }

    @Override
    protected void actionShare() {
        ArrayList<File> files = new ArrayList<File>();
        for (File file : mAdapter.getSelectItems()) {
            getImageListInFolder(file, files);
        }
        ShareRequest request = new ShareRequest();
        request.type = 1;
        request.files = files;
        // shareEnd runs only after a successful share. On failure nothing is called, so the
        // current state stays as it is.
        getShareFileManager().share(request, new ShareListener() {
            @Override
            public void onShareSuccess() {
                shareEnd();
            }

            @Override
            public void onShareFailed(String errorString) {
            }
        });
    }

    private void getImageListInFolder(File file, ArrayList<File> files) {
        files.addAll(Arrays.asList(FileTypeUtils
                .getImageFiles(file, 1)));
    }

    @Override
    protected void actionDelete() {
        // Passes the adapter's selection list. The confirm handler snapshots it before removing
        // rows.
        deleteImageFolder(mAdapter.getSelectItems(), false);
    }

    private void deleteImageFolder(final ArrayList<File> files, final boolean single) {
        // If the checker returns true, only the failure dialog is shown and nothing is deleted.
        if (FileDeleteChecker.check(files)) {
            DeleteFailureDialog.show((BaseActivity) getActivity());
        } else {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(
                    getActivity());
            builder.setTitle(R.string.comm_delete);
            // For a single delete the message names the folder; for several it uses the generic
            // image label.
            builder.setMessage(String.format(
                    getString(single ? R.string.comm_sure_to_delete_tip_filename
                            : R.string.comm_sure_to_delete_select_items),
                    single ? files.get(0).getName() : getString(R.string.comm_image)));
            builder.setNegativeButton(R.string.comm_cancel, null);
            builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog(R.string.comm_deleting, true);
                    // Snapshot taken before the adapter removes rows, so the background loop works
                    // on the confirmed list whatever the adapter does to its own.
                    final ArrayList<File> tmpFiles = new ArrayList<File>(files);
                    if (single) {
                        mAdapter.deleteData(tmpFiles.get(0));
                    } else {
                        mAdapter.deleteSelectItems();
                    }
                    // If no rows are left, the whole UI is refreshed into its empty state.
                    // Otherwise only the title, action bar and footer are refreshed to match the
                    // smaller list.
                    if (mAdapter.isEmpty()) {
                        refreshUI(false, true);
                    } else {
                        refreshTitleView();
                        refreshActionView();
                        refreshTextFooter();
                    }

                    // 删除文件和文件夹
                    BackgroundExecutor.getInstance().execute(new Runnable() {

                                @Override
                                public void run() {
                                    // The files are deleted after the rows are already gone from
                                    // the list. The progress dialog stays up until every folder
                                    // has been processed.
                                    for (File file : tmpFiles) {
                                        deleteCommImageFolder(file);
                                    }
                                    hideProgressDialog();
                                }
                            }
                    );
                    // The event is logged as soon as the work is scheduled, before the deletion
                    // finishes.
                    Analytics.onEvent(single ? "upload_single_delete"
                            : "upload_delete");
                }
            });
            builder.setCancelable(true);
            builder.show();
        }
    }

    /**
     * For a folder, this drops the cover file's entry from this fragment's cache manager, then
     * removes each image from the CacheManagerFactory instance and deletes it. Only the files that
     * getImageFiles returns are deleted here.
     */
    private void deleteCommImageFolder(File file) {
        File noMediaFile = FileTypeUtils.getCoverFile(file,
                1,
                1);
        if (noMediaFile != null) {
            getCacheManager().remove(noMediaFile);
        }
        File[] files = FileTypeUtils.getImageFiles(file, 1);
        // A null or empty image array means there is nothing to delete.
        if (files != null && files.length > 0) {
            for (File tmp : files) {
                CacheManagerFactory.getInstance().remove(tmp);
                FileTypeUtils.deleteFile(tmp, true);
            }
        }
    }

    @Override
    protected void initEmptyView() {
        // Empty state: the image icon, a "no items" title and the send_empty_desc line, each
        // filled in with the image label.
        initEmptyView(R.drawable.vc_file_image,
                String.format(getString(R.string.comm_no_item), getString(R.string.comm_image)),
                String.format(getString(R.string.send_empty_desc), getString(R.string.comm_image)));
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        SendImageFolderAdapter adapter = new SendImageFolderAdapter(getActivity(),
                new SendImageFolderAdapter.FolderSelectListener() {

                    @Override
                    public void onSelectionChanged() {
                        refreshTitleView();
                        refreshActionView();
                    }
                });
        // The pick-mode adapter hides its select icons. In normal mode edit mode is on from the
        // start, so rows can be selected at once.
        if (mIsPickImage) {
            adapter.setIsPickImage();
        } else {
            adapter.setIsEditMode(true);
        }
        // The adapter's thumbnails share this fragment's cache manager, the same one
        // deleteCommImageFolder removes cover entries from.
        adapter.setCacheManager(getCacheManager());
        return adapter;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.imageview_icon;
    }

    @Override
    protected int getUpdateThrottle() {
        return 1000;
    }

    @Override
    protected ArrayList<File> getDataList() {
        // The folder list follows the current sort type, mSortType.
        return MediaFileUtils.getImageFolders(mSortType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for changes to external MediaStore images once the view exists.
        registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    protected CacheManager<File> createCacheManager() {
        return CacheManagerFactory.create();
    }

    @Override
    protected boolean needRefreshWhenInboxChange(String path) {
        // Inbox changes cause a refresh only for paths that FileTypeUtils.isMediaPath accepts.
        return FileTypeUtils.isMediaPath(path);
    }
}
