package com.brivanix.kuaiya.web.ui.send.media.image;

import com.brivanix.kuaiya.web.ui.send.media.image.folder.SendImageFolderFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.web.component.baseui.fragment.titletab.PreviewTitleTabFragment;

/**
 * Supplies the All, Camera and Folder (gallery) pages for the image tab host, in the order of the
 * tab labels (BaseCameraAllFragment).
 */
public class SendImageTabFragment extends PreviewTitleTabFragment {
    @Override
    protected BaseFragment createLeftFragment() {
        return new SendImageAllFragment();
    }

    @Override
    protected BaseFragment createMiddleFragment() {
        return new SendImageCameraFragment();
    }

    @Override
    protected BaseFragment createRightFragment() {
        return new SendImageFolderFragment();
    }
}
