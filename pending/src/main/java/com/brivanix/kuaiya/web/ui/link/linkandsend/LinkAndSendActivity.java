/*
 * Wraps LinkAndSendFragment in a fragment-hosting activity and registers it under a fixed tag.
 */
package com.brivanix.kuaiya.web.ui.link.linkandsend;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class LinkAndSendActivity extends FragmentWrapperActivity {
    @Override
    protected BaseFragment createFragment() {
        return new LinkAndSendFragment();
    }

    @Override
    protected String getFragmentTag() {
        return "LinkAndSendFragment";
    }
}
