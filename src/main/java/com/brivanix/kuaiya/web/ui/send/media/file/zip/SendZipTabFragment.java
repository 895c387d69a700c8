package com.brivanix.kuaiya.web.ui.send.media.file.zip;

import android.app.Activity;
import android.content.Intent;

import com.brivanix.kuaiya.web.ui.send.media.file.zip.unzip.SendUnZipFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.web.component.baseui.fragment.titletab.PreviewTitleTabFragment;

/**
 * Holds the zip list and the unzip list. It can open straight onto the unzip side from an intent
 * flag.
 */
public class SendZipTabFragment extends PreviewTitleTabFragment {

    private boolean gotoUnzip;

    @Override
    protected BaseFragment createLeftFragment() {
        return new SendZipFragment();
    }

    @Override
    protected BaseFragment createRightFragment() {
        return new SendUnZipFragment();
    }

    @Override
    protected BaseFragment createMiddleFragment() {
        return null;
    }


    /**
     * Called after an unzip. The casts rely on createRightFragment supplying a SendUnZipFragment.
     * It marks success and reloads before switching tabs.
     */
    public void showUnzipSuccess(String path) {
        ((SendUnZipFragment) getRightFragment()).setUnzipSuccess(path);
        ((SendUnZipFragment) getRightFragment()).reloadList();
        onRightTab();
    }

    @Override
    public void onResume() {
        // gotoUnzip is cleared after the first switch, so later resumes keep the current tab.
        super.onResume();
        if (gotoUnzip) {
            gotoUnzip = false;
            onRightTab();
        }
    }

    @Override
    public void parseIntent() {
        Activity activity = getActivity();
        // A missing activity or intent leaves gotoUnzip at its previous value.
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        gotoUnzip = intent.getBooleanExtra("intent_data_goto_unzip", false);
    }
}
