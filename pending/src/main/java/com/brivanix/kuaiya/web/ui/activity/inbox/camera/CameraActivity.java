/*
 * Hosts a new CameraFragment through the FragmentWrapperActivity createFragment hook, so this
 * activity shows only that fragment.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.camera;

import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.web.ui.base.fragment.BaseFragment;

public class CameraActivity extends FragmentWrapperActivity {
    @Override
    protected BaseFragment createFragment() {
        return new CameraFragment();
    }

}
