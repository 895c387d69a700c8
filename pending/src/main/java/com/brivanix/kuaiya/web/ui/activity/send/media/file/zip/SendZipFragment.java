/*
 * Lists zip archives for the zip tab, taken from the recorded media list or from FileListUtils. A
 * re-sort reuses the adapter's current data. If the activity was opened with ACTION_VIEW, the
 * URI's file is unzipped in initData, and the first refreshUI selects its row once. When an unzip
 * ends, the parent tab host switches to the unzip page.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.zip;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.intent.EmailSender;
import com.brivanix.kuaiya.ws.component.file.FileListUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 发送文件列表界面
 */
public class SendZipFragment extends SendZipBaseFragment {

    // 从外部导入进来的压缩文件
    private String mUnzipIntentFilePath;
    /**
     * Makes the intent file's reselection happen only on the first refreshUI.
     */
    private boolean mReselectionForUnzipIntentFile;

    @Override
    public void parseIntent() {
        super.parseIntent();
        try {
            Intent intent = getActivity().getIntent();
            if (EmailSender.hasAction(intent, Intent.ACTION_VIEW)) {
                Uri uri = intent.getData();
                // Any failure here is caught, leaving mUnzipIntentFilePath unset so nothing is
                // unzipped.
                mUnzipIntentFilePath = FileTypeUtils.getPathFromUri(uri);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        super.initData();
        unzipIntentFile();
    }

    private void unzipIntentFile() {
        if (!TextUtils.isEmpty(mUnzipIntentFilePath)) {
            File file = new File(mUnzipIntentFilePath);
            // A path that does not exist is ignored.
            if (file.exists()) {
                // 解压外部传入的文件
                menuUnzip(file);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // 恢复为这个tab
        mTitleTabView.selectLeftButton();
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        // 恢复为这个tab
        mTitleTabView.selectLeftButton();
    }

    @Override
    protected int getListFooterType() {
        return 7;
    }

    /**
     * The parent must be a SendZipTabFragment; that class is the one that creates this fragment.
     */
    @Override
    protected void onMenuUnzipEnd(boolean success, File unzipFile) {
        ((SendZipTabFragment) getParentFragment()).onUnzipComplete();
    }

    @Override
    protected String getBottomDeleteTip() {
        return getString(R.string.comm_zip);
    }

    @Override
    protected boolean needDeleteThumbCache() {
        return false;
    }

    @Override
    protected void initEmptyView() {
        initEmptyView(R.drawable.vc_file_zip, String.format(getString(R.string.comm_no_item), getString(R.string.comm_zip)),
                String.format(getString(R.string.send_empty_desc), getString(R.string.comm_zip)));
    }

    @Override
    protected ArrayList<File> getDataList() {
        ArrayList<File> list;
        // A re-sort reuses the rows already in the adapter without rescanning; clearing the flag
        // makes the next refresh rescan.
        if (mIsDoSort) {
            list = new ArrayList<File>(mAdapter.getData());
            mIsDoSort = false;
        } else {
            if (mHasRecordMediaList) {
                list = getRecordMediaList();
            } else {
                list = FileListUtils.getZipFileList();
            }
        }
        list = searchAndSortDataList(list);
        return list;
    }

    @Override
    protected void refreshUI(boolean hasData, boolean hasMore) {
        // Sets the reselection position before the base refreshUI runs.
        setReselectionPositionForUnzipFile();
        super.refreshUI(hasData, hasMore);
    }

    private void setReselectionPositionForUnzipFile() {
        try {
            if (!TextUtils.isEmpty(mUnzipIntentFilePath) && !mReselectionForUnzipIntentFile) {
                mNeedReselection = true;
                int pos = mAdapter.getDataPos(new File(mUnzipIntentFilePath));
                setCurrentPosition(pos);
                mReselectionForUnzipIntentFile = true;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needRefreshWhenInboxChange(String filePath) {
        // Any zip file change triggers a refresh, whatever folder it is in.
        return FileTypeUtils.isZipFile(filePath);
    }
}
