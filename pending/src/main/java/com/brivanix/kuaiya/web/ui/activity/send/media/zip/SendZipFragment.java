/*
 * Pairs a zip-list child with an unzip-browser child under the wrapper and registers this object
 * as each child's switch listener, so their tab taps come back here. hasMediaList reads that flag
 * from the zip child.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.zip;

import com.brivanix.kuaiya.web.ui.activity.comm.ZipWrapperFragment;
import com.brivanix.kuaiya.web.ui.base.fragment.BaseFragment;

public class SendZipFragment extends ZipWrapperFragment {
    public final boolean hasMediaList() {
        return ((ZipFragment)this.zipFragment).mHasMediaList;
    }

    @Override
    protected final BaseFragment createZipFragment() {
        ZipFragment zipFragment = new ZipFragment();
        zipFragment.setOnSwitchZipListener(this);
        return zipFragment;
    }

    @Override
    protected final BaseFragment createUnZipFragment() {
        UnZipFragment unZipFragment = new UnZipFragment();
        unZipFragment.setOnSwitchZipListener(this);
        return unZipFragment;
    }

    @Override
    protected final void showUnZipFragment(boolean zip) {
        super.showUnZipFragment(zip);
        // With zip true, the unzip child is flagged as just unzipped, so its next getDataList
        // resets it to the storage root before it reloads.
        if (zip) {
            ((UnZipFragment)this.unzipFragment).mIsUnzipSuccess = true;
            this.unzipFragment.refresh();
        }

        ((UnZipFragment)this.unzipFragment).setNeedRefreshPreview(true);
    }
}
