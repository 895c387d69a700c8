/*
 * Shows the unused-APK tab inside the clean screen. It reuses SendApkFragment's APK handling but
 * swaps the search box and tip layout for three things: a two-button title tab, a top line with
 * the item count and total size, and a bottom bar taken from the parent fragment. The parent
 * fragment must be a SendCleanTabFragment that also implements TitleTabViewListener, because both
 * casts are made without checks. Data comes directly from FileListUtils.getUnusedApkList, sorted
 * by FileTypeUtils.sortFileList, so the parent class's re-sort, record and search branches are
 * never used.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.apk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.clean.SendCleanTabFragment;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.file.FileListUtils;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

import java.io.File;
import java.util.ArrayList;

public class SendUnusedApkFragment extends SendApkFragment {

    private TextView mTipTextView;

    @Override
    protected boolean useTitleTabView() {
        return true;
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        mTitleTabView.setLeftButtonText(R.string.comm_apk);
        mTitleTabView.setRightButtonText(R.string.send_big_file);
        // This page is always the left (APK) tab, and tab clicks are forwarded to the parent
        // fragment to switch pages.
        mTitleTabView.selectLeftButton();
        mTitleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reselecting the left button on every visibility change keeps the highlight on the APK
        // tab when this page shows again.
        mTitleTabView.selectLeftButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTitleView.tuningLeftButtonLayoutWithTabView(mTitleTabView);
        mTitleView.tuningRightButtonWithTabView(mTitleTabView);
    }


    @Override
    protected boolean useTipLayout() {
        return false;
    }

    @Override
    protected boolean useSearchView() {
        return false;
    }

    @Override
    protected boolean useTopLayout() {
        return true;
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();
        // It is inflated with no parent, so the layout's root must itself be a TextView for the
        // cast to work. It is then added at full width.
        mTipTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_top_tip, null, false);
        mTopLayout.addView(mTipTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onDeleteEnd() {
        Analytics.logEvent("upload_clean_type", "apk");
        // Besides logging the event, the parent clean tab is asked to reload so that its content
        // matches the files left after the delete.
        getSendCleanTabFragment().refreshContent();
    }

    @Override
    public void refreshTextFooter() {
        super.refreshTextFooter();
        ArrayList<File> list = mAdapter.getData();
        long size = FileTypeUtils.getTotalSize(list);
        // The count and size come from the adapter's current items. For example, three files of 1
        // MB each give the count 3 and the formatted size of 3 MB.
        mTipTextView.setText(String.format(getString(R.string.send_clean_unused_apk_tip), list.size(), FileTypeUtils.formatSize(size)));
        // The bottom shadow is shown only while the list is empty.
        mTitleView.showBottomShadow(mAdapter.isEmpty());
    }

    @Override
    protected int getAbsListViewPaddingBottomInEdit() {
        return 0;
    }

    @Override
    protected boolean useBottomLayout() {
        return true;
    }

    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        // This view belongs to the parent fragment. Android's addView throws if the view already
        // has a parent, so it must still be detached when this runs.
        View sdcardLayout = getSendCleanTabFragment().getUnusedApkSdcardSizeLayout();
        mBottomLayout.addView(sdcardLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    private SendCleanTabFragment getSendCleanTabFragment() {
        return (SendCleanTabFragment) getParentFragment();
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        if(showEmptyDesc()){
            // Only the description is replaced, and only when showEmptyDesc allows one. The icon
            // and title stay as SendApkFragment set them.
            mEmptyView.setDesc(R.string.send_clean_unused_apk_empty_desc);
        }
    }

    @Override
    protected ArrayList<File> getDataList() {
        ArrayList<File> allFileList = FileListUtils.getUnusedApkList();
        ArrayList<File> apkList = FileTypeUtils.sortFileList(allFileList, 0);
        return apkList;
    }

}
