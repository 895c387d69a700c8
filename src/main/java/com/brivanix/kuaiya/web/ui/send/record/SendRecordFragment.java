/*
 * Shows the user's send records in a selectable list and lets them open, preview, unzip, resend or
 * delete each record. A SendRecordViewModel, scoped to the activity and given a cap of 500 items,
 * pushes record lists through LiveData into setItems, and refreshDirectly asks it to reload. Row
 * clicks arrive through the adapter's child-click listener and are routed by record type and
 * category to SendMediaActivity screens, an image preview, an app launch or a clipboard copy.
 * Sends and deletes first update the adapter, title and action bar on the main thread, then hand
 * the actual work to SendFileManager on ThreadPoolManager.
 */
package com.brivanix.kuaiya.web.ui.send.record;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.fragment.BottomAdFragment;
import com.brivanix.kuaiya.web.ui.send.config.RecyclerConfig;
import com.brivanix.kuaiya.web.ui.send.config.SendEffectPlayer;
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.record.preview.SendRecordPreviewFragment;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.preview.PreviewFragment;
import com.brivanix.kuaiya.ws.component.view.textfooterview.FooterTextFormatter;

import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import app.record.model.RecordItem;
import lib.common.base.core.logic.drawable.DrawableLoader;
import app.ui.listener.OnItemChildClickListener;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;
import lib.common.support.module.feature.stats.EventTracker;
import app.feature.storage.StoragePathManager;
import com.brivanix.kuaiya.ws.component.zip.ZipListener;

import java.io.File;
import java.util.ArrayList;

public class SendRecordFragment extends BottomAdFragment<RecordItem> {

    /**
     * Set from the launching intent in parseIntent. It is cleared the first time the list stops
     * being selectable, and at that point the adapter is switched back with selectAllEnabled.
     */
    private boolean selectUnsend;
    private SendRecordViewModel viewModel;
    /**
     * Image record last opened through onOpen. It feeds getPreviewList, and it makes the preview's
     * send button resend this record instead of the previewed file. Nothing in this class clears
     * it again.
     */
    private RecordItem selectedItem;

    /**
     * Only a file record (type 0) whose path FileUtils recognises as compressed counts. A null
     * item or any other type gives false, so getMenuItems then offers "open" instead of "unzip".
     */
    private boolean isUnzippable(RecordItem itemInfo) {
        if (itemInfo != null && itemInfo.type == 0) {
            return FileUtils.isCompressedFile(new File(itemInfo.path));
        }
        return false;
    }

    @Override
    protected SelectableAdapter<RecordItem> createAdapter() {
        SendRecordAdapter adapter = new SendRecordAdapter(getActivity());
        // The child-click id picks the action: 0 always calls insertItem, 1 opens an openable
        // record and otherwise falls back to insertItem, 2 shows the menu only for openable
        // records, and 3 always shows the menu; other ids do nothing.
        adapter.setSelectMode(true);
        adapter.setItemListener(new OnItemChildClickListener<RecordItem>() {

            @Override
            public void onItemChildClick(int id, View label, int position,
                                         RecordItem item) {
                switch (id) {
                    case 0:
                        insertItem(position, item);
                        break;
                    case 1:
                        if (isOpenable(item)) {
                            onOpen(item);
                        } else {
                            insertItem(position, item);
                        }
                        break;
                    case 2:
                        if (isOpenable(item)) {
                            showMenu(position);
                        }
                        break;
                    case 3:
                        showMenu(position);
                        break;
                }
            }

            // Directories (except apk records) and every non-file record can be opened
            private boolean isOpenable(RecordItem item) {
                return (item.type == 0 && item.category != 5
                        && new File(item.path).isDirectory())
                        || item.type != 0;
            }

        });
        return adapter;
    }

    @Override
    protected void onActionViewCreated() {
        super.onActionViewCreated();
        // Item 1 is added visible and item 2 is added hidden; the action view decides what each id
        // means.
        actionView.addItemView(1, View.VISIBLE);
        actionView.addItemView(2, View.GONE);

    }

    @Override
    public void onStop() {
        // Set before super.onStop so the base class finds a pending refresh when the fragment
        // becomes active again.
        mNeedRefresh = true;
        super.onStop();
    }

