/*
 * Photo tab of the remote camera gallery: it lists the remote shot folder, watches it, and lets
 * the user share, delete or turn selected photos into a GIF. The edit-mode bottom bar has three
 * buttons. The middle one, create GIF, is enabled only while more than one photo is selected. A
 * created GIF is written to the GIF folder under a name built from the current time, and success
 * is reported through OnWebPhotoFragmentListener. The grid's item count per screen comes from
 * WebGalleryManager instead of the base computation.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.photogif;

import android.view.View;

import com.brivanix.kuaiya.web.R;
import app.feature.storage.StoragePathManager;
import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.manager.WebGalleryManager;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.SettingManager;
import com.brivanix.kuaiya.web.view.dialog.DialogHelper;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerateListener;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerator;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;

import java.io.File;
import java.util.ArrayList;

public class WebPhotoFragment extends PhotoGifFragment {

    public interface OnWebPhotoFragmentListener {
        void onTriggered();
    }

    /**
     * Package-private and not null-checked: it must be set before a GIF can be created, because
     * onSuccess calls it.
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
        // Any visibility change reselects the left (photo) button, as initTitleTabView does at
        // setup.
        titleTabView.selectLeftButton();
    }

    @Override
    protected void computeItemNumInScreen() {
        super.computeItemNumInScreen();

        // Replaces the base result with the count WebGalleryManager derived from the title height
        // alone.
        itemNumInScreen = WebGalleryManager.INSTANCE.itemNumInScreen;
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        titleTabView.selectLeftButton();
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();

        bottomView.setWhiteButton(1, R.string.comm_share);
        bottomView.setBlueButton(2, R.string.comm_create_gif);
        bottomView.setRedButton(3, R.string.comm_delete);

        // All three buttons start disabled. refreshBottomView adjusts them after each selection
        // change.
        bottomView.setEnabled(false);
    }

    @Override
    protected void refreshBottomView() {
        super.refreshBottomView();

        int num = adapter.getSelectedCount();
        // Runs after the base refresh so this setting decides button 2: 0 or 1 selected keeps
        // create GIF disabled, and 2 selected enables it.
        bottomView.setEnabled(num > 1, 2);
    }

    @Override
    public void onBottomOneClick() {
        getActivity();
        boolean success = ShareFileManager.shareFiles(1, adapter.getSelectedList());
        if (success) {
            editView.doCancelEdit();
            umengEvent("webphoto_multishare");
        }
    }

    @Override
    public void onBottomTwoClick() {
        StringBuilder builder = new StringBuilder();
        // The output path is the GIF folder, a slash, the current time in milliseconds and ".gif".
        // For example, a clock of 1000 gives <gif folder>/1000.gif.
        builder.append(StoragePathManager.getInstance().getGifPath()).append("/");
        builder.append(System.currentTimeMillis()).append(".gif");

        // The speed limit setting is read at click time and passed to GifGenerator with the
        // selected files.
        int speedLimit = SettingManager.INSTANCE.getSpeedLimit();
        // The selection and edit mode are left unchanged here. On success only the listener is
        // told, and a failed or cancelled run is ignored.
        GifGenerator.generate(getActivity(), adapter.getSelectedList(), speedLimit,
                builder.toString(), new GifGenerateListener() {
                    @Override
                    public void onSuccess() {
                        mListener.onTriggered();
                    }

                    @Override
                    public void onFailure() {
                        // no-op
                    }
                });

        umengEvent("webphoto_multigenerategif");
    }

    @Override
    public void onBottomThreeClick() {
        DialogHelper.showDialog(getActivity(), R.string.comm_delete,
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
        // Logged when the dialog is shown, not when the deletion is confirmed.
        umengEvent("webphoto_multidelete");
    }

    @Override
    protected void onEmptyViewCreated() {
        super.onEmptyViewCreated();
        emptyView.setImage(R.drawable.img_webphoto_empty, 238, 76);
        emptyView.setTitle(R.string.webphoto_empty_title);
        emptyView.setDesc(R.string.webphoto_empty_decc);
    }

    @Override
    protected ArrayList<File> getDataList() {
        // Called on a pool thread by loadData, so it must not touch views.
        return FileUtils.listFilesSorted(StoragePathManager.getInstance().getRemotePath(), 1, 1);
    }

    @Override
    protected SelectableAdapter<File> createAdapter() {
        return new PhotoGifAdapter(getActivity()) {
            @Override
            public boolean isSelectionEnabled() {
                return true;
            }

            @Override
            public void onItemSelected(int position, File data, boolean addTo) {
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
    public int getTitleLeftId() {
        return R.string.webgallery_tab_photo;
    }

}
