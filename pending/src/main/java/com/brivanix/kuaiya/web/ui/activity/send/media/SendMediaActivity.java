/*
 * Opens one send-media page chosen by an integer position taken from the launching intent, and
 * logs two analytics events on entry. initData stores the position in sendPosition, and both
 * createFragment and getTagForUment read it, so it has to be set before either runs. The two
 * methods cover the same thirteen positions, so a new page needs a case in both or its events will
 * be tagged "unknown".
 */
package com.brivanix.kuaiya.web.ui.activity.send.media;

import com.brivanix.kuaiya.web.ui.activity.send.media.app.SendAppFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.all.SendAllFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.apk.SendApkFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.audio.SendAudioTabFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.audio.SendSongFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.big.SendBigFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.clean.SendCleanTabFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.document.SendDocumentFolderFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.document.SendDocumentFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.video.SendVideoFolderFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.video.SendVideoFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.zip.SendZipTabFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.image.SendImageGridFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.image.SendImageTabFragment;
import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;

public class SendMediaActivity extends FragmentWrapperActivity {

    /**
     * Holds -1 when the intent carries no position; position 8 has no case in either mapping.
     */
    private int sendPosition;

    @Override
    public void initData() {
        // A missing extra yields -1, which createFragment turns into SendBigFragment.
        sendPosition = getIntent().getIntExtra("intent_data_send_pos", -1);
        // Runs after the assignment because the second event's tag is derived from sendPosition.
        reportGotoMedia();
    }

    // Picks the page fragment for the send position; anything unmatched shows big files.
    @Override
    protected BaseFragment createFragment() {
        return sendPosition == 0 ? new SendAllFragment() :
                sendPosition == 13 ? new SendImageTabFragment() :
                        sendPosition == 1 ? new SendImageGridFragment() :
                                sendPosition == 12 ? new SendAudioTabFragment() :
                                        sendPosition == 2 ? new SendSongFragment() :
                                                sendPosition == 10 ? new SendVideoFolderFragment() :
                                                        sendPosition == 3 ? new SendVideoFragment() :
                                                                sendPosition == 5 ? new SendAppFragment() :
                                                                        sendPosition == 6 ? new SendApkFragment() :
                                                                                sendPosition == 11 ? new SendDocumentFolderFragment() :
                                                                                        sendPosition == 4 ? new SendDocumentFragment() :
                                                                                                sendPosition == 7 ? new SendZipTabFragment() :
                                                                                                        sendPosition == 9 ? new SendCleanTabFragment() : new SendBigFragment();
    }

    private void reportGotoMedia() {
        // The first event counts every entry; the second repeats it with the page tag from
        // getTagForUment as its value.
        Analytics.onEvent("upload_goto_media");
        Analytics.onEvent("upload_goto_media_type", getTagForUment());
    }

    /**
     * Mirrors createFragment case by case: for example, position 12 gives "audio_tab" where
     * createFragment builds SendAudioTabFragment, and position 3 gives "video" for
     * SendVideoFragment.
     */
    private String getTagForUment() {
        switch (sendPosition) {
            case 0:
                return "all";
            case 13:
                return "image_tab";
            case 1:
                return "image_grid";
            case 12:
                return "audio_tab";
            case 2:
                return "song";
            case 10:
                return "video_folder";
            case 3:
                return "video";
            case 5:
                return "app";
            case 6:
                return "apk";
            case 11:
                return "document_folder";
            case 4:
                return "document";
            case 7:
                return "zip";
            case 9:
                return "clean_tab";
        }
        // Reached for -1, 8 and any other unmatched value, the same positions that createFragment
        // sends to SendBigFragment, so big-file entries are logged as "unknown".
        return "unknown";
    }

}
