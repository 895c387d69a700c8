/*
 * Shows a selectable grid of files supplied by CaptureRecordViewModel and lets the user return the
 * chosen ones or delete them. loadData creates the activity-scoped view model on its first call
 * and only refreshes it afterwards; each LiveData update replaces the grid through setItems. The
 * title carries a selected-count subtitle and a select-all toggle, which the adapter callbacks and
 * onAdapterUpdated keep in step. Confirming returns absolute paths under
 * "intent_data_history_list", the key CreateGifFragment reads back. Deleting asks first, then
 * removes the files from the grid and from disk and reloads.
 */
package com.brivanix.kuaiya.web.ui.gif.captureRecord;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.ui.base.photo.FileGridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.base.photo.UiGridPhotoFragment;
import com.brivanix.kuaiya.web.ui.send.SendFileChangeReport;
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.textfooterview.FooterTextFormatter;

import app.file.util.FileUtils;

import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;
import lib.common.base.core.logic.drawable.DrawableLoader;
import lib.common.support.module.feature.stats.EventTracker;

import java.io.File;
import java.util.ArrayList;

public class CaptureRecordFragment extends UiGridPhotoFragment<File> {

    /**
     * Null until the first loadData call, which is how loadData decides between building the view
     * model and refreshing it.
     */
    private CaptureRecordViewModel viewModel;

    /**
     * Read in initTitleView and filled with the selected count; the adapter callbacks and
     * onAdapterUpdated format with it, so they rely on initTitleView having run first.
     */
    private String subtitleFormat;

    @Override
    protected void onActionViewCreated() {
        super.onActionViewCreated();
        // The first argument places the item and the second is the action code that onActionClick
        // later receives.
        actionView.addItemView(1, 13);
        actionView.addItemView(2, 7);
    }

    @Override
    protected SelectableAdapter<File> createAdapter() {
        // Anonymous adapter that reports each selection change back to the outer fragment.
        SelectableAdapter<File> adapter = new FileGridPhotoAdapter(getActivity()) {

            @Override
            public void onItemSelected(int selectPos, File item, boolean selected) {
                CaptureRecordFragment.this.insertItem(selectPos, item);
                onSelectionModeChanged(selected);
                // Updates the subtitle on every tap. For example, a format with one %d and two
                // selected files shows 2, without waiting for onAdapterUpdated.
                CaptureRecordFragment.this.titleView.setSubTitle(String.format(CaptureRecordFragment.this.subtitleFormat,
                        CaptureRecordFragment.this.adapter.getSelectedCount()));
            }

            @Override
            public void onSelectionChanged(int count, boolean isEnabled) {
                CaptureRecordFragment.this.openPreview(count);
            }

            @Override
            public boolean isSelectionEnabled() {
                return true;
            }

        };
        // Selection mode is on from the start rather than entered by the user.
        adapter.setSelectMode(true);
        return adapter;
    }

    @Override
    public boolean isFooterEnabled() {
        return true;
    }

    @Override
    protected boolean isEmptyViewEnabled() {
        return true;
    }

    @Override
    protected boolean isActionViewEnabled() {
        return true;
    }

    @Override
    public boolean isBottomLayoutVisible() {
        return true;
    }

    @Override
    public int getTitleLeftId() {
        return 2131558503;
    }

    @Override
    protected boolean onBackPressedExtra() {
        // The cancelled result is set before finish so the caller gets no selection. True is
        // returned even when the activity is already gone, so the back press counts as handled
        // either way.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
        return true;
    }

