/*
 * Hosts a CameraFragment as its content.
 */
package com.brivanix.kuaiya.web.ui.activity.camera;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class CameraActivity extends FragmentWrapperActivity {

    @Override
    protected BaseFragment createFragment() {
        return new CameraFragment();
    }
}
