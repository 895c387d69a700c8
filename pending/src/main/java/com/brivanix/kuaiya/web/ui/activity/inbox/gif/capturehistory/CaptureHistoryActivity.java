/*
 * Supplies a new CaptureHistoryFragment as the one fragment this wrapper activity shows, and that
 * fragment holds all of the screen's behavior.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.gif.capturehistory;

import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.web.ui.base.fragment.BaseFragment;

/**
 * 拍摄历史记录
 */
public class CaptureHistoryActivity extends FragmentWrapperActivity {
    @Override
    protected BaseFragment createFragment() {
        return new CaptureHistoryFragment();
    }
}
