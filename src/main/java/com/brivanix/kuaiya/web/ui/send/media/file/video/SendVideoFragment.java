/*
 * Lists videos to send in one of four modes chosen by intent extras: a single folder, a full
 * see-all view, an "other" view, or the default list. parseIntent sets the mode fields, and the
 * title methods check folder mode first. initViewModel passes the folder path as the keyword and
 * the other flag as showFolders to an activity-scoped SendVideoViewModel, whose file lists go to
 * setItems.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.video;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;

import java.io.File;
import java.util.ArrayList;

public class SendVideoFragment extends SendFileFragment {
    private boolean showAll;
    private boolean folderMode;
    private String folderPath;
    private boolean showOther;

    @Override
    protected void showEmptyTip() {
        // Both empty-view strings take the video type name as their placeholder.
        String titleId = getString(R.string.d_filter_type_video);
        showEmptyView(R.drawable.mobile_transfer_no_video,
                String.format(getString(R.string.dm_empty_send_title), titleId),
                String.format(getString(R.string.dm_empty_send_subtitle), titleId)
        );
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        Activity activity = getActivity();
        // If the activity or its intent is missing, every flag stays false and folderPath stays
        // null.
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                folderPath = intent.getStringExtra("intent_data_video_folder_path");
                // Folder mode is on only when a non-empty path was passed, so both a null and an
                // empty extra leave it off.
                folderMode = !TextUtils.isEmpty(folderPath);
                showAll = intent.getBooleanExtra("intent_data_video_show_all", false);
                showOther = intent.getBooleanExtra("intent_data_video_show_other", false);
            }
        }
    }

    @Override
    protected String getBottomDeleteTip() {
        return getString(R.string.d_filter_type_video);
    }

    @Override
    protected boolean showsTitle() {
        return !showAll;
    }

    @Override
    protected String getTitle() {
        if (folderMode) {
            // The title is the last path segment, so a folderPath of "/sdcard/Movies" shows
            // "Movies".
            File file = new File(folderPath);
            return file.getName();
        } else if (showAll) {
            return getString(R.string.dm_send_all);
        }else if (showOther){
            return getString(R.string.send_other_video);
        }
        return getString(R.string.d_filter_type_video);
    }

    @Override
    protected String getTitleLeft() {
        // The folder and other views both show the video label as the left title. The see-all view
        // shows a back label, and the default list keeps the inherited label.
        if (folderMode || showOther) {
            return getString(R.string.d_filter_type_video);
        } else if (showAll) {
            return getString(R.string.dm_send_back);
        }
        return super.getTitleLeft();
    }

    @Override
    protected void initViewModel() {
        final SendVideoVMInfo params = new SendVideoVMInfo();
        params.setApplication(getActivity().getApplication());
        params.setMaxCount(500);
        params.pathList = recordMediaList;
        // A null folderPath is sent as an empty keyword rather than null.
        params.keyword = folderPath != null ? folderPath : "";
        params.showFolders = showOther;
        params.sortType = sortType;
        // Activity-scoped, so an existing SendVideoViewModel is reused and these params take effect
        // only when one is first created.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SendVideoViewModel(params);
            }
        }).get(SendVideoViewModel.class);
        ((SendVideoViewModel) viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                // Each emitted list goes straight to setItems while this fragment is the lifecycle
                // owner.
                setItems(files);
            }
        });
    }

    @Override
    protected int getListFooterType() {
        return 4;
    }

}
