/*
 * Fills the left, middle and right pages of a preview title-tab container with the all-images,
 * camera-images and folder-images fragments, creating a new instance on each call.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.image;

import com.brivanix.kuaiya.web.component.baseui.fragment.titletab.PreviewTitleTabFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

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
