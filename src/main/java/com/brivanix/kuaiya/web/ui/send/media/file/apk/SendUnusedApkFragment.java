/*
 * Shows APKs from the special list as a tab inside a parent SendCleanTabFragment, reusing
 * SendApkFragment's loading. The parent provides the bottom size layout and listens to the title
 * tabs. After each deletion the parent is asked to reload its sizes. The fragment must therefore
 * be a child of that parent, or the casts fail. Search, the tip layout and the edit view are off.
 * refreshFooter writes the item count and total size into the top text.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.apk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.brivanix.kuaiya.web.ui.send.media.file.clean.SendCleanTabFragment;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

import lib.common.support.module.feature.stats.EventTracker;
import app.file.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class SendUnusedApkFragment extends SendApkFragment {

    private TextView sizeText;

    /**
     * Casts without a check, so hosting this fragment anywhere else throws.
     */
    private SendCleanTabFragment getSendCleanTabFragment() {
        return (SendCleanTabFragment) getParentFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After the base pause, the shared titleTabView is attached to both sides of the title
        // view.
        titleView.attachLeftTab(titleTabView);
        titleView.attachRightTab(titleTabView);
    }

    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        // The view belongs to the parent fragment and is added here at full width below the list.
        View sdcardSizeLayout = getSendCleanTabFragment().getUnusedApkSdcardSizeLayout();
        bottomLayout.addView(sdcardSizeLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showEmptyTip() {
        showEmptyView(2131165599, String.format(getResString(2131558585), getResString(2131558479))
                , getResString(2131559165));
    }

    @Override
    protected boolean isTipLayoutEnabled() {
        return false;
    }

    @Override
    protected boolean isEditViewEnabled() {
        return false;
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        titleTabView.setLeftButtonText(2131558479);
        titleTabView.setRightButtonText(2131558536);
        // The left tab is selected at setup and again on every visibility change, so this fragment
        // always shows with its own tab active.
        titleTabView.selectLeftButton();
        titleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();
        sizeText = (TextView) LayoutInflater.from(getActivity()).inflate(2131427444, topLayout, false);
        topLayout.addView(sizeText);
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected boolean isTopLayoutEnabled() {
        return true;
    }

    @Override
    public void onVisibilityChanged(boolean isBackPressed) {
        super.onVisibilityChanged(isBackPressed);
        titleTabView.selectLeftButton();
    }

    @Override
    protected int getRecyclerViewPaddingBottomInEdit() {
        return 0;
    }

    @Override
    protected void afterFilesDeleted() {
        super.afterFilesDeleted();
        EventTracker.onEvent("upload_clean_type", "apk");
        // The parent recomputes its size totals after each deletion.
        getSendCleanTabFragment().reloadSizes();
    }

    @Override
    protected boolean isBottomLayoutEnabled() {
        return true;
    }

    @Override
    protected boolean isTitleTabEnabled() {
        return true;
    }

    @Override
    public void refreshFooter() {
        super.refreshFooter();
        final ArrayList<File> files = adapter.getItems();
        // Totals every item in the adapter. The title's bottom shadow is shown only when the list is
        // empty.
        long size = FileUtils.getTotalSize(files);
        // Fills the top text from a format string, using the number of adapter items and their
        // total size as shortened by FileUtils.formatShortSize.
        sizeText.setText(String.format(getResString(2131559166), files.size(), FileUtils.formatShortSize(size)));
        if (adapter.isEmpty()) {
            titleView.showBottomShadow();
        } else {
            titleView.hideBottomShadow();
        }
    }
}
