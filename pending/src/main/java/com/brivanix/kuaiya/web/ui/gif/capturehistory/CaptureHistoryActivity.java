/*
 * Hosts CaptureHistoryFragment as the single screen of this wrapper activity, registered under the
 * fixed tag string returned by getFragmentTag.
 */
package com.brivanix.kuaiya.web.ui.gif.capturehistory;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

/**
 * 历史截图列表页
 */
public class CaptureHistoryActivity extends FragmentWrapperActivity {

    @Override
    protected BaseFragment createFragment() {
        return new CaptureHistoryFragment();
    }

    @Override
    protected String getFragmentTag() {
        return "CaptureHistoryFragment";
    }

}
