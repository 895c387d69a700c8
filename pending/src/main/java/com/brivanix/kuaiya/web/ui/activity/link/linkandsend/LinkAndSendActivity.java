/*
 * Activity that holds LinkAndSendFragment as its single content fragment, supplied through
 * createFragment.
 */
package com.brivanix.kuaiya.web.ui.activity.link.linkandsend;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class LinkAndSendActivity extends FragmentWrapperActivity {

    @Override
    protected BaseFragment createFragment() {
        return new LinkAndSendFragment();
    }
}
