/*
 * Lists APK files for sending through a SendApkViewModel built from the recorded path list, the
 * sort type and a 500-item cap. Each LiveData update goes to setItems. SendUnusedApkFragment
 * reuses this setup with the view model's special list enabled. The remaining overrides supply the
 * title, delete tip, empty view, footer type 5 and send position 6.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.apk;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;

import java.io.File;
import java.util.ArrayList;

public class SendApkFragment extends SendFileFragment {

    @Override
    protected String getTitle() {
        return getResString(2131558479);
    }

    @Override
    protected void initViewModel() {
        SendApkVMInfo param = new SendApkVMInfo();
        param.setMaxCount(500);
        param.sortType = sortType;
        param.pathList = recordMediaList;
        // This is an exact class match, so only SendUnusedApkFragment itself turns the special
        // list on, not its subclasses.
        param.useSpecialList = getClass() == SendUnusedApkFragment.class;
        // Scoped to this fragment, so each fragment instance gets its own view model, built once
        // from this param.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SendApkViewModel(param);
            }
        }).get(SendApkViewModel.class);
        ((SendApkViewModel) viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                SendApkFragment.this.setItems(files);
            }
        });
    }

    @Override
    protected String getBottomDeleteTip() {
        return getResString(2131558479);
    }

    @Override
    protected void showEmptyTip() {
        showEmptyView(2131165599, String.format(getResString(2131558585), getResString(2131558479)),
                String.format(getResString(2131559169), getResString(2131558479)));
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
