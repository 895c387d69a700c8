/*
 * Lists document type folders from an activity-scoped SendDocumentFolderViewModel. Its LiveData
 * only signals that something changed, so the observer redraws the adapter instead of passing a
 * list. A click with child id 1 turns the row position into a document type, launches
 * SendMediaActivity with request code 11 and reports the folder view. The right title action
 * launches the same activity in show-all mode with request code 12. Select all, search, refresh
 * and folder mode are switched off for this screen.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.document.folder;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo;
import com.brivanix.kuaiya.web.ui.send.media.file.BaseSendFolderFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileAdapter;

import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;
import app.ui.listener.OnItemChildClickListener;
import lib.common.support.module.feature.stats.EventTracker;

import java.io.File;

/**
 * Top-level document screen listing document type folders. Tapping a folder, or "see all", opens
 * SendMediaActivity with the extras that SendDocumentFragment.parseIntent reads.
 */
public class SendDocumentFolderFragment extends BaseSendFolderFragment {
    @Override
    protected SelectableAdapter<File> createAdapter() {
        // The inherited adapter must be a SendFileAdapter, or this cast throws ClassCastException
        // before any listener is set.
        SendFileAdapter adapter = (SendFileAdapter) super.createAdapter();
        adapter.setItemListener(new OnItemChildClickListener<File>() {
            @Override
            public void onItemChildClick(int catId, View view, int position, File file) {
                // Only child id 1 opens a folder; other ids fall through and do nothing.
                if (catId == 1) {
                    try {
                        // The document type comes from the row position through the view model's
                        // mapping, not from the File object, so row order and that mapping have to
                        // agree.
                        int documentType = SendDocumentFolderViewModel.Companion.toDocumentType(position);
                        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
                        intent.putExtra("intent_data_send_pos", 4);
                        intent.putExtra("intent_data_document_type", documentType);
                        startActivityForResult(intent, 11);
                        // The view is reported only after the launch call returns. An exception at
                        // any step is printed, and the remaining steps are skipped.
                        SendDocumentFolderViewModel.Companion.reportFolderView(documentType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return adapter;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.dm_send_document);
    }

    @Override
    public void onRightClick() {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        intent.putExtra("intent_data_send_pos", 4);
        intent.putExtra("intent_data_document_show_all", true);
        // Request code 12 tells this launch apart from the per-type launch, which uses 11.
        startActivityForResult(intent, 12);

        EventTracker.onEvent("upload_document_see_all");
    }

    @Override
    protected void initViewModel() {
        final SendVMInfo params = new SendVMInfo();
        // Only the 500-entry cap is set; this screen passes no paths or sort type.
        params.setMaxCount(500);
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SendDocumentFolderViewModel(params);
            }
        }).get(SendDocumentFolderViewModel.class);
        ((SendDocumentFolderViewModel) viewModel).getLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasChanged) {
                // The Boolean value is ignored, and every emission triggers a full adapter
                // refresh.
                adapter.notifyDataChanged();
            }
        });
    }

    protected boolean supportsSelectAll() {
        return false;
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    protected boolean isRefreshEnabled() {
        return false;
    }

    public boolean isFolderMode() {
        return false;
    }

}
