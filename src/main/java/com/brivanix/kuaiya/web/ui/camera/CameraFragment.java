/*
 * Shows photo files from CameraViewModel as a selectable grid, with the ad rows and empty banner
 * inherited from BottomAdFragment. The view model is scoped to the activity and capped at 500
 * items, and it pushes its list through LiveData into setItems. loadData creates the model on
 * first use and refreshes it afterwards. Action-bar codes act on the selection through
 * onActionClick, while per-file menu callbacks go to helpers that call the view model. After
 * deletes and shares, the adapter, title bar and action view are refreshed together through
 * onAdapterUpdated and refreshActionView.
 */
package com.brivanix.kuaiya.web.ui.camera;

import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.ui.base.fragment.BottomAdFragment;
import com.brivanix.kuaiya.web.ui.base.photo.FileGridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.send.config.RecyclerConfig;
import com.brivanix.kuaiya.web.ui.send.config.SendEffectPlayer;
import com.brivanix.kuaiya.web.ui.setting.SettingPrefs;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo;

import lib.android.kit.core.feature.share.ShareInfo;
import lib.common.support.module.feature.stats.EventTracker;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class CameraFragment extends BottomAdFragment {

    /**
     * Null until initViewModel runs; the selection and per-file helpers call it directly, so
     * loadData or initViewModel must have run first.
     */
    private CameraViewModel viewModel;

    @Override
    protected void onEmptyViewCreated() {
        super.onEmptyViewCreated();
        emptyView.setImage(2131165416, 238, 76);
        emptyView.setTitle(2131559241);
        emptyView.setDesc(2131559240);
    }

    @Override
    protected void onActionViewCreated() {
        // Same cell codes as the preview; the more list here offers 2 Bluetooth, 4 GIF and 3 share
        // from onActionClick.
        actionView.addItemView(1, 0);
        actionView.addItemView(2, 1);
        actionView.addItemView(3, 7);
        actionView.addItemView(4, 14);

        ArrayList<Integer> moreActions = new ArrayList<>();
        moreActions.add(2);
        moreActions.add(4);
        moreActions.add(3);
        actionView.setMoreActionList(moreActions);
    }

    @Override
    protected void initViewModel() {
        ViewModelInfo viewModelInfo = new ViewModelInfo();
        // The 500 cap reaches the view model through ViewModelInfo.
        viewModelInfo.setMaxCount(500);
        // The provider is keyed to the activity, so the model survives view recreation; the
        // factory runs only when no CameraViewModel exists yet, so an existing model keeps its
        // original info.
        viewModel = new ViewModelProvider(getActivity(),
                new ViewModelProvider.Factory() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public <T extends ViewModel> T create(Class<T> key) {

                        return (T) new CameraViewModel(viewModelInfo);
                    }
                }
        ).get(CameraViewModel.class);
        // Each emitted list replaces the adapter items through setItems while this fragment's
        // lifecycle is at least started.
        viewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {

            @Override
            public void onChanged(ArrayList<File> files) {
                CameraFragment.this.setItems(files);
            }
        });
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Select mode is switched on right after the base adapter setup, before any items arrive.
        adapter.setSelectMode(true);
    }

    @Override
    protected boolean isEmptyViewEnabled() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setLeftButtonText(2131558578);
        titleView.setTitle(2131558631);
    }

    @Override
    public int getTitleLeftId() {
        return 2131558631;
    }

    @Override
    protected boolean isActionViewEnabled() {
        return true;
    }

    @Override
    protected boolean isListLayout() {
        return false;
    }

    @Override
    protected void loadData() {
        // The first call only creates and observes the model; later calls ask the existing model
        // to refresh.
        if (viewModel != null) {
            viewModel.refresh();
        } else {
            initViewModel();
        }
    }

    @Override
    protected int getRecEnterViewColorId() {
        return 2131034150;
    }

    /**
     * The selection is copied into a new list for the request; it is cleared only on success, and
     * a failure leaves it as it was.
     */
    protected void shareSelected() {
        ShareInfo request = new ShareInfo();
        request.type = 1;
        request.files = new ArrayList<>(adapter.getSelectedList());
        viewModel.share(request, new ShareFileManager.Listener() {

            @Override
            public void onSuccess() {
                resetSelection();
                EventTracker.onEvent("webphoto_multishare");
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    protected ArrayList getMenuItems(Object file) {
        return getActionNames((File) file);
    }

    @Override
    protected void onBluetoothSend(Object file) {
        // Routes to processFile, which asks the view model to send this file over Bluetooth.
        processFile((File) file);
    }

    @Override
    protected void onDelete(Object file) {
        // Routes to replaceFile, which deletes the file through the view model and removes it from
        // the adapter on completion.
        replaceFile((File) file);
    }

    @Override
    protected void onDetail(Object file) {
        // Routes to removeFile, which opens the file's detail screen through the view model.
        removeFile((File) file);
    }

    @Override
    protected void onQrShare(Object file) {
        // Routes to deleteFile, which starts a QR share of this file.
        deleteFile((File) file);
    }

    @Override
    protected void onSend(Object file) {
        // Routes to openFileIfAllowed, which plays the send effect only when the view model
        // accepts the file.
        openFileIfAllowed((File) file);
    }

    @Override
    protected void onShare(Object file) {
        // Routes to addFile, which hands the file to the view model's web photo share.
        addFile((File) file);
    }

    @Override
    public void onLeftClick() {
        onBackPressed();
    }

    @Override
    public void onRightClick() {
        // Toggles: with 5 of 5 selected it clears all, and with 3 of 5 it selects all; the title
        // and action bar are refreshed after either.
        if (adapter.isAllSelected()) {
            adapter.clearSelection();
        } else {
            adapter.selectAll();
        }
        onAdapterUpdated();
        refreshActionView();
    }

    @Override
    protected void onAdapterUpdated() {
        // An empty list hides the select-all button; otherwise it reflects whether every item is
        // selected, and the layout update is posted in both cases.
        if (adapter.isEmpty()) {
            titleView.setRightButtonVisible(false);
        } else {
            titleView.setRightButtonVisible(true);
            titleView.setRightSelected(adapter.isAllSelected());
        }
        titleView.postUpdateLayout();
    }

    protected void qrShareSelected() {
        // The selection is cleared right after the request, without waiting for any result.
        viewModel.shareMultiQr((BaseActivity) getActivity(), adapter.getSelectedList());
        resetSelection();
    }

    protected void sendSelected() {
        // The send effect and reset run only when the view model accepts the files;
        // launchSendSelected reads the first selected item, so it has to run before resetSelection
        // clears it.
        if (viewModel.sendMultiFiles((BaseActivity) getActivity(), adapter.getSelectedList())) {
            launchSendSelected();
            resetSelection();
        }
    }

    protected void deleteSelected() {
        // The callback removes the selected items, refreshes the title and action bar, then calls
        // updateUiState with the new empty state, which reruns the ad rows through
        // DiscoverEnterFragment.
        viewModel.delete((BaseActivity) getActivity(), adapter.getSelectedList(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                adapter.removeSelected();
                onAdapterUpdated();
                refreshActionView();
                updateUiState(false, adapter.isEmpty());
                // Returning null satisfies the Kotlin Unit return type, here and in the other
                // callbacks.
                return null;
            }
        });
    }

    protected void createGifFromSelected() {
        viewModel.createGif((BaseActivity) getActivity(), adapter.getSelectedList(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The selection is reset only once the view model calls back after making the GIF.
                resetSelection();
                return null;
            }
        });
    }

    protected void bluetoothSendSelected() {
        viewModel.shareMultiBluetooth(getContext(), adapter.getSelectedList());
        resetSelection();
    }

    @Override
    protected boolean isPreviewLooping() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume clears the new-photo flag in settings.
        SettingPrefs.getInstance().setRemoteCameraHasNewPhoto(false);
    }

    protected ArrayList<String> getActionNames(File file) {
        // The file argument is ignored; every file gets these six action names in this order.
        ArrayList<String> actions = new ArrayList<>();
        actions.add("send");
        actions.add("qr_share");
        actions.add("blue_tooth_send");
        actions.add("share");
        actions.add("delete");
        actions.add("detail");
        return actions;
    }

    protected void processFile(File file) {
        viewModel.shareBluetooth(getContext(), file);
    }

    protected void replaceFile(File file) {
        viewModel.delete((BaseActivity) getActivity(), file, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                adapter.removeItem(file);
                onAdapterUpdated();
                refreshActionView();
                updateUiState(false, adapter.isEmpty());
                return null;
            }
        });
    }

    protected void removeFile(File file) {
        viewModel.openDetail(getActivity(), file);
    }

    protected void deleteFile(File file) {
        viewModel.shareQr((BaseActivity) getActivity(), file);
    }

    protected void addFile(File file) {
        viewModel.shareWebPhoto(file);
    }

    private void sendFile(File file) {
        // The header count is passed with the adapter index because header rows from
        // DiscoverEnterFragment sit before the items in the recycler.
        SendEffectPlayer.play(new RecyclerConfig(getActivity(), recyclerView, getHeaderCount(), 2131230898, adapter.indexOf(file)));
    }

    private void resetSelection() {
        adapter.clearSelection();
        onAdapterUpdated();
        refreshActionView();
    }

    private void launchSendSelected() {
        // Uses the first selected file's index, so the selection must be non-empty here.
        SendEffectPlayer.play(new RecyclerConfig(getActivity(), recyclerView, getHeaderCount(), 2131230898, adapter.indexOf(adapter.getSelectedList().get(0))));
    }

    protected void openFileIfAllowed(File file) {
        if (viewModel.sendFile((BaseActivity) getActivity(), file)) {
            sendFile(file);
        }
    }

    @Override
    protected SelectableAdapter<File> createAdapter() {
        // Item callbacks are rerouted: selection goes to insertItem and onSelectionModeChanged, a
        // selection-change callback opens the preview at that position, and a long press shows the
        // menu.
        return new FileGridPhotoAdapter(getActivity()) {
            @Override
            protected void onItemSelected(int position, File file, boolean isSelect) {
                CameraFragment.this.insertItem(position, file);
                onSelectionModeChanged(isSelect);
            }

            @Override
            public void onSelectionChanged(int position, boolean draw) {
                CameraFragment.this.openPreview(position);
                EventTracker.onEvent("webphoto_open");
            }

            @Override
            protected void onItemLongClick(int position, File file) {
                CameraFragment.this.showMenu(position);
            }

            @Override
            public boolean isSelectionEnabled() {
                return true;
            }
        };
    }

    /**
     * Action view cells and the more dialog report the action code here: 0 send, 1 QR share,
     * 2 Bluetooth, 3 share, 4 GIF and 7 delete act on the selection.
     */
    @Override
    public void onActionClick(int action) {
        switch (action) {
            case 0:
                sendSelected();
                break;
            case 1:
                qrShareSelected();
                break;
            case 2:
                bluetoothSendSelected();
                break;
            case 3:
                shareSelected();
                break;
            case 4:
                createGifFromSelected();
                break;
            case 7:
                deleteSelected();
                break;
        }
    }

    /**
     * The preview has deleted a file; the list loads again without it.
     */
    @Override
    protected void onFileDeleted() {
        loadData();
    }
}
