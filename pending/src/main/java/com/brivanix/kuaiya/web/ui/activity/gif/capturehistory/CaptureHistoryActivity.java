/*
 * Hosts the capture-history screen by handing a CaptureHistoryFragment to the fragment-wrapping
 * activity base class.
 */
package com.brivanix.kuaiya.web.ui.activity.gif.capturehistory;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

/**
 * GIF 截图历史
 */
public class CaptureHistoryActivity extends FragmentWrapperActivity {
    @Override
    protected BaseFragment createFragment() {
        return new CaptureHistoryFragment();
    }
}
