/*
 * Lists stored GIF files in a selectable grid inside a bottom-ad fragment and acts on one file or
 * on the current selection: send to the linked browser, QR share, Bluetooth, system share, delete
 * and detail. parseIntent reads two flags from the host intent. One decides whether the create-GIF
 * fab appears; the other sets the left title button. Items come from an activity-scoped
 * GifViewModel whose LiveData feeds setItems. Deletions run on ThreadPoolManager's scheduler, then
 * update the adapter on the main thread and notify SendFileChangeReport. The fab opens
 * CreateGifActivity with request code 9, and an OK result reloads the list.
 */
package com.brivanix.kuaiya.web.ui.gif;

import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.fragment.BottomAdFragment;
import com.brivanix.kuaiya.web.ui.base.photo.FileGridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.gif.createGif.CreateGifActivity;
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.SendFileChangeReport;
import com.brivanix.kuaiya.web.ui.send.config.RecyclerConfig;
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.web.ui.send.config.SendEffectPlayer;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.textfooterview.FooterTextFormatter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import app.file.detail.FileDetails;
import lib.common.base.core.logic.drawable.DrawableLoader;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;
import lib.android.kit.core.feature.share.ShareInfo;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;

import java.io.File;
import java.util.ArrayList;

public class GifFragment extends BottomAdFragment {

    /**
     * Stays null until the first loadData calls initViewModel, so refresh and loadData both check
     * it before use.
     */
    private GifViewModel viewModel;
    /**
     * Set from the intent in parseIntent. It gates fab visibility in initFab and the fab entry
     * animation in onStart and onResume.
     */
    private boolean enableCreateGif;
    /**
     * Set from the intent in parseIntent. It chooses the left button text and the arrow padding in
     * initTitleView.
     */
    private boolean showLeftArrow;

    @Override
    protected SelectableAdapter<File> createAdapter() {
        // Routes the grid adapter's selection, tap and long-press hooks back into this fragment.
        return new FileGridPhotoAdapter(getActivity()) {
            @Override
            protected void onItemSelected(int position, File item, boolean hasSelected) {
                insertItem(position, item);
            }

            @Override
            public void onSelectionChanged(int position, boolean nowOn) {
                // A tap opens the preview at that position and logs an open event.
                openPreview(position);
                EventTracker.onEvent("webgif_open");
            }

            @Override
            protected void onItemLongClick(int position, File item) {
                // The menu entries come from getMenuItems, which returns the same action names for
                // every file.
                GifFragment.this.showMenu(position);
            }
        };
    }

    @Override
    protected void onActionViewCreated() {
        actionView.addItemView(1, 0);
        actionView.addItemView(2, 1);
        actionView.addItemView(3, 7);
        actionView.addItemView(4, 14);
        // Codes 2 and 3, which onActionClick maps to Bluetooth and share, go into the overflow
        // list rather than into visible cells.
        ArrayList<Integer> actionList = new ArrayList<>();
        actionList.add(2);
        actionList.add(3);
        actionView.setMoreActionList(actionList);
    }

    @Override
    public void refresh() {
        // needRefresh is set before the base refresh runs. The view model reloads only once it
        // exists; before the first loadData, only the base part happens.
        needRefresh = true;
        super.refresh();
        if (viewModel != null) {
            viewModel.refresh();
        }
    }

    @Override
    protected void onEmptyViewCreated() {
        // Keeps the base empty-view setup, then swaps in a GIF-specific image, title and
        // description by resource id.
        super.onEmptyViewCreated();
        emptyView.setImage(2131165417, 218, 73);
        emptyView.setTitle(2131558779);
        emptyView.setDesc(2131558778);
    }

