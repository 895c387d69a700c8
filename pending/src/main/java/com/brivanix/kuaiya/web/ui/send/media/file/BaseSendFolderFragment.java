package com.brivanix.kuaiya.web.ui.send.media.file;

import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaFragment;

import lib.common.base.core.logic.drawable.DrawableLoader;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;

import java.io.File;

/**
 * Single-select folder list with no search, header or multi-select. As a result, initBottomMenu
 * adds no items and refreshBottomMenu returns early.
 */
public abstract class BaseSendFolderFragment extends SendMediaFragment<File> {

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.showRightTextButton(false);
        titleView.setRightImageView(DrawableLoader.getTintedDrawable(2131165565, 2131034519));
        titleView.showRightImageView(true);
    }

    @Override
    protected void refreshTitleView() {
        // Replaces the parent logic entirely. Only the right image view follows the selection; no
        // subtitle or select-all is shown.
        if (listAdapter.isSelectionEmpty()) {
            titleView.showRightImageView(false);
        } else {
            titleView.showRightImageView(true);
        }
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected boolean isHeaderEnabled() {
        return false;
    }

    @Override
    protected boolean isMultiSelectEnabled() {
        return false;
    }

    @Override
    protected SelectableAdapter<File> createAdapter() {
        SelectableAdapter<File> adapter = new SendFileAdapter(getActivity(), sendPos);
        // Select mode is off to match isMultiSelectEnabled() returning false.
        adapter.setSelectMode(false);
        return adapter;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return 2131230919;
    }

}
