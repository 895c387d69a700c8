/*
 * Preview screen for sending, built on the base preview. It relabels bottom buttons three and
 * four, and passes the image on screen to the send manager.
 */
package com.brivanix.kuaiya.web.ui.activity.send.preview;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendManager;
import com.brivanix.kuaiya.web.ui.base.preview.PreviewFragment;

public class SendPreviewFragment extends PreviewFragment {

    @Override
    protected void initBottomView() {
        // Base setup runs first, so the labels below are applied after it.
        super.initBottomView();
        mBottomView.setBlueButton(3, R.string.comm_send);
        mBottomView.setRedButton(4, R.string.comm_delete);
    }

    @Override
    public void onBottomThreeClick() {
        // Button three sends only the image currently shown.
        SendManager.INSTANCE.sendFile(getCurrentImage(), 1);
    }

    @Override
    public void onBottomFourClick() {
        // This runs the base class's button-three handler, not this class's send override.
        super.onBottomThreeClick();
    }
}
