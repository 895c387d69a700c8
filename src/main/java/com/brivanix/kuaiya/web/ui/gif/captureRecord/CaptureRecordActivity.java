/*
 * Hosts a CaptureRecordFragment in the wrapper activity under a fixed tag; CreateGifFragment
 * starts it for a result to pick earlier files.
 */
package com.brivanix.kuaiya.web.ui.gif.captureRecord;

import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class CaptureRecordActivity extends FragmentWrapperActivity {

    @Override
    protected BaseFragment createFragment() {
        return new CaptureRecordFragment();
    }

    @Override
    protected String getFragmentTag() {
        return "CaptureRecordFragment";
    }

}
