package com.brivanix.kuaiya.web.ui.activity.mine.setting.remotecamera;

import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;

/**
 * Title of the remote camera setting screen: the left button closes it.
 */
final class RemoteCameraTitleListener implements TitleViewListener {

    private final RemoteCameraSettingActivity mActivity;

    RemoteCameraTitleListener(RemoteCameraSettingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onLeftClick() {
        mActivity.finish();
    }
}
