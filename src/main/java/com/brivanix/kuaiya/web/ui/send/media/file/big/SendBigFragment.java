/*
 * Specializes the shared file-send list with fixed send-position and footer-type codes, and builds
 * its title, delete tip and empty-view texts around one shared string resource.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.big;

import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;

public class SendBigFragment extends SendFileFragment {
    @Override
    protected int getSendPosForSend() {
        return 8;
    }

    @Override
    protected int getListFooterType() {
        return 10;
    }

    @Override
    protected void showEmptyTip() {
        // Both empty-view messages are format templates filled with the same string that serves as
        // the title.
        showEmptyView(2131165598,String.format(getResString(2131558585),getResString(2131558536)),String.format(getResString(2131559169),getResString(2131558536)));
    }

    @Override
    protected String getBottomDeleteTip() {
        return getResString(2131558536);
    }

    @Override
    protected String getTitle() {
        return getResString(2131558536);
    }
}
