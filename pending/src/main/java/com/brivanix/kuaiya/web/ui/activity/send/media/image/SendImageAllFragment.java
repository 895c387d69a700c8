/*
 * The "all" tab lists images from MediaFileUtils.getImages(1) and marks the left tab as selected.
 * Its empty view fills send_empty_desc with the image label.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.image;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.file.media.util.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;

public class SendImageAllFragment extends BaseCameraAllFragment {

    @Override
    public void initTitleTabView() {
        super.initTitleTabView();
        // The left tab is selected after super has labelled the tabs and set the listener.
        mTitleTabView.selectLeftButton();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The left tab is selected again on every hidden-state change, whether the fragment is
        // shown or hidden.
        mTitleTabView.selectLeftButton();
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        mEmptyView.setDesc(String.format(getString(R.string.send_empty_desc),
                getString(R.string.comm_image)));
    }

    @Override
    protected ArrayList<File> getDataList() {
        return MediaFileUtils.getImages(1);
    }

}
