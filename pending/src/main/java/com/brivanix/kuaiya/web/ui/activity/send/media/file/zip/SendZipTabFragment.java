/*
 * Hosts the zip list as the left tab and the unzip browser as the right tab, with no middle tab.
 * The intent extra "intent_data_goto_unzip" opens on the unzip tab. onUnzipComplete, called from
 * SendZipFragment, switches to the unzip tab and sends its list back to the root.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.zip;

import android.content.Intent;

import com.brivanix.kuaiya.web.component.baseui.fragment.titletab.PreviewTitleTabFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

/**
 * 文件发送tab
 */
public class SendZipTabFragment extends PreviewTitleTabFragment {

    private boolean gotoUnzipOnStart;

    @Override
    public void parseIntent() {
        Intent intent = getActivity().getIntent();
        gotoUnzipOnStart = intent.getBooleanExtra("intent_data_goto_unzip", false);
    }

    @Override
    public void initData() {
        // 需要时直接显示解压页
        if (gotoUnzipOnStart) {
            // In this case the base initData is skipped entirely.
            onRightTab();
        } else {
            super.initData();
        }
    }

    @Override
    protected BaseFragment createLeftFragment() {
        return new SendZipFragment();
    }

    @Override
    protected BaseFragment createMiddleFragment() {
        return null;
    }

    @Override
    protected BaseFragment createRightFragment() {
        return new SendUnZipFragment();
    }

    /**
     * 解压缩完成后切换到解压页
     */
    public void onUnzipComplete() {
        onRightTab();
        ((SendUnZipFragment)rightFragment).mIsUnzipFileSuccess = true;
        // The refresh runs after mIsUnzipFileSuccess is set, so its getDataList resets the unzip
        // list to the root.
        rightFragment.refresh();
        ((SendUnZipFragment)rightFragment).setNeedRefreshPreview(true);
    }
}
