/*
 * Shows the files to send as a selectable list with a two-button bottom bar. initData gets a
 * ShareSendViewModel scoped to the activity, feeds it the activity's intent and passes each list
 * it publishes to setItems. When the list first becomes non-empty, every item is selected. Button
 * one toggles select-all. Button two sends the selected files over the link, plays the send
 * effect, clears the selection and sets BaseShareSendFragment.sendInProgress.
 */
package com.brivanix.kuaiya.web.ui.link.shareSend;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.ui.send.config.RecyclerConfig;
import com.brivanix.kuaiya.web.ui.send.config.SendEffectPlayer;
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileAdapter;
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo;
import com.brivanix.kuaiya.ws.component.fragment.recycler.BaseRecyclerFragment;

import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;
import app.ui.listener.OnItemChildClickListener;

import java.io.File;
import java.util.ArrayList;

public class FileListFragment extends BaseRecyclerFragment<File> {
    /**
     * Set once the first non-empty list has been auto-selected and never reset, so later list
     * updates don't reselect what the user cleared.
     */
    private boolean selectionActive;
    private ShareSendViewModel viewModel;

    @Override
    protected boolean isTitleViewEnabled() {
        return false;
    }

    @Override
    protected boolean isBottomViewEnabled() {
        return true;
    }

    @Override
    protected SelectableAdapter<File> createAdapter() {
        // The adapter is put in select mode with its menu hidden, and child-click events 0 and 1
        // both lead to insertItem.
        SendFileAdapter fileAdapter = new SendFileAdapter(getActivity(), 0);
        fileAdapter.setSelectMode(true);
        fileAdapter.setShowMenu(false);
        fileAdapter.setItemListener(new OnItemChildClickListener<File>() {
            @Override
            public void onItemChildClick(int event, View view, int position, File file) {
                if (event == 0 || event == 1) {
                    insertItem(position, file);
                }
            }
        });
        return fileAdapter;
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();
        bottomView.setWhiteButton(1, 2131558688);
        bottomView.setBlueButton(2, 2131558654);
        bottomView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        recyclerView.setPadding(0, 0, 0, getRecyclerViewPaddingBottomInEdit());
    }

    @Override
    protected void onListEmptyChanged(boolean isEmpty) {
        super.onListEmptyChanged(isEmpty);
        // An empty list never triggers selection. For example, an empty first list followed by
        // three files selects all three on the second update.
        if (!isEmpty && !selectionActive) {
            adapter.selectAll();
            selectionActive = true;
            refreshBottomView();
        }
    }

    @Override
    public void initData() {
        super.initData();
        ViewModelInfo info = new ViewModelInfo();
        // The provider is keyed on the activity, so the factory runs only when the activity has no
        // ShareSendViewModel yet; otherwise the existing one is returned and this info object goes
        // unused.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new ShareSendViewModel(info);
            }
        }).get(ShareSendViewModel.class);
        // handleIntent runs on every initData, even when the view model already existed.
        viewModel.handleIntent(getActivity().getIntent());
        // The observer is tied to this fragment's lifecycle, so setItems runs only while the
        // fragment is active.
        viewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                setItems(files);
            }
        });
    }

    @Override
    public void onBottomOneClick() {
        // If everything is selected, the selection is cleared; in every other case, including none
        // or some selected, all items are selected.
        if (adapter.isAllSelected()) {
            adapter.clearSelection();
        } else {
            adapter.selectAll();
        }
        refreshBottomView();
    }

    @Override
    protected void refreshBottomView() {
        super.refreshBottomView();
        // Button one is forced enabled after the base refresh, whatever the selected count.
        bottomView.setEnabled(true, 1);
        bottomView.setButtonText(1, adapter.isAllSelected() ? 2131558688 : 2131558652);
        // Button two's label is a format string filled with the selected count.
        bottomView.setButtonText(2, String.format(getResString(2131559004), adapter.getSelectedCount()));
    }

    @Override
    public void onBottomTwoClick() {
        // Without a link, nothing is sent and a toast is shown instead; the selection is left as
        // it is.
        if (LinkManager.getInstance().isLinked()) {
            // The selection is copied into a new list, and the effect takes the selected ids, both
            // before clearSelection empties them.
            SendFileManager.getInstance().sendFiles(new ArrayList<File>(adapter.getSelectedItems()), 0);
            SendEffectPlayer.play(new RecyclerConfig(getActivity(), recyclerView, getHeaderCount(), 2131230919, adapter.getSelectedIds()));
            adapter.clearSelection();
            refreshBottomView();
            BaseShareSendFragment.sendInProgress = true;
        } else {
            ToastHelper.show(2131559171);
        }
    }
}
