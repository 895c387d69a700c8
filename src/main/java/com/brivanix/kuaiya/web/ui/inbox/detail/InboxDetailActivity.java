/*
 * Opens the detail screen for one inbox type. parseIntent reads the type from the
 * "intent_data_inbox_pos" extra and logs a stats event with its name; getFragmentTag and
 * createFragment then choose from the same value. Both read inboxType, so before parseIntent runs
 * the field is 0 and the media fragment is picked.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail;

import com.brivanix.kuaiya.web.ui.inbox.detail.image.InboxImageFragment;
import com.brivanix.kuaiya.web.ui.inbox.detail.media.InboxMediaFragment;
import com.brivanix.kuaiya.web.ui.inbox.detail.media.zip.InboxZipTabFragment;
import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

import lib.common.support.module.feature.stats.EventTracker;

public class InboxDetailActivity extends FragmentWrapperActivity {
    private int inboxType;

    // type 1 is images, type 5 is archives, everything else uses the media list
    @Override
    protected String getFragmentTag() {
        // The tag returned here has to match the fragment class createFragment builds for the same
        // type.
        if (inboxType == 1) {
            return "InboxImageFragment";
        } else if (inboxType == 5) {
            return "InboxZipTabFragment";
        }

        return "InboxMediaFragment";
    }

    @Override
    public void parseIntent() {
        // A missing extra gives 0, which means the media fragment and the event name "all".
        inboxType = getIntent().getIntExtra("intent_data_inbox_pos", 0);

        EventTracker.onEvent("inbox_goto_detail_type", typeName(inboxType));
    }

    @Override
    protected BaseFragment createFragment() {
        if (inboxType == 1) {
            return new InboxImageFragment();
        } else if (inboxType == 5) {
            return new InboxZipTabFragment();
        }

        return new InboxMediaFragment();
    }

    /**
     * Maps types 1 to 7 to event names, for example 3 gives "video"; any other value, 0 included,
     * gives "all".
     */
    private String typeName(int type) {
        switch (type) {
            case 1: return "image";
            case 2: return "audio";
            case 3: return "video";
            case 4: return "document";
            case 5: return "zip";
            case 6: return "apk";
            case 7: return "other";
            default:
                return "all";
        }
    }
}
