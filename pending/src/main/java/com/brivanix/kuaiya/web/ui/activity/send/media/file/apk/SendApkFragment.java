/*
 * Supplies the APK list page of the send flow by filling in SendFileFragment's hooks: a fixed
 * title, footer type, empty-view text and the data source. getDataList takes items from one of
 * three sources: the adapter's current items during a re-sort, a recorded media list, or a fresh
 * scan from FileListUtils. When mSortType is 3, it orders them with ApkComparator and then applies
 * the search filter. For any other sort type, it hands them to the shared search-and-sort helper.
 * Inbox changes cause a refresh only for paths that FileTypeUtils treats as APK files.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.apk;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.ws.base.app.ApkComparator;
import com.brivanix.kuaiya.ws.base.app.DmApk;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.component.file.FileListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SendApkFragment extends SendFileFragment {

    @Override
    protected int getSendPosForSend() {
        return 6;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.comm_apk);
    }

    @Override
    protected int getListFooterType() {
        return 5;
    }

    @Override
    protected String getBottomDeleteTip() {
        return getString(R.string.comm_apk);
    }

    @Override
    protected void initEmptyView() {
        String title = String.format(getString(R.string.comm_no_item), getString(R.string.comm_apk));
        String desc = String.format(getString(R.string.send_empty_desc), getString(R.string.comm_apk));
        initEmptyView(R.drawable.vc_file_apk, title, desc);
    }
    @Override
    protected ArrayList<File> getDataList() {
        ArrayList<File> apkList = new ArrayList<File>();
        try {
            if(mIsDoSort){
                // A re-sort reuses the items already shown instead of rescanning storage. Clearing
                // the flag sends the next load back to the normal source.
                apkList = new ArrayList<File>(mAdapter.getData());
                mIsDoSort = false;
            }else if(mHasRecordMediaList){
                apkList = getRecordMediaList();
            }else{
                ArrayList<File> allFileList = FileListUtils.getApkList();
                apkList = allFileList;
            }

            if(isSortByApkState()){
                ArrayList<DmApk> dmApkList = null;
                // When the first item is already a DmApk, every item is cast rather than converted
                // again. An empty list, or one of plain files, goes through toDmApkList instead.
                if(!apkList.isEmpty() && apkList.get(0) instanceof  DmApk){
                    dmApkList = new ArrayList<DmApk>();
                    for(File apk : apkList){
                        dmApkList.add((DmApk) apk);
                    }
                }else{
                    dmApkList = FileListUtils.toDmApkList(apkList);
                }
                Collections.sort(dmApkList, new ApkComparator());
                apkList = new ArrayList<File>(dmApkList);
                hideProgressDialog();
                apkList = searchDataList(apkList);
            }else{
                apkList = searchAndSortDataList(apkList);
            }
        }  catch (Exception | Error e) {
            e.printStackTrace();
        }
        return apkList;
    }
    private boolean isSortByApkState() {
        return mSortType == 3;
    }

    @Override
    protected boolean needRefreshWhenInboxChange(String path) {
        return FileTypeUtils.isApkFile(path);
    }

}
