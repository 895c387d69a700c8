/*
 * Picks the inbox detail fragment from the category position in the launching intent: position 1
 * gets the image fragment, position 5 the zip tab fragment, and every other position the media
 * fragment.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.detail;

import com.brivanix.kuaiya.web.ui.activity.inbox.detail.image.InboxImageFragment;
import com.brivanix.kuaiya.web.ui.activity.inbox.detail.media.InboxMediaFragment;
import com.brivanix.kuaiya.web.ui.activity.inbox.detail.media.zip.InboxZipTabFragment;
import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class InboxDetailActivity extends FragmentWrapperActivity {
    private int inboxPos;

    @Override
    public void initIntentData() {
        // A missing extra defaults to 0, which createFragment maps to InboxMediaFragment;
        // createFragment depends on this value already being read.
        inboxPos = getIntent().getIntExtra("intent_data_inbox_pos", 0);
    }

    @Override
    protected BaseFragment createFragment() {
        if (inboxPos == 1) {
            return new InboxImageFragment();
        } else if (inboxPos == 5) {
            return new InboxZipTabFragment();
        } else {
            return new InboxMediaFragment();
        }
    }
}
