/*
 * Folder variant of the send list: it swaps the title's right button for a menu icon and turns off
 * the tip layout, search and action bar. The adapter is a SendFileAdapter for mSendPos, sharing
 * the fragment's cache manager and starting outside edit mode. refreshTitleView is replaced
 * entirely, so only the menu icon follows whether the list is empty.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.media.base.SendMediaFragment;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.util.IconUtils;

import java.io.File;

public abstract class BaseSendFolderFragment extends SendMediaFragment<File> {

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.showRightButton(false);
        mTitleView.setRightImageView(IconUtils.getIcon(R.drawable.vc_comm_menu, R.color.titleview_icon_grey));
        mTitleView.showRightImageView(true);
    }

    @Override
    protected void refreshTitleView() {
        // Does not call super, so the subtitle, select-all icon and tab tuning of the base class
        // are never applied here.
        if (mAdapter.isEmpty()) {
            mTitleView.showRightImageView(false);
        } else {
            mTitleView.showRightImageView(true);
        }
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
    protected boolean useActionView() {
        return false;
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        SendFileAdapter adapter = new SendFileAdapter(getActivity(), mSendPos);
        adapter.setCacheManager(getCacheManager());
        // Starts outside edit mode, which matches the disabled action bar.
        adapter.setIsEditMode(false);
        return adapter;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.imageview_icon;
    }
}
