/*
 * Hosts the link-creation screen by returning a new CreateLinkFragment from the wrapper activity's
 * createFragment hook.
 */
package com.brivanix.kuaiya.web.ui.activity.link.createlink;

import com.brivanix.kuaiya.web.ui.activity.link.base.LinkWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class CreateLinkActivity extends LinkWrapperActivity {
    @Override
    protected BaseFragment createFragment() {
        return new CreateLinkFragment();
    }
}
