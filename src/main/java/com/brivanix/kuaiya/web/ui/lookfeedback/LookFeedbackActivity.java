/*
 * Wraps LookFeedbackFragment in a fragment-hosting activity and registers it under a fixed tag.
 */
package com.brivanix.kuaiya.web.ui.lookfeedback;

import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class LookFeedbackActivity extends FragmentWrapperActivity {
    @Override
    protected BaseFragment createFragment() {
        return new LookFeedbackFragment();
    }

    @Override
    protected String getFragmentTag() {
        return "LookFeedbackFragment";
    }
}