    protected void onConfirmClick() {
        // With nothing selected the screen still closes, but with RESULT_CANCELED and no data.
        if (adapter.getSelectedCount() == 0) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            ArrayList<String> paths = new ArrayList<>();
            ArrayList<File> files = adapter.getSelectedList();
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
            // CreateGifFragment.addHistoryImages reads this same key, so the two must match. The
            // paths are absolute, so they stay usable outside this screen.
            data.putStringArrayListExtra("intent_data_history_list", paths);
            getActivity().setResult(Activity.RESULT_OK, data);
            EventTracker.onEvent("capturehistory_sure");
        }
        // Reached on both branches, so confirming closes the screen whether or not anything was
        // chosen.
        getActivity().finish();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setLeftButtonText(2131558503);
        titleView.setLeftPaddingForArrow(false);
        titleView.setTitle(2131558513);
        subtitleFormat = getResString(2131558653);
        titleView.setRightButtonVisible(true);
    }

    @Override
    public String getFooterText() {
        return FooterTextFormatter.format(2, adapter.getItemCount());
    }

    @Override
    protected void onAdapterUpdated() {
        super.onAdapterUpdated();
        // An empty grid hides both the select-all button and the subtitle, since there is nothing
        // to select.
        boolean empty = adapter.isEmpty();
        titleView.setRightButtonVisible(!empty);
        titleView.setSubTitle(String.format(subtitleFormat, adapter.getSelectedCount()));
        titleView.setSubTitleVisible(!empty);
        // Keeps the select-all toggle in step with the adapter, e.g. after the last unselected
        // file is tapped.
        titleView.setRightSelected(adapter.isAllSelected());
    }

    @Override
    public void onRightClick() {
        // Acts as a toggle: if everything is selected, all is cleared; otherwise every file is
        // selected. The title and action view are then resynced by hand.
        if (adapter.isAllSelected()) {
            adapter.clearSelection();
        } else {
            adapter.selectAll();
        }
        onAdapterUpdated();
        refreshActionView();
    }

    protected void onDeleteClick() {
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(2131558522);
        builder.setMessage(String.format(getResString(2131558682), getResString(2131558568)));
        builder.setLeftButton(2131558511, null);
        builder.setRightButton(2131558680, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(2131558523, true);
                // A snapshot is taken before removeSelected so the loop below still knows which
                // files to delete from disk.
                ArrayList<File> selectedItems = new ArrayList<>(adapter.getSelectedList());
                // Files leave the grid first and are then deleted from disk. needRefresh and
                // loadData then reload the list from the view model.
                adapter.removeSelected();
                for (File selectedItem : selectedItems) {
                    FileUtils.deleteFile(selectedItem, true);
                }
                needRefresh = true;
                loadData();
                EventTracker.onEvent("capturehistory_delete");
                dismissProgressDialog();
                // Tells other parts of the app that the set of files has changed.
                SendFileChangeReport.INSTANCE.notifyFileChanged();
            }
        });
        builder.showDialog();
    }

    @Override
    protected void loadData() {
        // The first call builds the view model and its observer; later calls, such as after a
        // delete, only ask it to refresh.
        if (viewModel != null) {
            viewModel.refresh();
        } else {
            initViewModel();
        }
    }

    @Override
    protected void initViewModel() {
        ViewModelInfo info = new ViewModelInfo();
        info.setMaxCount(500);
        // The view model is scoped to the activity, so the same instance comes back while the
        // activity lives. The factory, and the info with its 500 limit, is used only when no
        // instance exists yet.
        ViewModelProvider provider = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> aClass) {
                return (T) new CaptureRecordViewModel(info);
            }
        });
        viewModel = provider.get(CaptureRecordViewModel.class);
        // Each emitted list replaces the grid's items wholesale through setItems.
        viewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                setItems(files);
            }
        });
    }

    @Override
    protected void onEmptyViewCreated() {
        super.onEmptyViewCreated();
        emptyView.setImage(DrawableLoader.getTintedDrawable(2131165560, 2131034288), getEmptyIconWidth(), getEmptyIconHeight());
        emptyView.setTitle(2131558468);
        emptyView.setDesc(2131558467);
    }

    /**
     * Action codes from the action view: 13 confirms the selection, 7 deletes it.
     */
    @Override
    public void onActionClick(int action) {
        switch (action) {
            case 13:
                onConfirmClick();
                break;
            case 7:
                onDeleteClick();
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
