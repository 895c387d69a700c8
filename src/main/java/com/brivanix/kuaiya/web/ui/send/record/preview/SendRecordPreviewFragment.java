/*
 * Extends the base image preview so that each time clampCurrentPosition runs, the image now at the
 * current position is passed to the optional listener; nothing is reported while no listener is
 * set.
 */
package com.brivanix.kuaiya.web.ui.send.record.preview;

import com.brivanix.kuaiya.web.ui.base.preview.UiPreviewFragment;

import java.io.File;

public class SendRecordPreviewFragment extends UiPreviewFragment {

    public interface PreviewSendListener {
        void onImageSelected(File file);
    }

    private SendRecordPreviewFragment.PreviewSendListener previewSendListener;

    public void setPreviewSendListener(PreviewSendListener previewSendListener) {
        this.previewSendListener = previewSendListener;
    }

    @Override
    protected void clampCurrentPosition() {
        if (previewSendListener != null) {
            previewSendListener.onImageSelected(getCurrentImage());
        }
    }
}
