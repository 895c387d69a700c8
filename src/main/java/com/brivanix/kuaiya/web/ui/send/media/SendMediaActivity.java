/*
 * Turns one integer from the launching intent into a screen for choosing files or apps to send.
 * parseIntent stores the integer in sendPos and logs an event tagged with a short name.
 * getFragmentTag and createFragment then map the same integer to a fragment tag and a new
 * fragment. The three tables are separate switch and if chains that share their codes, so a new
 * code must be added to each one. Codes 8 and 14 appear in none of them. Codes 16 to 19 create a
 * fragment but get only the unknown tag and event name.
 */
package com.brivanix.kuaiya.web.ui.send.media;

import android.os.Bundle;

import com.brivanix.kuaiya.web.ui.send.media.app.SendAppFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.all.SendAllFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.apk.SendApkFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.audio.SendAudioTabFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.audio.song.SendSongFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.clean.SendCleanTabFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.custom.CustomFileFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.document.SendDocumentFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.document.folder.SendDocumentFolderFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.video.SendVideoFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.video.folder.SendVideoFolderFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.zip.SendZipTabFragment;
import com.brivanix.kuaiya.web.ui.send.media.image.SendImageGridFragment;
import com.brivanix.kuaiya.web.ui.send.media.image.SendImageTabFragment;
import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

import lib.common.support.module.feature.stats.EventTracker;

public class SendMediaActivity extends FragmentWrapperActivity {
    /**
     * Screen code read from the intent extra "intent_data_send_pos". It is -1 when the extra is
     * absent. Until parseIntent runs it holds the int default 0, which the tables below treat as
     * "all".
     */
    private int sendPos;

    @Override
    protected String getFragmentTag() {
        // Starts as "fragment_unknown" and keeps that value for every code without a case: -1, 8,
        // 14, 16 to 19 and anything above 19. For example, code 17 builds a CustomFileFragment but
        // is tagged "fragment_unknown".
        String mUtm = "fragment_unknown";
        switch (sendPos) {
            case 0:
                mUtm = "fragment_all";
                break;
            case 1:
                mUtm = "fragment_image_grid";
                break;
            case 2:
                mUtm = "fragment_song";
                break;
            case 3:
                mUtm = "fragment_video";
                break;
            case 4:
                mUtm = "fragment_document";
                break;
            case 5:
                mUtm = "fragment_app";
                break;
            case 6:
                mUtm = "fragment_apk";
                break;
            case 7:
                mUtm = "fragment_zip";
                break;

            // No case for 8 here. The other two tables also have none, so code 8 gets the unknown
            // tag and a null fragment.
            case 9:
                mUtm = "fragment_clean_tab";
                break;

            case 10:
                mUtm = "fragment_video_folder";
                break;

            case 11:
                mUtm = "fragment_document_folder";
                break;

            case 12:
                mUtm = "fragment_audio_tab";
                break;
            case 13:
                mUtm = "fragment_image_tab";
                break;

            // Code 15 is tagged as the recent tab, and createFragment builds a CustomFileFragment
            // with no arguments for it.
            case 15:
                mUtm = "fragment_recent_tab";
                break;

            default:
                break;
        }
        return mUtm;
    }

    @Override
    public void parseIntent() {
        // The event is sent once per parseIntent call, and its name comes from the sendPos just
        // read. A missing extra therefore logs "unknown".
        sendPos = getIntent().getIntExtra("intent_data_send_pos", -1);
        EventTracker.onEvent("upload_goto_media_type", getTagForUmeng());
    }

    /**
     * Gives the same names as getFragmentTag without the "fragment_" prefix, over the same set of
     * codes. Any other code returns "unknown".
     */
    private String getTagForUmeng() {
        String mUtm = "unknown";
        switch (sendPos) {
            case 0:
                mUtm = "all";
                break;
            case 1:
                mUtm = "image_grid";
                break;
            case 2:
                mUtm = "song";
                break;
            case 3:
                mUtm = "video";
                break;
            case 4:
                mUtm = "document";
                break;
            case 5:
                mUtm = "app";
                break;
            case 6:
                mUtm = "apk";
                break;
            case 7:
                mUtm = "zip";
                break;

            case 9:
                mUtm = "clean_tab";
                break;

            case 10:
                mUtm = "video_folder";
                break;

            case 11:
                mUtm = "document_folder";
                break;

            case 12:
                mUtm = "audio_tab";
                break;
            case 13:
                mUtm = "image_tab";
                break;

            case 15:
                mUtm = "recent_tab";
                break;

            default:
                break;
        }
        return mUtm;
    }

    @Override
    protected BaseFragment createFragment() {
        // Each branch tests a different value, so the order of the checks does not change the
        // result. Tab and folder screens (13, 12, 10, 11) sit next to their flat-list versions (1,
        // 2, 3, 4).
        if (sendPos == 13) {
            return new SendImageTabFragment();
        } else if (sendPos == 1) {
            return new SendImageGridFragment();
        } else if (sendPos == 12) {
            return new SendAudioTabFragment();
        } else if (sendPos == 2) {
            return new SendSongFragment();
        } else if (sendPos == 10) {
            return new SendVideoFolderFragment();
        } else if (sendPos == 3) {
            return new SendVideoFragment();
        } else if (sendPos == 5) {
            return new SendAppFragment();
        } else if (sendPos == 0) {
            return new SendAllFragment();
        } else if (sendPos == 11) {
            return new SendDocumentFolderFragment();
        } else if (sendPos == 4) {
            return new SendDocumentFragment();
        } else if (sendPos == 7) {
            return new SendZipTabFragment();
        } else if (sendPos == 6) {
            return new SendApkFragment();
        } else if (sendPos == 9) {
            return new SendCleanTabFragment();
        } else if (sendPos == 15) {
            // Code 15 creates the fragment with no arguments Bundle at all. Codes 16 to 19 below
            // add one.
            return new CustomFileFragment();
        } else if (sendPos == 16) {
            // Codes 16 to 19 all create CustomFileFragment and set "custom_rules_arg" to the code
            // minus 15. For example, 18 gives 3 and 19 gives 4. The branches are written in the
            // order 16, 18, 17, 19.
            CustomFileFragment fragment = new CustomFileFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("custom_rules_arg", 1);
            fragment.setArguments(arguments);
            return fragment;
        } else if (sendPos == 18) {
            CustomFileFragment fragment = new CustomFileFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("custom_rules_arg", 3);
            fragment.setArguments(arguments);
            return fragment;
        } else if (sendPos == 17) {
            CustomFileFragment fragment = new CustomFileFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("custom_rules_arg", 2);
            fragment.setArguments(arguments);
            return fragment;
        } else if (sendPos == 19) {
            CustomFileFragment fragment = new CustomFileFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("custom_rules_arg", 4);
            fragment.setArguments(arguments);
            return fragment;
        } else {
            // Reached for -1, 8, 14 and any code above 19, so the wrapper gets no fragment for
            // those.
            return null;
        }
    }
}