    @Override
    protected void initFab() {
        super.initFab();
        Drawable createIcon = DrawableLoader.getTintedDrawable(2131165573, 2131034527);
        fab.setIcon(createIcon);
        // The fab is positioned in every case, but it is shown only when creating GIFs is enabled.
        layoutFabAboveBottom();
        if (enableCreateGif) {
            fab.setVisibility(View.VISIBLE);
            // Waits 250 ms after the fab becomes visible before running its entry animation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animInFab();
                }
            }, 250);
        }
    }

    @Override
    protected void loadData() {
        // The first call builds the view model, whose observer then delivers items. Later calls
        // ask the existing one to reload.
        if (viewModel != null) {
            viewModel.refresh();
        } else {
            initViewModel();
        }
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // With the arrow shown, the left button gets a different text resource and arrow padding.
        if (showLeftArrow) {
            titleView.setLeftButtonText(2131558578);
        } else {
            titleView.setLeftButtonText(2131558503);
        }
        titleView.setLeftPaddingForArrow(showLeftArrow);
        titleView.setTitle(2131558561);
    }

    @Override
    protected void onFabClick() {
        Intent intent = new Intent(getActivity(), CreateGifActivity.class);
        // Request code 9 is the value handleActivityResult checks before reloading.
        startActivityForResultWithAnim(intent, 9, 12);
    }

    @Override
    public String getFooterText() {
        // Counts whatever the adapter currently holds.
        return FooterTextFormatter.format(8, adapter.getItemCount());
    }

    @Override
    protected void initViewModel() {
        final ViewModelInfo info = new ViewModelInfo();
        // Passes a cap of 500 to the view model through ViewModelInfo.
        info.setMaxCount(500);
        // The provider is scoped to the activity, so an existing GifViewModel is reused. The
        // factory, and the info built above, apply only when none exists yet.
        ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> aClass) {
                return (T) new GifViewModel(info);
            }
        });
        viewModel = viewModelProvider.get(GifViewModel.class);
        // Uses the fragment as lifecycle owner. Each emitted list replaces the adapter's items
        // through setItems.
        viewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                setItems(files);
            }
        });
    }

    @Override
    public void parseIntent() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // If the extras are absent, creating is enabled and the arrow is hidden. If the intent
            // itself is null, both fields keep Java's default false, so no fab appears.
            enableCreateGif = intent.getBooleanExtra("intent_data_enable_create_gif", true);
            showLeftArrow = intent.getBooleanExtra("intent_data_show_left_arrow", false);
        }
    }

    @Override
    protected void onSend(Object file) {
        sendFile((File) file);
    }

    @Override
    protected void onShare(Object file) {
        shareFile((File) file);
    }

    protected void sendSelectedByBluetooth() {
        // Hands over a new list built from the selection, then leaves edit mode immediately
        // without waiting for the Bluetooth transfer.
        ArrayList<File> files = new ArrayList<>(adapter.getSelectedList());
        BluetoothSender.sendFiles(getContext(), files);
        editView.doCancelEdit();
        EventTracker.onEvent("gif_multi_bluetooth_send");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (enableCreateGif) {
            // Runs in both onStart and onResume, so the fab animates in each time the fragment
            // comes back to the foreground.
            animInFab();
        }
    }

    protected void confirmDeleteSelected() {
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(2131558522);
        String message = getResString(2131558777);
        builder.setMessage(message);
        builder.setLeftButton(2131558511, null);
        builder.setRightButton(2131558680, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // File deletion is handed to ThreadPoolManager's scheduler. The selection
                // snapshot is taken inside the callback, so it reflects the selection when that
                // callback runs. exitEditMode() below is reached right after this setup, not after
                // deletion finishes.
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) {
                        ArrayList<File> files = new ArrayList<>(adapter.getSelectedList());
                        for (File file : files) {
                            FileUtils.deleteFile(file, true);
                        }
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }).subscribeOn(ThreadPoolManager.INSTANCE.getScheduler()).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // Shows a progress dialog when the delete pipeline is subscribed.
                        showProgressDialog(2131558523, true);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // Drops all selected rows and leaves edit mode. Select mode is switched
                        // off only if no items remain.
                        adapter.removeSelected();
                        editView.doCancelEdit();
                        if (adapter.isEmpty()) {
                            adapter.setSelectMode(false);
                        }
                        updateUiState(false, adapter.isEmpty());
                        // Tells SendFileChangeReport that stored files have changed after the list
                        // is updated.
                        SendFileChangeReport.INSTANCE.notifyFileChanged();
                    }
                });
                hideKeyboardIfSearching();
                EventTracker.onEvent("webgif_multidelete");
            }
        });
        builder.showDialog();
    }

    protected void shareSelectedByQr() {
        QrShareActivity.Companion.startWithFiles((BaseActivity) getActivity(), adapter.getSelectedList());
        EventTracker.onEvent("gif_multi_qr_share");
    }

    protected void sendSelected() {
        // While no browser is linked (SendFileManager opens the link screen), nothing is sent and edit mode stays open.
        if (SendFileManager.isSendBlocked((BaseActivity) getActivity())) {
            return;
        }
        // The constant 1 is the same one this class passes to sendFile, ShareInfo.type and
        // ClipboardUtils.share.
        SendFileManager.getInstance().sendFiles(adapter.getSelectedList(), 1);
        // -1 makes playSendEffect() use the selected ids instead of a single row.
        playSendEffect(-1);
        editView.doCancelEdit();
        EventTracker.onEvent("gif_multi_send");
    }

    protected void shareSelected() {
        ShareInfo shareParams = new ShareInfo();
        shareParams.type = 1;
        shareParams.files = new ArrayList<>(adapter.getSelectedList());
        // Edit mode ends only on success. A failure leaves the selection and edit mode as they
        // were.
        viewModel.share(shareParams, new ShareFileManager.Listener() {
            @Override
            public void onSuccess() {
                editView.doCancelEdit();
                EventTracker.onEvent("webgif_multishare");
            }

            @Override
            public void onFailure(String reason) {
            }
        });
    }

    protected void sendFileByBluetooth(File file) {
        // Sends a single file, unlike sendSelectedByBluetooth, and does not touch edit mode.
        BluetoothSender.sendFile(getContext(), file);
        EventTracker.onEvent("gif_bluetooth_send");
    }

    @Override
    protected void onDelete(Object file) {
        deleteFile((File) file);
    }

    protected void openDetail(File file) {
        // Opens the detail view for this file and logs the event.
        FileDetails.showFileDetail(getActivity(), file);
        EventTracker.onEvent("webgif_detail");
    }

    @Override
    protected void onDetail(Object file) {
        openDetail((File) file);
    }

    protected void sendFile(File file) {
        if (SendFileManager.isSendBlocked((BaseActivity) getActivity())) {
            return;
        }
        // Sends just this file with the same constant 1 used for multi-send.
        SendFileManager.getInstance().sendFile(file, 1);
        // A non-negative position highlights one row in playSendEffect(). A negative one falls
        // back to the selected ids.
        playSendEffect(adapter.indexOf(file));
        EventTracker.onEvent("gif_send");
    }

    protected void shareFile(File file) {
        ClipboardUtils.share(1, file);
        EventTracker.onEvent("webgif_share");
    }

    @Override
    protected void onQrShare(Object file) {
        shareFileByQr((File) file);
    }

    /**
     * Builds a RecyclerConfig around either one row position or the set of selected ids, offset by
     * the header count, then plays the send effect for it.
     */
    private void playSendEffect(int position) {
        RecyclerConfig config;
        // Chooses the single-row config for any non-negative position, including 0. Any negative
        // value uses the selected ids.
        if (position >= 0) {
            config = new RecyclerConfig(getActivity(), recyclerView, getHeaderCount(), R.id.download_normal_item_layout_id, position);
        } else {
            config = new RecyclerConfig(getActivity(), recyclerView, getHeaderCount(), R.id.download_normal_item_layout_id, adapter.getSelectedIds());
        }
        SendEffectPlayer.play(config);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (enableCreateGif) {
            animInFab();
        }
    }

    @Override
    protected void onBluetoothSend(Object file) {
        sendFileByBluetooth((File) file);
    }

    /**
     * Returns the same six names in this order, whatever file is passed.
     */
    protected ArrayList<String> buildActionNames(File file) {
        ArrayList<String> list = new ArrayList<>();
        list.add("send");
        list.add("qr_share");
        list.add("blue_tooth_send");
        list.add("share");
        list.add("delete");
        list.add("detail");
        return list;
    }

    protected void deleteFile(final File file) {
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(2131558522);
        // The confirmation text is a format resource filled with the file's name.
        String message = String.format(getResString(2131558681), file.getName());
        builder.setMessage(message);
        builder.setLeftButton(2131558511, null);
        builder.setRightButton(2131558680, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) {
                        // Runs on ThreadPoolManager's scheduler, then emits one value so the
                        // main-thread consumer can update the list.
                        FileUtils.deleteFile(file, true);
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }).subscribeOn(ThreadPoolManager.INSTANCE.getScheduler()).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        showProgressDialog(2131558523, true);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // Removes only this file. If select mode is on, all selections are cleared
                        // and the action view is redrawn to match.
                        adapter.removeItem(file);
                        if (adapter.isSelectMode()) {
                            onDisSelectAll();
                            refreshActionView();
                        }
                        // Select mode is switched off only when the last file has gone.
                        if (adapter.isEmpty()) {
                            adapter.setSelectMode(false);
                        }
                        updateUiState(false, adapter.isEmpty());
                        SendFileChangeReport.INSTANCE.notifyFileChanged();
                    }
                });
                hideKeyboardIfSearching();
                EventTracker.onEvent("webgif_delete");
            }
        });
        builder.showDialog();
    }

    @Override
    protected ArrayList getMenuItems(Object file) {
        return buildActionNames((File) file);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // isTitleTabEnabled returns false in this class, so selectRightButton is reached only
        // through an override.
        if (isTitleTabEnabled()) {
            titleTabView.selectRightButton();
        }
    }

    @Override
    protected boolean isEditViewEnabled() {
        return true;
    }

    @Override
    protected boolean isActionViewEnabled() {
        return true;
    }

    @Override
    protected boolean isSearchEnabled() {
        return true;
    }

    protected boolean supportsRefresh() {
        // Returns false.
        return false;
    }

    @Override
    public boolean isFooterEnabled() {
        return true;
    }

    @Override
    protected boolean isTitleTabEnabled() {
        return false;
    }

    @Override
    protected boolean isBottomViewEnabled() {
        return false;
    }

    protected void shareFileByQr(File file) {
        QrShareActivity.Companion.startWithFile((BaseActivity) getActivity(), file);
        EventTracker.onEvent("gif_qr_share");
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // 9 is the request code used when opening CreateGifActivity
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            // Reloads through loadData and also sets needRefresh, but only for an OK result from
            // the create screen.
            loadData();
            needRefresh = true;
        }
    }

    @Override
    protected int getRecEnterViewColorId() {
        return 2131034186;
    }

    @Override
    public int getTitleLeftId() {
        return 2131558561;
    }

    @Override
    protected boolean isListBannerAdEnabled() {
        return true;
    }

    @Override
    protected boolean isEmptyViewEnabled() {
        return true;
    }

    @Override
    protected boolean isFabEnabled() {
        return true;
    }

    /**
     * Action view cells and the more dialog report the action code here: 0 send, 1 QR share,
     * 2 Bluetooth, 3 share and 7 delete act on the selection.
     */
    @Override
    public void onActionClick(int action) {
        // Any other code does nothing.
        switch (action) {
            case 0:
                sendSelected();
                break;
            case 1:
                shareSelectedByQr();
                break;
            case 2:
                sendSelectedByBluetooth();
                break;
            case 3:
                shareSelected();
                break;
            case 7:
                confirmDeleteSelected();
                break;
        }
    }

    /**
     * The preview has deleted a file; the list loads again without it.
     */
    @Override
    protected void onFileDeleted() {
        // Reloads through loadData, which reuses the view model once it exists.
        loadData();
    }
}
