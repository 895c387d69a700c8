/*
 * Shared base for the zip and unzip tabs. It shows a two-button tab bar in place of the normal
 * title, lists files through SendListAdapter, and forwards tab taps to a ZipSwitchListener. The
 * left tab reports a zip selection, and the right tab reports an unzip switch with false.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.zip;

import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.navigation.BackNavigator;
import com.brivanix.kuaiya.web.ui.activity.comm.ZipSwitchListener;
import com.brivanix.kuaiya.web.ui.activity.send.all.SendListAdapter;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaFragment;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;

import java.io.File;
import java.util.ArrayList;

public class ZipBaseFragment extends SendMediaFragment<File> {
    /**
     * onLeftTab and onRightTab dereference this without a null check, so setOnSwitchZipListener
     * must run before any tap. SendZipFragment does this right after construction.
     */
    protected ZipSwitchListener mListener;

    public void setOnSwitchZipListener(ZipSwitchListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTitleView.tuningLeftLayoutWithTabView();
        mTitleView.tuningRightButtonWithTabView();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.showTitle(false);
    }

    @Override
    protected void refreshTitleView() {
        super.refreshTitleView();
        mTitleView.showSubTitle(false);
    }

    @Override
    public void onLeft() {
        BackNavigator.goBack(this.getActivity());
    }

    @Override
    protected boolean showTitleTabView() {
        return true;
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        mTitleTabView.setLeftButtonText(R.string.comm_zip);
        mTitleTabView.setRightButtonText(R.string.inbox_detail_unzip);
    }

    @Override
    public void onLeftTab() {
        mListener.onZipSelected();
    }

    @Override
    public void onRightTab() {
        mListener.onUnzipSwitched(false);
    }

    @Override
    protected ArrayList<File> getSelectFileList() {
        return this.mAdapter.getSelectItems();
    }

    @Override
    protected void clickItemInEditMode(AdapterView<?> parent, View view, int pos, long id) {
        // In edit mode, each row is a SwipeMenuLayout, and the ViewHolder is tagged on its content
        // view rather than on the row. The tapped row's holder is rebound to its item.
        SwipeMenuLayout swipe = (SwipeMenuLayout) view;
        View contentView = swipe.getContentView();
        SendListAdapter.ViewHolder viewHolder = (SendListAdapter.ViewHolder) contentView.getTag();
        File item = (File) this.mAdapter.getItem(pos);
        viewHolder.setItem(item);
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        return new SendListAdapter(getActivity());
    }
}
