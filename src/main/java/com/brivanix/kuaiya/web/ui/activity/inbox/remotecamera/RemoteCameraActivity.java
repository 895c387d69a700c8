/*
 * Hosts the remote camera fragment in a wrapper activity and counts the photos in the remote
 * camera folder. The folder is listed through RemotePhotoFilter, and the count is 0 when listFiles
 * returns null, as it does when the folder is missing or cannot be read.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera;

import app.feature.storage.StoragePathManager;
import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

import java.io.File;

public class RemoteCameraActivity extends FragmentWrapperActivity {

    @Override
    protected final BaseFragment createFragment() {
        return new RemoteCameraFragment();
    }

    @Override
    protected int getFinishAnimationType() {
        return 22;
    }

    public static int getRemotePhotoCount() {

        File[] files=new File(StoragePathManager.getInstance().getRemotePath()).listFiles(new RemotePhotoFilter());

        int count = files != null?files.length:0;

        return count;
    }
}
