/*
 * The camera tab turns on folder mode and selects the middle tab. On the first load it resolves
 * the camera folder into mImageFolder and starts observing that path, then lets the inherited
 * getDataList build the list.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.image;

import android.text.TextUtils;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.file.media.MediaFolderUtils;

import java.io.File;
import java.util.ArrayList;

public class SendImageCameraFragment extends BaseCameraAllFragment {

    @Override
    public void parseIntent() {
        super.parseIntent();
        // Folder mode is forced on after the parent parses the intent, whatever the intent holds.
        mIsImageFolder = true;
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        mTitleTabView.selectMiddleButton();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mTitleTabView.selectMiddleButton();
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        mEmptyView.setDesc(R.string.sendimagecamera_empty_desc);
    }

    @Override
    protected ArrayList<File> getDataList() {
        // The folder is resolved lazily, only once. If the camera path is empty, mImageFolder
        // stays null and the next load tries again.
        if (mImageFolder == null) {
            String cameraFolderPath = MediaFolderUtils.getCameraFolderPath();
            if (!TextUtils.isEmpty(cameraFolderPath)) {
                mImageFolder = new File(cameraFolderPath);
                // The folder is observed only once, when it is first resolved, so repeated loads
                // do not register it again.
                observerFolder(mImageFolder.getAbsolutePath());
            }
        }
        return super.getDataList();
    }

}
