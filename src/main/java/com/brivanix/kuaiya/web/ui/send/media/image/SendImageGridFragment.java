/*
 * Grid of images from a folder, a record list or all images, used for sending or, in pick mode,
 * for returning chosen paths to the calling activity. parseIntent decides folderFile, hasFolder
 * and pickMode. initViewModel passes them to SendImageViewModel, whose LiveData feeds setItems.
 * Pick mode turns off sorting, sharing and select-all, relabels action item 1, and enables it only
 * while something is selected. Selecting two or more images allows a GIF to be made at a speed
 * picked in a dialog.
 */
package com.brivanix.kuaiya.web.ui.send.media.image;

import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.ui.base.photo.FileGridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.gif.GifActivity;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerateListener;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerator;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialog;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedLauncher;

import app.file.scan.SdcardAuth;

import com.brivanix.kuaiya.ws.base.toast.ToastHelper;

import app.feature.storage.StoragePathManager;
import lib.common.support.module.feature.stats.EventTracker;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;

import java.io.File;
import java.util.ArrayList;

public class SendImageGridFragment extends SendFileFragment {
    /**
     * Folder whose images are listed; null when there is none, in which case the view model gets
     * an empty folder path.
     */
    File folderFile;
    /**
     * True when the list comes from a single folder; getTitle and openFileManageIfNeeded then rely
     * on folderFile being non-null.
     */
    public boolean hasFolder;
    /**
     * From the intent. When true, the send action returns the selected paths as the activity
     * result instead of sending.
     */
    boolean pickMode;

    @Override
    protected SelectableAdapter<File> createAdapter() {
        // onItemSelected forwards the item to insertItem and the flag to onSelectionModeChanged.
        // onSelectionChanged opens the preview for that position, and a long press shows the item
        // menu.
        SelectableAdapter<File> adapter = new FileGridPhotoAdapter(getActivity()) {
            @Override
            protected void onItemSelected(int position, File item, boolean b) {
                SendImageGridFragment.this.insertItem(position, item);
                this.onSelectionModeChanged(b);
            }

            @Override
            public void onSelectionChanged(int position, boolean b) {
                SendImageGridFragment.this.openPreview(position);
            }

            @Override
            protected void onItemLongClick(int position, File item) {
                SendImageGridFragment.this.showMenu(position);
            }

            @Override
            public boolean isSelectionEnabled() {
                return true;
            }

            @Override
            public boolean isGifTagEnabled() {
                return true;
            }
        };
        adapter.setSelectMode(true);
        return adapter;
    }

    @Override
    protected void showEmptyTip() {
        showEmptyView(2131165605, String.format(getString(2131558585),
                getString(2131558568)), "");
    }

    /**
     * Select-all and sharing are off in pick mode.
     */
    protected boolean canSelectAll() {
        if (!this.pickMode) {
            return true;
        }
        return false;
    }

    protected boolean canShare() {
        return !this.pickMode;
    }

    @Override
    public void initView() {
        super.initView();
        // Runs after super.initView, so the pick-mode label and disabled state apply on top of the
        // parent's setup.
        initPickModeAction();
    }

    @Override
    protected String getBottomDeleteTip() {
        return getString(2131558568);
    }

    @Override
    protected ArrayList<Integer> getMoreActionList() {
        ArrayList<Integer> actions = new ArrayList<>();
        actions.add(Integer.valueOf(2));
        actions.add(Integer.valueOf(4));
        actions.add(Integer.valueOf(3));
        return actions;
    }

    @Override
    protected String getTitle() {
        // Title priority: folder name, then the record title extra, then the default string.
        if (this.hasFolder) {
            return this.folderFile.getName();
        }
        if (isFromRecord()) {
            return getActivity().getIntent().getStringExtra("intent_data_image_record_title");
        }
        return getString(2131558568);
    }

    @Override
    protected String getTitleLeft() {
        if (this.hasFolder) {
            return getString(2131558560);
        }
        return super.getTitleLeft();
    }

    @Override
    protected void onSendAction() {
        if (!this.pickMode) {
            super.onSendAction();
            return;
        }
        // Pick mode with a selection: collects the absolute paths of non-null selected files under
        // "intent_data_image_picked_imagelist", returns them with RESULT_OK (-1) and finishes.
        // With nothing selected it sets RESULT_CANCELED (0) but leaves the activity open.
        int selectedCount = this.adapter.getSelectedCount();
        if (selectedCount > 0) {
            Intent data = new Intent();
            ArrayList<String> paths = new ArrayList<>(selectedCount);
            for (File file : new ArrayList<File>(this.adapter.getSelectedItems())) {
                if (file != null) {
                    paths.add(file.getAbsolutePath());
                }
            }
            data.putStringArrayListExtra("intent_data_image_picked_imagelist", paths);
            getActivity().setResult(-1, data);
            getActivity().finish();
            return;
        }
        getActivity().setResult(0);
    }

