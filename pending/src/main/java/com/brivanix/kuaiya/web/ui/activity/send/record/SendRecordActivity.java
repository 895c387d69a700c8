/*
 * Wraps a new SendRecordFragment in the generic fragment wrapper activity as its only content.
 */
package com.brivanix.kuaiya.web.ui.activity.send.record;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class SendRecordActivity extends FragmentWrapperActivity {

    @Override
    protected BaseFragment createFragment() {
        return new SendRecordFragment();
    }
}
