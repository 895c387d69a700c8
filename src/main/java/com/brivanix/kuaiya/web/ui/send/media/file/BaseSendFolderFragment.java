/*
 * Folder version of the send list that allows only a single pick. Search, the top layout and the
 * action view are turned off, and the title's right side shows a tinted image instead of the
 * select button. The image appears only while something is selected. The adapter is built for the
 * current sendPos with select mode off.
 */
package com.brivanix.kuaiya.web.ui.send.media.file;

import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaFragment;

import lib.common.base.core.logic.drawable.DrawableLoader;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;

import java.io.File;

/**
 * Single-select folder list with no search, header or multi-select. As a result, onActionViewCreated
 * adds no items and refreshActionView returns early.
 */
public abstract class BaseSendFolderFragment extends SendMediaFragment<File> {

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setRightButtonVisible(false);
        titleView.setRightImageView(DrawableLoader.getTintedDrawable(2131165565, 2131034519));
        titleView.setRightImageVisible(true);
    }

    @Override
    protected void refreshTitleView() {
        // Replaces the parent's refresh completely, so no count subtitle, select-all toggle or tab
        // attachment is applied.
        if (adapter.getSelectedCount() == 0) {
            titleView.setRightImageVisible(false);
        } else {
            titleView.setRightImageVisible(true);
        }
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected boolean isTopLayoutEnabled() {
        return false;
    }

    @Override
    protected boolean isActionViewEnabled() {
        return false;
    }

    @Override
    protected SelectableAdapter<File> createAdapter() {
        SelectableAdapter<File> adapter = new SendFileAdapter(getActivity(), sendPos);
        // Select mode is off to match isActionViewEnabled() returning false.
        adapter.setSelectMode(false);
        return adapter;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        // A fixed view id for the send effect, in place of the parent's -1.
        return 2131230919;
    }

}
