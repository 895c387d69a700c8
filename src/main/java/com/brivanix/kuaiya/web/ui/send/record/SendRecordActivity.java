/*
 * Shows the send-record screen by handing the shared fragment-wrapper base a fresh
 * SendRecordFragment and the fixed tag string "SendRecordFragment".
 */
package com.brivanix.kuaiya.web.ui.send.record;

import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class SendRecordActivity extends FragmentWrapperActivity {

    @Override
    protected BaseFragment createFragment() {
        return new SendRecordFragment();
    }

    @Override
    protected String getFragmentTag() {
        return "SendRecordFragment";
    }
}
