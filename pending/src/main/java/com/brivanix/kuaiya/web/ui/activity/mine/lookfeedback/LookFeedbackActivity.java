/*
 * Hosts the feedback list screen by returning a new LookFeedbackFragment from createFragment for
 * the wrapper activity.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.lookfeedback;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

/**
 * 意见反馈
 */
public class LookFeedbackActivity extends FragmentWrapperActivity {

    @Override
    protected BaseFragment createFragment() {
        return new LookFeedbackFragment();
    }

}
