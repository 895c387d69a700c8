package com.brivanix.kuaiya.web.ui.send.media.file.apk;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists APK files and is the base class of SendUnusedApkFragment.
 */
public class SendApkFragment extends SendFileFragment {

    @Override
    protected String getTitle() {
        return getStringRes(2131558479);
    }

    @Override
    protected void initViewModel() {
        LoadParam param = new LoadParam();
        param.pageSize = 500;
        param.sortType = sortType;
        param.recordMediaList = recordMediaList;
        // True only for exactly SendUnusedApkFragment; a further subclass would get false.
        param.filterFlag = getClass() == SendUnusedApkFragment.class;
        // Scoped to this fragment, unlike the all-files list, so each instance has its own view
        // model.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SendApkViewModel(param);
            }
        }).get(SendApkViewModel.class);
        ((SendApkViewModel) viewModel).getFileListData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                SendApkFragment.this.onFileListLoaded(files);
            }
        });
    }

    @Override
    protected String getBottomDeleteTip() {
        return getStringRes(2131558479);
    }

    @Override
    protected void showEmptyTip() {
        setEmptyTip(2131165599, String.format(getStringRes(2131558585), getStringRes(2131558479)),
                String.format(getStringRes(2131559169), getStringRes(2131558479)));
    }

    @Override
    protected int getListFooterType() {
        return 5;
    }

    @Override
    protected int getSendPosForSend() {
        return 6;
    }


}
