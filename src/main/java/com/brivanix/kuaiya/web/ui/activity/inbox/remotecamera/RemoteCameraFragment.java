/*
 * Shows the files of the remote camera folder as a selectable photo grid, with share, GIF and
 * delete actions on a bottom bar and a long-press menu. loadData reads the folder on a pool thread
 * and hands the list to the grid on the UI thread. The adapter's overrides tie selection to the
 * edit and bottom bars, and send every removal through one path that drops the row, the cache
 * entry and the file. A folder observer is registered in onViewCreated and removed in onDestroy.
 * Each change it reports reloads the list and updates the shared remote camera cache, which is
 * cleared when the fragment is destroyed.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import app.feature.storage.StoragePathManager;
import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import com.brivanix.kuaiya.web.manager.file.observer.FileChangeListener;
import com.brivanix.kuaiya.web.manager.file.observer.FileObserverManager;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.ui.activity.camera.cache.CameraCacheManagerProvider;
import com.brivanix.kuaiya.web.ui.base.photo.FileGridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.base.photo.GridPhotoFragment;
import com.brivanix.kuaiya.web.view.dialog.DialogHelper;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerateListener;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerator;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialog;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedLauncher;
import app.file.util.FileUtils;
import lib.common.support.module.feature.stats.EventTracker;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;

import java.io.File;
import java.util.ArrayList;

public class RemoteCameraFragment extends GridPhotoFragment {

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setLeftButtonText(R.string.comm_back);
        titleView.setLeftPaddingForArrow(false);
        titleView.setTitle(R.string.comm_remote_camera);
    }

    @Override
    protected boolean isEditViewEnabled() {
        return true;
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();
        bottomView.setWhiteButton(1, R.string.comm_share);
        bottomView.setBlueButton(2, R.string.comm_create_gif);
        bottomView.setRedButton(3, R.string.comm_delete);
        // The bar starts disabled because nothing is selected yet; refreshBottomView updates it as
        // the selection changes.
        bottomView.setEnabled(false);
    }

    @Override
    protected boolean isBottomViewEnabled() {
        return true;
    }

    @Override
    protected void refreshBottomView() {
        super.refreshBottomView();
        int selectNum = adapter.getSelectedCount();
        // The GIF button (index 2) needs at least two photos. With 1 selected it stays disabled;
        // with 2 it is enabled.
        bottomView.setEnabled(selectNum > 1, 2);
    }

    @Override
    public void onBottomOneClick() {/*分享*/
        getActivity();
        // Edit mode is left and the event logged only when shareFiles reports success; on false
        // the selection stays as it was.
        if (ShareFileManager.shareFiles(1, adapter.getSelectedList())) {
            editView.doCancelEdit();
            EventTracker.onEvent("webphoto_multishare");
        }
    }

    @Override
    public void onBottomTwoClick() {/*制作gif*/
        // The chosen speed comes back through the callback. createGif reads the selected list
        // again at that point, so it uses the selection as it stands then.
        GifSpeedLauncher.show(getActivity(), adapter.getSelectedList(), new GifSpeedDialog.SpeedListener() {
            @Override
            public void onSpeedSelected(int speed) {
                createGif(speed);
            }
        });
    }

    /**
     * speed is the speed picked in the GIF speed dialog. The GIF is written to the GIF folder, not the
     * remote camera folder, so it does not show up in this grid.
     */
    final void createGif(int speed) {
        String path = StoragePathManager.getInstance().getGifPath();
        FragmentActivity activity = getActivity();
        ArrayList<File> list = adapter.getSelectedList();

        // On failure nothing is done, so edit mode and the selection stay in place.
        GifGenerator.generate(activity, list, speed, path, new GifGenerateListener() {
            @Override
            public void onSuccess() {
                editView.doCancelEdit();
                EventTracker.onEvent("webphoto_multigenerategif");
            }

            @Override
            public void onFailure() {
            }
        });

    }

    @Override
    public void onBottomThreeClick() {/*删除*/
        // Files are removed only from the confirm button. Cancelling deletes nothing.
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessage(String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_image)));
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeSelected is overridden in createAdapter: rows go first, then the files are
                // deleted on a pool thread.
                adapter.removeSelected();
                editView.doCancelEdit();
            }
        });
        builder.showDialog();
    }

    @Override
    protected void onEmptyViewCreated() {
        super.onEmptyViewCreated();
        emptyView.setImage(R.drawable.img_webphoto_empty, 238, 76);
        emptyView.setTitle(R.string.webphoto_empty_title);
        emptyView.setDesc(R.string.webphoto_empty_decc);
    }

    @Override
    protected boolean isEmptyViewEnabled() {
        return true;
    }

    @Override
    protected void loadData() {
        // The folder is read off the main thread; the list is handed to the grid on it.
        ThreadPoolManager.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<File> files = FileUtils.listFilesSorted(StoragePathManager.getInstance().getRemotePath(), 1, 1);
                // Posting through the grid view moves setItems onto the UI thread, because the
                // list is built on a pool thread.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        setItems(files);
                    }
                });
            }
        });
    }

    @Override
    protected SelectableAdapter<File> createAdapter() {
        return new FileGridPhotoAdapter(getActivity()) {
            @Override
            public boolean isSelectionEnabled() {
                return true;
            }

            @Override
            public void onItemSelected(int position, File data, boolean addTo) {
                // The tapped file is toggled, then both bars are refreshed so the counts and the
                // two-photo rule for the GIF button follow the new selection.
                toggleSelection(data);
                refreshEditView();
                refreshBottomView();
            }

            @Override
            public void onSelectionChanged(int position, boolean canSelect) {
                // This callback opens the preview at the tapped position; canSelect is not used.
                openPreview(position);
            }

            @Override
            public void onItemLongClick(int position, File data) {
                showMenu(position);
            }

            @Override
            public void removeItem(File data) {
                // The row is removed first; the cache entry and the file on disk follow on the
                // calling thread.
                super.removeItem(data);
                deleteImage(data);
            }

            @Override
            public void removeSelected() {
                // The copy is taken before super.removeSelected, so the files to delete stay known
                // whatever the super call does to the selection.
                final ArrayList<File> list = new ArrayList<File>(getSelectedList());

                super.removeSelected();

                // 后台删除
                ThreadPoolManager.INSTANCE.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (File file : list) {
                            deleteImage(file);
                        }
                    }
                });
            }

            /**
             * 删除图片
             */
            final void deleteImage(final File file) {
                // The cached entry is dropped before the file is deleted, so the cache holds no
                // entry for a file that is about to be deleted.
                CameraCacheManagerProvider.getRemoteCameraCacheManager().remove(file);
                FileUtils.deleteFile(file, true);
            }
        };
    }

    @Override
    protected ArrayList<String> getMenuItems(File data) {

        // These are three menu keys in a fixed order; each matches one of the onDetail, onShare
        // and onDelete handlers below.
        final ArrayList<String> list = new ArrayList<String>();
        list.add("detail");
        list.add("share");
        list.add("delete");

        return list;
    }

    @Override
    protected void onDetail(File item) {
        DialogHelper.showDetailDialog(getActivity(), item, null);
        EventTracker.onEvent("webphoto_detail");
    }

    @Override
    protected void onShare(File item) {
        ClipboardUtils.share(1, item);
        EventTracker.onEvent("webphoto_share");
    }

    @Override
    protected void onDelete(final File item) {
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessage(String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_image)));
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the adapter's removeItem override, which also clears the cache
                // entry and deletes the file.
                adapter.removeItem(item);
            }
        });
        builder.showDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The same path and the same folderListener field instance are passed to removeObserver in
        // onDestroy, so registration and removal match.
        FileObserverManager.INSTANCE.addObserver(StoragePathManager.getInstance().getRemotePath(), folderListener);

    }

    private final FileChangeListener folderListener = new FileChangeListener() {
        @Override
        public void onChanged(boolean delete, String path) {
            // The observer reports a delete flag; it is inverted here because
            // onObserverFileChanged takes an add flag.
            onObserverFileChanged(!delete, path);
        }
    };

    public void onObserverFileChanged(boolean isAdd, String path) {
        // Every event, add or delete, reloads the whole folder listing.
        loadData();


        if(isAdd){

            // The new file is cached only when the fragment is not resumed or the preview fragment
            // is usable. For example, while the screen is resumed and no preview is up, nothing is
            // added.
            if(!mIsResume || isFragmentUsable(previewFragment)) {

                CameraCacheManagerProvider.getRemoteCameraCacheManager().add(new File(path));

            }


        }else{

            // Removals always clear the cache entry, whatever screen state.
            CameraCacheManagerProvider.getRemoteCameraCacheManager().remove(new File(path));

        }

    }

    @Override
    public boolean onBackPressed() {
        // When super does not handle back, the activity is finished; returning true in both cases
        // means the press is always treated as handled.
        if (!super.onBackPressed()) {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is removed and the shared cache emptied, so neither outlives this screen.
        FileObserverManager.INSTANCE.removeObserver(StoragePathManager.getInstance().getRemotePath(), folderListener);
        CameraCacheManagerProvider.getRemoteCameraCacheManager().clear();
    }

    @Override
    public int getTitleLeftId() {
        return R.string.comm_remote_camera;
    }

    @Override
    public void onFileChanged(File file) {
        super.onFileChanged(file);
        // The cached entry for a changed file is dropped so that stale data for it is not reused.
        CameraCacheManagerProvider.getRemoteCameraCacheManager().remove(file);
    }

    @Override
    protected void onFileDeleted() {
        // Reloads after a deletion so the grid matches the folder.
        loadData();
    }
}