    @Override
    protected PreviewFragment createPreviewFragment() {
        SendRecordPreviewFragment fragment = new SendRecordPreviewFragment();
        fragment.setPreviewSendListener(new SendRecordPreviewFragment.PreviewSendListener() {
            @Override
            public void onImageSelected(final File file) {
                // Does nothing while no browser is linked; SendFileManager opens the link screen instead.
                if (SendFileManager.isSendBlocked((BaseActivity) getActivity())) {
                    return;
                }
                SendEffectPlayer.play(getActivity());
                ToastHelper.show(R.string.message_start_to_send);
                ThreadPoolManager.INSTANCE.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The send runs off the main thread. When selectedItem is set, the whole
                        // record is resent and the previewed file is ignored; otherwise the file
                        // is sent alone with mode 1.
                        if (selectedItem != null) {
                            SendFileManager.getInstance().resendRecord(selectedItem);
                        } else {
                            SendFileManager.getInstance().sendFile(file, 1);
                        }
                        EventTracker.onEvent("preview_send");
                    }
                });
            }
        });
        return fragment;
    }

    @Override
    protected void closePreview() {
        // While the preview's current item is still available, the base close is postponed by 500
        // ms on mRefreshHandler; otherwise it closes at once. SendRecordFragment.super is required
        // because a bare super inside the Runnable would refer to the Runnable's own superclass.
        if (previewFragment.isCurrentItemAvailable()) {
            mRefreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SendRecordFragment.super.closePreview();
                }
            }, 500);
        } else {
            super.closePreview();
        }
    }

    @Override
    protected void onEmptyViewCreated() {
        super.onEmptyViewCreated();
        // The icon is tinted with emptyview_color and sized by the base class's empty-icon
        // dimensions.
        emptyView.setImage(DrawableLoader.getTintedDrawable(R.drawable.empty_record,
                R.color.emptyview_color), getEmptyIconWidth(), getEmptyIconHeight());
        emptyView.setTitle(R.string.no_record);
        emptyView.setDesc(R.string.send_record);
    }

    @Override
    protected void refreshDirectly() {
        // viewModel stays null until initViewModel has run, so a refresh requested earlier is
        // silently dropped.
        if (viewModel != null) {
            viewModel.refresh();
        }
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setLeftButtonText(R.string.home_title_bar_left);
        titleView.setLeftVisible(false);
        titleView.setTitle(R.string.local_file_record);
    }

    @Override
    public String getFooterText() {
        return FooterTextFormatter.format(16, adapter.getItemCount());
    }

    @Override
    public ArrayList<File> getPreviewList() {
        // Holds only the image in selectedItem. onOpen sets that item before calling
        // openPreview(0), so index 0 is always that image.
        ArrayList<File> list = new ArrayList<File>(1);
        list.add(new File(selectedItem.path));
        return list;
    }

    @Override
    protected void initViewModel() {
        final ViewModelInfo info = new ViewModelInfo();
        // The factory runs only when the activity has no SendRecordViewModel yet. A recreated
        // fragment gets the existing instance back, and a new info object is then unused.
        info.setMaxCount(500);
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {

            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SendRecordViewModel(info);
            }
        }).get(SendRecordViewModel.class);
        // The observer is tied to this fragment's lifecycle, and each emission replaces the
        // adapter's items as a whole.
        viewModel.getLiveData().observe(this, new Observer<ArrayList<RecordItem>>() {

            @Override
            public void onChanged(ArrayList<RecordItem> items) {
                setItems(items);
            }
        });

    }

    @Override
    public void parseIntent() {
        // Defaults to false when the extra is absent.
        selectUnsend = getActivity().getIntent().getBooleanExtra("intent_data_select_unsend", false);
    }

    @Override
    protected void onAdapterUpdated() {
        String text = getResources().getString(R.string.select_file_footer_button);
        // The subtitle shows the selected count through the footer-button format string; with 3
        // rows selected the count 3 is filled into that string.
        titleView.setSubTitle(String.format(text, adapter.getSelectedCount()));
        if (adapter.isEmpty()) {
            // With an empty list, the right button keeps its state only while search is both
            // enabled and active; otherwise it is hidden. The select toggle is always hidden.
            if (!isSearchEnabled() || !isSearchMode()) {
                titleView.setRightButtonVisible(false);
            }
            titleView.setRightSelectVisible(false);
        } else {
            titleView.setRightButtonVisible(true);
            titleView.setRightSelectVisible(true);
            // Checked only when every row is selected.
            titleView.setRightSelected(adapter.isAllSelected());
        }
        titleView.postUpdateLayout();
    }

    @Override
    protected void onDeleteRecordAction() {
        // Passing false makes the confirmed dialog remove rows with removeSelected instead of a
        // single removeItem.
        showDeleteDialog(adapter.getSelectedList(), false);
    }

    @Override
    protected void onSendAction() {
        if (SendFileManager.isSendBlocked((BaseActivity) getActivity())) {
            return;
        }
        // A single selection goes through checkAndSend, which checks for a deleted file or a
        // missing package. Several selections go straight to sendRecords. A position of -1 is fine
        // because bulk sends take their effect targets from the selected ids.
        if (adapter.getSelectedCount() == 1) {
            RecordItem item = adapter.getSelectedList().get(0);
            checkAndSend(item, false, -1);
        } else {
            sendRecords(adapter.getSelectedList(), false, -1);
        }
    }

    @Override
    protected void onOpen(RecordItem item) {
        // Types 1 to 3 go to SendMediaActivity. Type 0 with category 5 launches by path, or shows
        // a toast if not installed. Other type 0 files open the in-fragment preview for images, a
        // folder screen for directories, or copy the path to the clipboard; a missing file gets a
        // toast. Any other type only logs the event.
        switch (item.type) {
            case 1:
                if (item.category == 1) {
                    openMediaPreview(item);
                } else {
                    openMediaList(item);
                }
                break;
            case 2:
            case 3:
                openMediaPreview(item);
                break;
            case 0:
                if (item.category == 5) {
                    if (PackageUtils.isPackageInstalled(item.path)) {
                        PackageUtils.launchAppByApkPath(item.path);
                    } else {
                        ToastHelper.show(R.string.hint_name_uninstalled);
                    }
                } else {
                    File file = new File(item.path);
                    if (file.exists()) {
                        if (FileUtils.isImageFile(file)) {
                            selectedItem = item;
                            needRefresh = true;
                            openPreview(0);
                        } else if (file.isDirectory()) {
                            openFolder(item);
                        } else {
                            ClipboardUtils.copy(item.path);
                        }
                    } else {
                        ToastHelper.show(R.string.message_file_deleted);
                    }
                }

                break;
        }
        EventTracker.onEvent("uploadrecord_look");
    }

    @Override
    protected void onSend(RecordItem item) {
        if (SendFileManager.isSendBlocked((BaseActivity) getActivity())) {
            return;
        }
        // Unlike the bulk action, this passes the item's adapter index so the send effect starts
        // from that row, and resetSelection(true) leaves the current selection alone.
        checkAndSend(item, true, adapter.indexOf(item));
    }

    @Override
    public void onRightClick() {
        // Toggles between select-all and none, then refreshes the title and action bar just as a
        // selection change does.
        if (adapter.isAllSelected()) {
            adapter.clearSelection();
        } else {
            adapter.selectAll();
        }
        onAdapterUpdated();
        refreshActionView();
    }

    @Override
    protected void onUnzip(final RecordItem item) {
        File file = new File(item.path);
        // Extracts into the storage root path. Result code 2 ends silently; any other code opens
        // SendMediaActivity, with the unzip flag true only for code 0.
        viewModel.zipFile(getActivity(), file, StoragePathManager.getInstance()
                .getRootPath(), new ZipListener() {

            @Override
            public void onResult(int resultCode, String unzipedPath) {
                if (resultCode == 2) {
                    return;
                }
                sendWithUnzipPath(item, resultCode == 0, unzipedPath);
            }
        });
    }

    @Override
    protected void onDeleteRecord(RecordItem item) {
        deleteRecord(item, true);
    }

    private void openMediaPreview(RecordItem item) {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        // Always uses send position 1, whatever the record's category, and adds the record title.
        // Like the other launchers it uses request code 11.
        intent.putExtra("intent_data_send_pos", 1);
        intent.putStringArrayListExtra("intent_data_record_media_list", item.getMediaList());
        intent.putExtra("intent_data_image_record_title", item.getTitle());
        startActivityForResult(intent, 11);

    }

    private void resetSelection(boolean single) {
        // Single-item actions keep the existing multi-selection; bulk actions clear it and redraw
        // the title and action bar.
        if (!single) {
            adapter.clearSelection();
            onAdapterUpdated();
            refreshActionView();
        }
    }

    private void openFolder(RecordItem item) {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        intent.putExtra("intent_data_send_pos", item.category);
        intent.putExtra("intent_data_record_folder_path", item.path);
        startActivityForResult(intent, 11);
    }

    private void openMediaList(RecordItem item) {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        intent.putExtra("intent_data_send_pos", item.category);
        intent.putStringArrayListExtra("intent_data_record_media_list", item.getMediaList());
        startActivityForResult(intent, 11);
    }

    @Override
    protected void onListEmptyChanged(boolean selectable) {
        super.onListEmptyChanged(selectable);
        // Runs only once per unsend-selection session, because selectUnsend is cleared here.
        if (!selectable && selectUnsend) {
            // reset to normal
            ((SendRecordAdapter) adapter).selectAllEnabled();
            selectUnsend = false;
            onAdapterUpdated();
            refreshActionView();
        }
    }

    @Override
    protected ArrayList<String> getMenuItems(RecordItem item) {
        // Always three entries: "unzip" or "open", then "send" and "delete_record".
        ArrayList<String> actions = new ArrayList<>();
        if (isUnzippable(item)) {
            actions.add("unzip");
        } else {
            actions.add("open");
        }
        actions.add("send");
        actions.add("delete_record");
        return actions;
    }

    private void sendWithUnzipPath(RecordItem record, boolean unzip,
                                   String unzipedPath) {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        // Opens the unzip screen at send position 7 with a one-element list holding the archive
        // path and the extraction result.
        intent.putExtra("intent_data_send_pos", 7);
        ArrayList<String> list = new ArrayList<>(1);
        list.add(record.path);
        intent.putStringArrayListExtra("intent_data_record_media_list", list);
        intent.putExtra("intent_data_goto_unzip", unzip);
        intent.putExtra("intent_data_unziped_path", unzipedPath);
        startActivityForResult(intent, 11);
    }

    private void checkAndSend(RecordItem item, boolean single, int position) {
        // A category-5 record whose path is not an installed package, or a file record whose path
        // no longer exists, gets a toast and no send. For example, tapping send on a deleted file
        // shows message_file_deleted; a bulk send also clears the selection.
        boolean uninstalled = false;
        if (item.category == 5) {
            if (PackageUtils.isPackageInstalled(item.path)) {
                uninstalled = false;
            } else {
                uninstalled = true;
                ToastHelper.show(R.string.hint_name_uninstalled);
            }
        } else if (item.type == 0
                && !new File(item.path).exists()) {
            uninstalled = true;
            ToastHelper.show(R.string.message_file_deleted);
        }
        if (uninstalled) {
            resetSelection(single);
        } else {
            final ArrayList<RecordItem> list = new ArrayList<>(1);
            list.add(item);
            sendRecords(list, single, position);
        }
    }

    private void sendRecords(ArrayList<RecordItem> items, boolean single, int position) {
        // The list is copied so that later changes to the caller's list cannot reach the
        // background resend.
        final ArrayList<RecordItem> list = new ArrayList<>(items);
        // The effect config is built before resetSelection because the bulk variant reads
        // adapter.getSelectedIds, which would be empty once the selection is cleared.
        SendEffectPlayer.play(single
                ? new RecyclerConfig(getActivity(), recyclerView,
                getHeaderCount(), 2131230919, position)
                : new RecyclerConfig(getActivity(), recyclerView,
                getHeaderCount(), 2131230919,
                adapter.getSelectedIds()));
        resetSelection(single);

        ThreadPoolManager.INSTANCE.execute(new Runnable() {

            @Override
            public void run() {
                SendFileManager.getInstance().resendRecords(list);
            }
        });
    }

    private void deleteRecord(RecordItem item, boolean single) {
        final ArrayList<RecordItem> records = new ArrayList<>(1);
        records.add(item);
        showDeleteDialog(records, single);

    }

    private void showDeleteDialog(final ArrayList<RecordItem> records, final boolean single) {
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(R.string.pop_delete_tittle);
        builder.setMessage(getString(R.string.pop_delete_upload));
        builder.setLeftButton(R.string.cancel, null);
        // Cancel has no listener and only closes the dialog; the red right button performs the
        // delete.
        builder.setRightButton(R.string.pop_delete_tip,
                DialogButtonStyle.RED,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showProgressDialog(R.string.message_deleting, true);
                        // The rows are removed from the adapter at once and the title and action
                        // bar are redrawn. The stored records are then deleted by SendFileManager
                        // on a worker thread, and that same thread dismisses the progress dialog.
                        final ArrayList<RecordItem> list = new ArrayList<>(records);
                        if (!single) {
                            adapter.removeSelected();
                        } else {
                            adapter.removeItem(list.get(0));
                        }
                        onAdapterUpdated();
                        refreshActionView();
                        ThreadPoolManager.INSTANCE.execute(new Runnable() {

                            @Override
                            public void run() {
                                SendFileManager.getInstance().deleteRecords(list);
                                dismissProgressDialog();
                            }

                        });
                        // A separate event name is logged for single and bulk deletes.
                        EventTracker.onEvent(single ? "uploadrecord_single_delete" : "uploadrecord_delete");
                    }
                });
        builder.showDialog();
    }

    @Override
    protected void onFileDeleted() {
        // A base-class delete notification reloads the list through the view model.
        refreshDirectly();
    }

    @Override
    protected boolean isActionViewEnabled() {
        return true;
    }

    @Override
    public boolean isFooterEnabled() {
        return true;
    }

    @Override
    protected boolean isBottomLayoutVisible() {
        return false;
    }

    @Override
    protected boolean isTopLayoutVisible() {
        return false;
    }

    @Override
    protected int getRecEnterViewColorId() {
        return R.color.header_text_color_share_record;
    }

    @Override
    public int getTitleLeftId() {
        return R.string.local_file_record;
    }

    @Override
    protected int getUpdateThrottle() {
        // The base class receives 500 as its update throttle value.
        return 500;
    }

    @Override
    protected boolean isEmptyViewEnabled() {
        return true;
    }

}
