/*
 * Shows a list of files in multi-select edit mode with a bottom bar for select-all and send. An
 * activity-scoped FileListViewModel reads the activity intent and publishes the file list as
 * LiveData, which is fed to the base class through onLoadFinished. The first time a load ends
 * without the end marker, every file is selected once. The adapter's selection listener, the
 * bottom-bar clicks and that auto-select all call refreshBottomView, so the button labels follow
 * the selection count. Sending only goes ahead while LinkManager reports a started link; otherwise
 * a toast asks the user to link first.
 */
package com.brivanix.kuaiya.web.ui.link.linkandsend;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.send.listener.SendSelectListener;
import com.brivanix.kuaiya.web.ui.send.helper.SendFileEngine;
import com.brivanix.kuaiya.web.ui.send.helper.SendHelper;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileAdapter;
import com.brivanix.kuaiya.ws.base.toast.ToastUtils;
import com.brivanix.kuaiya.ws.component.adapter.abslistview.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.arfc.ViewModelConfig;
import com.brivanix.kuaiya.ws.component.fragment.BaseAbsListViewFragment;
import com.brivanix.kuaiya.ws.component.webshareSdk.manager.link.LinkManager;

import java.io.File;
import java.util.ArrayList;

public class FileListFragment extends BaseAbsListViewFragment<File> {
    private FileListViewModel mViewModel;
    private boolean mHasSelectAllFile;

    @Override
    protected boolean useBottomView() {
        return true;
    }

    @Override
    protected boolean useTitleView() {
        return false;
    }

    @Override
    protected void initAbsListView() {
        super.initAbsListView();
        // Pads the list's bottom by the base class's edit-mode value, because this screen always
        // shows the bottom bar.
        mListView.setPadding(0, 0, 0, getAbsListViewPaddingBottomInEdit());
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();
        mBottomView.setWhiteButton(1, R.string.comm_disselect_all);
        mBottomView.setBlueButton(2, R.string.comm_send);
        mBottomView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void refreshBottomView() {
        super.refreshBottomView();
        mBottomView.setEnabled(true, 1);
        // The first button's label is the opposite of the current state: "deselect all" while
        // everything is selected, otherwise "select all".
        mBottomView.setButtonText(1, mAdapter.hasSelectedAll() ? R.string.comm_disselect_all : R.string.comm_select_all);
        // The send label is formatted with the selection count, so three selected files put 3 into
        // the sendlink_send string.
        mBottomView.setButtonText(2, String.format(getString(R.string.sendlink_send), mAdapter.getSelectNum()));
    }

    @Override
    public void onBottomOneClick() {
        if(mAdapter.hasSelectedAll()) {
            mAdapter.disSelectAll();
        } else {
            mAdapter.selectAll();
        }

        refreshBottomView();
    }

    @Override
    public void onBottomTwoClick() {
        if(LinkManager.getInstance().isLinkStarted()) {
            // The order matters: the selected items are passed as a new list and the selected
            // positions are read for the animation before disSelectAll clears the selection, and
            // the bar is refreshed last to show the count of zero.
            SendFileEngine.getInstance().setSendFiles(new ArrayList<>(mAdapter.getSelectItems()), 0);
            SendHelper.animateSend(getActivity(), getAbsListView(), mAdapter.getSelectPosList(),
                    R.id.imageview_icon);
            mAdapter.disSelectAll();
            refreshBottomView();
        } else {
            ToastUtils.show(R.string.send_link_first);
        }
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        SendFileAdapter adapter = new SendFileAdapter(getActivity(), 0);
        adapter.setIsEditMode(true);
        adapter.setShowRightIcon(false);
        adapter.setOnSelectListener(new SendSelectListener() {
            @Override
            public void onSelectChanged() {
                refreshBottomView();
            }
        });
        return adapter;
    }

    @Override
    protected void initViewModel() {
        //设置初始化配置信息
        final ViewModelConfig viewModelConfig = new ViewModelConfig();
        // The provider is scoped to the activity, so the factory runs only when the activity has
        // no FileListViewModel yet; otherwise the existing model is returned and this config goes
        // unused.
        mViewModel = ViewModelProviders.of(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new FileListViewModel(viewModelConfig);
            }
        }).get(FileListViewModel.class);
        // The intent is passed on every call, including when an existing model was reused.
        mViewModel.handleIntent(getActivity().getIntent());

        mViewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                handleFiles(files);
            }

            void handleFiles(ArrayList<File> files) {
                onLoadFinished(files);
            }
        });
    }

    @Override
    protected void refreshEnd(boolean needShowEnd) {
        super.refreshEnd(needShowEnd);
        //如果没有选中

        if(needShowEnd || mHasSelectAllFile){
            return;
        }
        mAdapter.selectAll();
        mHasSelectAllFile = true;
        refreshBottomView();
    }
}
