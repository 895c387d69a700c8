/*
 * Hosts the send-link screen by returning a new SendLinkFragment from the wrapper activity's
 * createFragment hook.
 */
package com.brivanix.kuaiya.web.ui.activity.link.sendlink;

import com.brivanix.kuaiya.web.ui.activity.link.base.LinkWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class SendLinkActivity extends LinkWrapperActivity {
    @Override
    protected BaseFragment createFragment() {
        return new SendLinkFragment();
    }
}
