package com.brivanix.kuaiya.web.ui.send.media.image;

import com.brivanix.kuaiya.web.ui.send.media.image.folder.SendImageFolderFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.titletab.PreviewTitleTabFragment;

/**
 * Supplies the All, Folder and Camera pages for the image tab host.
 */
public class SendImageTabFragment extends PreviewTitleTabFragment {
    @Override
    protected BaseFragment createAllFragment() {
        return new SendImageAllFragment();
    }

    @Override
    protected BaseFragment createFolderFragment() {
        return new SendImageFolderFragment();
    }

    @Override
    protected BaseFragment createCameraFragment() {
        return new SendImageCameraFragment();
    }
}
