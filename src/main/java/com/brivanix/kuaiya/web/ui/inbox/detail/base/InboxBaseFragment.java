/*
 * Shared base for inbox detail screens, each listing the received files of one category chosen by
 * inboxType. Every switch here reads inboxType, which stays 0, its default branch, until
 * parseIntent runs. Files come from an activity-scoped InboxViewModel whose LiveData feeds
 * setItems. Item menu callbacks cast each item to File and route to single-file actions, while the
 * action bar routes to actions on the adapter's selection. Deletes run on the thread pool and
 * return to the main thread to update the adapter. Deletes, renames and file changes also update
 * InboxManager's index while shouldUpdateIndex returns true.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.base;

import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.ui.base.fragment.BottomAdFragment;
import com.brivanix.kuaiya.web.ui.inbox.icon.InboxIcons;
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.config.RecyclerConfig;
import com.brivanix.kuaiya.web.ui.send.config.SendEffectPlayer;
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.input.InputDialog;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.textfooterview.FooterTextFormatter;

import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import app.file.detail.FileDetails;
import lib.common.base.core.logic.drawable.DrawableLoader;
import lib.android.kit.core.feature.share.ShareInfo;
import lib.common.support.module.feature.stats.EventTracker;
import app.file.scan.SdcardAuth;
import app.webshare.inbox.InboxManager;
import lib.app.base.core.logic.transfer.record.inbox.InboxSendInfo;

import java.io.File;
import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public abstract class InboxBaseFragment extends BottomAdFragment {

    /**
     * Category index from the intent. It selects the title, icons, colours, footer and share
     * types, the view model's category and the send info. Values 1 to 6 have their own branch in
     * every switch here, 7 only in the colour switch, and anything else takes the defaults.
     */
    protected int inboxType;

    /**
     * Passed with inboxType into InboxSendInfo for each send from this screen; this class leaves
     * it false.
     */
    protected boolean sendFlag = false;

    protected InboxViewModel viewModel;

    /**
     * Copied into the view model options only when the model is created, so changing it later does
     * not reach an existing model.
     */
    protected int sortMode = 1;

    /**
     * Records whether the last loadData(boolean, boolean) used a pending path and asked for a
     * scroll.
     */
    protected boolean hasPendingPath;

    /**
     * Path of a file to scroll to after the next load; loadData clears it, so the scroll happens
     * once.
     */
    protected String pendingPath;

    @Override
    public void parseIntent() {
        // With no activity, inboxType keeps its current value; a missing extra gives 0.
        Activity activity = getActivity();
        if (activity != null) {
            inboxType = activity.getIntent().getIntExtra("intent_data_inbox_pos", 0);
        }
    }

    @Override
    protected void onActionViewCreated() {
        super.onActionViewCreated();
        // The second argument of each item matches an id that onActionClick switches on, 14 being
        // the more button.
        actionView.addItemView(1, 0);
        actionView.addItemView(2, 1);
        actionView.addItemView(3, 7);
        actionView.addItemView(4, 14);
    }

    /**
     * Action ids as the action view gives them: 0 send, 1 QR share, 2 Bluetooth, 3 share and 7
     * delete. The more button (14) opens its own dialog, whose choice comes back here.
     */
    @Override
    public void onActionClick(int action) {
        // Any id not listed, including 14, does nothing here.
        switch (action) {
            case 0:
                onMultiSend();
                break;
            case 1:
                onMultiQrShare();
                break;
            case 2:
                onMultiBluetoothSend();
                break;
            case 3:
                onMultiShare();
                break;
            case 7:
                onMultiDelete();
                break;
        }
    }

    @Override
    protected void onEmptyViewCreated() {
        // Fills the empty-state view with this category's icon and texts through bindHeader.
        bindHeader(InboxIcons.getDrawableId(inboxType), InboxIcons.getDescription(inboxType),
            InboxIcons.getCountText(inboxType));
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setLeftButtonText(2131558572);
        titleView.setTitle(InboxIcons.getStringId(inboxType));
    }

    private void showSendEffect() {
        // Takes its start position from the adapter index of the first selected file, so it needs
        // at least one selected file.
        SendEffectPlayer.play(
            new RecyclerConfig(getActivity(), recyclerView, getHeaderCount(), getSendEffectAnimViewId(),
                adapter.indexOf(adapter.getSelectedList().get(0))));
    }

    @Override
    protected void loadData() {
        // The first load creates the view model, which loads the list as it starts. Later loads
        // refresh it.
        if (viewModel == null) {
            initViewModel();
        } else {
            viewModel.refresh();
        }
    }

    protected int getSendEffectAnimViewId() {
        return -1;
    }

    @Override
    public int getTitleLeftId() {
        return InboxIcons.getStringId(inboxType);
    }

    @Override
    public String getFooterText() {
        // Combines the category's footer type with the adapter's item count.
        return FooterTextFormatter.format(getListFooterType(), adapter.getItemCount());
    }

    protected int getListFooterType() {
        // The mapping is not the identity: 4 gives 6 and 6 gives 5, while 0, 7 or any unknown
        // value gives 1.
        switch (inboxType) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 6;
            case 5:
                return 7;
            case 6:
                return 5;
            default:
                return 1;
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

    public boolean isRefreshable() {
        return true;
    }

    protected boolean hasItemMenu() {
        return true;
    }

    @Override
    protected int getRecEnterViewColorId() {
        // Gives a colour resource per category; 7 has its own colour here even though the footer
        // and share switches treat it as the default.
        switch (inboxType) {
            case 1:
                return 2131034150;
            case 2:
                return 2131034471;
            case 3:
                return 2131034315;
            case 4:
                return 2131034269;
            case 5:
                return 2131034390;
            case 6:
                return 2131034299;
            case 7:
                return 2131034200;
            default:
                return 2131034186;
        }
    }

    protected void onMultiShare() {
        // The parent folder is taken from the first selected file, so get(0) needs a non-empty
        // selection. A selection spread over several folders still reports only that first folder.
        ShareInfo shareParams = new ShareInfo();
        shareParams.files = new ArrayList<File>(adapter.getSelectedList());
        shareParams.canZip = true;
        shareParams.parentPath = shareParams.files.get(0).getParent();
        shareParams.type = getShareFileType();
        // Both outcomes leave edit mode. Only a completed share runs onShared and then afterShare,
        // in that order.
        viewModel.shareFromActivity(getActivity(), shareParams, new ShareFileManager.ShareCallback() {
            @Override
            public void onShared(String requestId) {
                editView.doCancelEdit();
                InboxBaseFragment.this.onShared(requestId);
                afterShare();
            }

            @Override
            public void onDismiss() {
                editView.doCancelEdit();
            }
        });
        EventTracker.onEvent("inboxdetail_multishare");
    }

    protected int getShareFileType() {
        // Here 4 gives 6 and 6 gives 4, while 1 to 3 and 5 map to themselves; everything else
        // gives 0.
        switch (inboxType) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 6;
            case 5:
                return 5;
            case 6:
                return 4;
            default:
                return 0;
        }
    }

    protected void onMultiDelete() {
        // With nothing selected, no dialog is shown.
        if (adapter.getSelectedCount() < 1) {
            return;
        }
        // If storage access is missing for any selected file, the settings dialog opens instead
        // and nothing is deleted.
        if (SdcardAuth.anyUnauthorized(adapter.getSelectedList())) {
            FileManageSettingActivity.showEnableDialog((BaseActivity) getActivity());
            return;
        }
        final MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(2131558522);
        // The message names the category, not the individual files.
        builder.setMessage(String.format(getResString(2131558683),
            InboxIcons.getLabel(inboxType)));
        builder.setLeftButton(2131558511, null);
        builder.setRightButton(2131558680, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The threading matches DeleteClickListener. The outer subscribeOn puts the toast
                // on the main thread at subscription, and the inner one runs the deletion on the
                // thread pool.
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) {
                        // The selection is copied so that one list drives both the per-file
                        // deletes and the single batch update of the index.
                        final ArrayList<File> temp = new ArrayList<File>(adapter.getSelectedList());
                        for (File f : temp) {
                            deleteFile(f);
                        }
                        if (shouldUpdateIndex()) {
                            InboxManager.getInstance().removeFiles(temp);
                        }
                        e.onNext(true);
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor())).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        ToastHelper.show(2131558523);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // Back on the main thread, the deleted rows are dropped and edit mode
                        // ends. The UI state is then refreshed with lastEmpty false and
                        // currentEmpty taken from the adapter, so it reflects whether any file is
                        // left.
                        adapter.removeSelected();
                        editView.doCancelEdit();
                        loadData(false, adapter.isEmpty());
                        onSelectionCleared();
                        notifyDataChanged();
                    }
                });
                // Runs right after the confirm click, while the deletion may still be going on in
                // the background.
                afterDeleteClick();
                EventTracker.onEvent("inboxdetail_multidelete");
            }
        });
        builder.showDialog();
    }

    /**
     * Both single and multiple deletes reach the disk through here, using the flag from
     * isForceDelete.
     */
    void deleteFile(File f) {
        FileUtils.deleteFile(f, isForceDelete());
    }

    protected boolean isForceDelete() {
        // Gives the flag passed to FileUtils.deleteFile for every delete; subclasses may return
        // false.
        return true;
    }

    /**
     * Hook run on the main thread after a single or multiple delete finishes, just before
     * notifyDataChanged.
     */
    protected void onSelectionCleared() {

    }

    /**
     * Runs once a delete has been confirmed, as soon as the delete is started.
     */
    protected void afterDeleteClick() {

    }

    /**
     * Runs after a share went out, after onShared.
     */
    protected void afterShare() {

    }

    /**
     * Package-private so DeleteDoneCallback can drop the deleted file from the list.
     */
    void removeItem(File file) {
        adapter.removeItem(file);
    }

    /**
     * Called after deletes and renames; it redraws the adapter.
     */
    void notifyDataChanged() {
        adapter.notifyDataChanged();
    }

    protected void onMultiSend() {
        // A blocked send returns without touching the selection or edit mode.
        if (SendFileManager.isSendBlocked((BaseActivity) getActivity())) {
            return;
        }
        // Each send carries the category and sendFlag. The animation then plays from the first
        // selected row before edit mode ends.
        SendFileManager.getInstance().sendFiles(adapter.getSelectedList(),
            InboxSendInfo.create(inboxType, sendFlag));
        showSendEffect();
        editView.doCancelEdit();
        EventTracker.onEvent("inboxdetail_multisend");
    }

    protected void onMultiQrShare() {
        QrShareActivity.Companion.startWithFiles((BaseActivity) getActivity(), adapter.getSelectedList());
        editView.doCancelEdit();
        EventTracker.onEvent("inboxdetail_multi_qr_share");
    }

    protected void onMultiBluetoothSend() {
        BluetoothSender.sendFiles(getContext(), adapter.getSelectedList());
        editView.doCancelEdit();
        EventTracker.onEvent("inboxdetail_multi_bluetooth_send");
    }

    @Override
    protected int getUpdateThrottle() {
        return 500;
    }

    @Override
    protected void onDetail(Object data) {
        // The base list hands items over as Object, and every callback here casts them to File, so
        // the list must hold only File objects.
        openDetail((File) data);
    }

    @Override
    protected void onSend(Object data) {
        sendFile((File) data);
    }

    @Override
    protected void onDelete(Object data) {
        confirmDelete((File) data);
    }

    @Override
    protected void onBluetoothSend(Object data) {
        sendByBluetooth((File) data);
    }

    @Override
    protected void onQrShare(Object data) {
        shareQrCode(((File) data));
    }

    @Override
    protected void onShare(Object data) {
        shareSingle(((File) data));
    }

    @Override
    protected void onRename(Object data) {
        rename(((File) data));
    }

    @Override
    protected void updateUiState(boolean lastEmpty, boolean currentEmpty) {
        // Routes the base class's UI-state updates through loadData(boolean, boolean), so the
        // pending-path scroll also applies to updates the base class starts.
        loadData(lastEmpty, currentEmpty);
    }

    protected void loadData(boolean lastEmpty, boolean currentEmpty) {
        super.updateUiState(lastEmpty, currentEmpty);
        // A pending path makes the list scroll to that file after loading
        if (!TextUtils.isEmpty(pendingPath)) {
            // The scroll target is the file's adapter index, matched by path through File
            // equality. Clearing pendingPath stops later loads from scrolling again.
            needScrollToPosition = true;
            currentPosition = adapter.indexOf(new File(pendingPath));
            pendingPath = null;
            super.updateUiState(lastEmpty, currentEmpty);
            hasPendingPath = true;
        } else {
            super.updateUiState(lastEmpty, currentEmpty);
            hasPendingPath = false;
        }
    }

    @Override
    protected void initViewModel() {
        // These options are read only when the factory builds a new model: a maximum count of 500,
        // this category and sortMode.
        final BaseInboxVmInfo options = new BaseInboxVmInfo();
        options.setMaxCount(500);
        options.category = inboxType;
        options.sortType = sortMode;
        // The provider is scoped to the activity, so the factory runs only when the activity has
        // no InboxViewModel yet. A later fragment in the same activity reuses that model and
        // its options, ignoring its own inboxType and sortMode.
        ViewModelProvider provider = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new InboxViewModel(options);
            }
        });
        viewModel = provider.get(InboxViewModel.class);
        // With the fragment as owner, each new list, including the current one when the fragment
        // becomes active, reaches setItems until the fragment is destroyed.
        viewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                setItems(files);
            }
        });
    }

    @Override
    public void onFileChanged(File file) {
        // After the base handling, the changed file is removed from InboxManager's index, as on
        // delete.
        super.onFileChanged(file);
        if (shouldUpdateIndex()) {
            InboxManager.getInstance().removeFile(file);
        }
    }

    /**
     * The preview has deleted a file; the list loads again without it.
     */
    @Override
    protected void onFileDeleted() {
        loadData();
    }

    /**
     * Subclasses return false to leave InboxManager untouched on delete and rename.
     */
    protected boolean shouldUpdateIndex() {
        // Also read by onFileChanged and by DeleteSubscriber.
        return true;
    }

    private void showSendEffectForType(int position) {
        // Takes the position as given, so a single send animates from its own row rather than from
        // the selection.
        SendEffectPlayer.play(new RecyclerConfig(getActivity(), recyclerView, getHeaderCount(),
            getSendEffectAnimViewId(), position));
    }

    protected void openDetail(File file) {
        FileDetails.showFileDetail(getActivity(), file);
        EventTracker.onEvent("inboxdetail_singledetail");
    }

    protected void sendFile(File file) {
        // A blocked send returns before any file is queued or animated.
        if (SendFileManager.isSendBlocked((BaseActivity) getActivity())) {
            return;
        }
        SendFileManager.getInstance()
            .sendFile(file, InboxSendInfo.create(inboxType, sendFlag));
        // The animation starts from this file's row in the adapter.
        showSendEffectForType(adapter.indexOf(file));
        EventTracker.onEvent("inboxdetail_menu_send");
    }

    protected void sendByBluetooth(File file) {
        BluetoothSender.sendFile(getContext(), file);
        EventTracker.onEvent("inboxdetail_bluetooth_send");
    }

    protected void shareQrCode(File file) {
        QrShareActivity.Companion.startWithFile((BaseActivity) getActivity(), file);
        EventTracker.onEvent("inboxdetail_menu_qr_share");
    }

    protected void shareSingle(final File file) {
        // A single-file share uses a one-element list and the file's own parent folder. Its type
        // comes from the file itself, not from the category mapping used for multi-share.
        final ArrayList<File> files = new ArrayList<File>();
        files.add(file);

        ShareInfo shareParams = new ShareInfo();
        shareParams.files = files;
        shareParams.canZip = true;
        shareParams.parentPath = file.getParent();
        shareParams.type = FileUtils.getFileType(file);
        // Unlike multi-share, neither outcome here ends edit mode, and dismiss does nothing.
        viewModel.shareFromActivity(getActivity(), shareParams, new ShareFileManager.ShareCallback() {
            @Override
            public void onShared(String requestId) {
                InboxBaseFragment.this.onShared(requestId);
                afterShare();
            }

            @Override
            public void onDismiss() {

            }
        });
        EventTracker.onEvent("inboxdetail_singleshare");
    }

    /**
     * Hook for a completed share with its request id; afterShare runs right after it.
     */
    protected void onShared(String requestId) {

    }

    protected void rename(final File file) {
        // Without storage access for this file, the settings dialog opens and no rename dialog is
        // shown.
        if (SdcardAuth.isUnauthorized(file)) {
            FileManageSettingActivity.showEnableDialog((BaseActivity) getActivity());
            return;
        }

        final InputDialog.Builder builder = new InputDialog.Builder(getActivity());
        builder.setTitle(2131558632);
        builder.setText(FileUtils.getNameWithoutExtension(file));
        builder.setLeftButton(2131558511, null);
        builder.setRightButton(2131558680, DialogButtonStyle.BLUE, null);
        builder.setCancelable(false);
        final InputDialog dialog = builder.showDialog();
        // The sure listener dismisses the dialog only when the rename succeeds, so a failed rename
        // shows its toast and keeps the dialog open.
        dialog.setOnSureClickListener(new InputDialog.OnSureClickListener() {
            @Override
            public void onSure(String inputString) {

                String ext = FileUtils.getExtension(file);
                // For /sd/in/photo.jpg and input trip, this gives /sd/in/trip.jpg. With no
                // extension, as for /sd/in/notes, the dot is left out and it gives /sd/in/trip.
                String targetPath = file.getParent()
                    + File.separator
                    + inputString
                    + (TextUtils.isEmpty(ext) ? "" : "." + ext);
                // The old path is kept so the index entry under it can be replaced with the new
                // file.
                String sourcePath = file.getAbsolutePath();

                if (FileUtils.renameFile(file, targetPath)) {
                    dialog.dismiss();
                    ToastHelper.show(2131558593);
                    // On success, the subclass hook runs first, then the index update, then the
                    // adapter redraw.
                    onRenamed(targetPath);
                    if (shouldUpdateIndex()) {
                        InboxManager.getInstance()
                            .replaceFile(sourcePath, new File(targetPath));
                    }
                    notifyDataChanged();
                    EventTracker.onEvent("inboxdetail_singlerename");
                } else {
                    ToastHelper.show(2131558633);
                }
            }
        });
    }

    /**
     * Hook given the new path after a successful rename, before the index is updated.
     */
    protected void onRenamed(String targetPath) {

    }

    protected void confirmDelete(final File file) {
        // Without storage access for this file, the settings dialog opens instead of the delete
        // confirmation.
        if (SdcardAuth.isUnauthorized(file)) {
            FileManageSettingActivity.showEnableDialog((BaseActivity) getActivity());
            return;
        }
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(2131558522);
        builder.setMessage(String.format(getResString(2131558681), file.getName()));
        builder.setLeftButton(2131558511, null);
        // Confirming hands over to DeleteClickListener, which deletes this one file in the
        // background.
        builder.setRightButton(2131558680,
            DialogButtonStyle.RED, new DeleteClickListener(this, file)
        );
        builder.showDialog();
    }

    protected void bindHeader(int res, String title, String desc) {
        // The icon is tinted with a colour resource and set at 70 by 70, with a 24 dp gap below
        // it.
        emptyView.setImage(DrawableLoader.getTintedDrawable(res, 2131034288), 70, 70);
        emptyView.setTitle(title);
        emptyView.setDesc(desc);
        emptyView.setImageMarginBottom(ScreenUtil.dpToPx(24));
    }
}