    @Override
    protected void initViewModel() {
        final SendImageVMInfo config = new SendImageVMInfo();
        config.setApplication(getActivity().getApplication());
        // No folder gives an empty folder path; pathList carries any record media list, and the
        // cap is 500.
        config.folderPath = this.folderFile != null ? this.folderFile.getAbsolutePath() : "";
        config.pathList = this.recordMediaList;
        config.setMaxCount(500);
        // The factory runs only if this fragment has no SendImageViewModel yet; an existing one is
        // returned as is.
        this.viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(Class<T> aClass) {
                return (T) new SendImageViewModel(config);
            }
        }).get(SendImageViewModel.class);
        ((SendImageViewModel) this.viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                SendImageGridFragment.this.setItems(files);
            }
        });
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        Intent intent = getActivity().getIntent();
        // Folder and pick extras are read only when there is no record media list; otherwise
        // hasFolder and pickMode keep their current values.
        if (intent != null && !this.hasRecordMediaList) {
            final String foldPath = intent.getStringExtra("intent_data_image_folder_path");
            // A missing or empty path leaves hasFolder unchanged.
            if (!TextUtils.isEmpty(foldPath)) {
                this.folderFile = new File(foldPath);
                this.hasFolder = true;
            }
            this.pickMode = intent.getBooleanExtra("intent_data_image_is_pick_image", false);
        }
    }

    @Override
    protected void refreshActionView() {
        super.refreshActionView();
        // In pick mode, item 2 is always disabled and item 1 is enabled only with at least one
        // selection: 0 selected disables both, 1 or more enables item 1.
        if (this.pickMode) {
            this.actionView.setEnabled(false, 2);
            this.actionView.setEnabled(this.adapter.getSelectedCount() > 0, 1);
        }
    }

    /**
     * Writes the GIF into the GIF folder. On success it clears the selection, refreshes the bar
     * and opens GifActivity with request code 12.
     */
    private void generateGif(int speed) {
        String gifDir = StoragePathManager.getInstance().getGifPath();
        GifGenerator.generate(getActivity(), adapter.getSelectedItems(), speed, gifDir, new GifGenerateListener() {
            @Override
            public void onSuccess() {
                adapter.clearSelection();
                refreshActionView();
                dismissProgressDialog();
                Intent intent = new Intent(getActivity(), GifActivity.class);
                startActivityForResult(intent, 12);
                EventTracker.onEvent("upload_multi_generate_gif");
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    protected void onGifAction() {
        // A GIF needs at least two images: with 0 or 1 selected only a toast is shown. Otherwise
        // the speed dialog's choice is passed to generateGif.
        if (adapter.getSelectedCount() <= 1) {
            ToastHelper.show(2131558571);
            return;
        }
        GifSpeedLauncher.show(getActivity(), adapter.getSelectedItems(), new GifSpeedDialog.SpeedListener() {
            @Override
            public void onSpeedSelected(int speed) {
                SendImageGridFragment.this.generateGif(speed);
            }
        });
    }

    protected boolean isRenameAllowed() {
        return false;
    }

    @Override
    protected boolean supportsSort() {
        // Sorting is off in pick mode.
        return !this.pickMode;
    }

    private void initPickModeAction() {
        // Item 1 starts disabled; refreshActionView enables it once a selection exists.
        if (this.pickMode) {
            getActionView().getItemView(1).setText(2131558557);
            this.actionView.setEnabled(false, 1);
        }
    }

    @Override
    protected boolean openFileManageIfNeeded(ArrayList files) {
        File path;
        // Checks the folder when there is one, otherwise the first file, so without a folder the
        // list must not be empty. Returning true tells the caller the enable dialog was shown.
        if (this.hasFolder) {
            path = folderFile;
        } else {
            path = (File) files.get(0);
        }
        if (SdcardAuth.isUnauthorized(path)) {
            FileManageSettingActivity.showEnableDialog((BaseActivity) getActivity());
            return true;
        }
        return false;
    }

    @Override
    protected ArrayList<String> buildMenuItems(File file) {
        ArrayList<String> menuList = super.buildMenuItems(file);
        // Removes the "open" entry by value; this does nothing if the parent list lacks it.
        menuList.remove("open");
        return menuList;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return 2131230898;
    }

    protected boolean showsAddButton() {
        return true;
    }

    @Override
    protected int getListFooterType() {
        return 2;
    }

    protected boolean isDetailAllowed() {
        return false;
    }

    @Override
    protected boolean usesFileSelection() {
        return false;
    }
}
