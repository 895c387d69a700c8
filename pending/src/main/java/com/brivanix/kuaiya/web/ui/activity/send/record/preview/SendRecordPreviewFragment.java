/*
 * Extends the shared preview screen so that sending the image on display passes its file to a
 * listener set from outside; with no listener set, sending does nothing.
 */
package com.brivanix.kuaiya.web.ui.activity.send.record.preview;

import com.brivanix.kuaiya.web.component.baseui.preview.PreviewFragment;

import java.io.File;

public class SendRecordPreviewFragment extends PreviewFragment {
    private PreviewSendListener listener;

    public void setPreviewSendListener(PreviewSendListener listener) {
        this.listener = listener;
    }

    @Override
    protected void sendCurrentImage() {
        if (listener != null) {
            listener.onImageSelected(getCurrentImage());
        }
    }

    public interface PreviewSendListener {
        void onImageSelected(File file);
    }
}
