/*
 * Hosts a MessageFragment inside the shared fragment wrapper activity, closing with finish
 * animation type 22.
 */
package com.brivanix.kuaiya.web.ui.activity.message;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class MessageActivity extends FragmentWrapperActivity{

    @Override
    protected int getFinishAnimationType() {
        return 22;
    }

    @Override
    protected BaseFragment createFragment() {
        return new MessageFragment();
    }
}
