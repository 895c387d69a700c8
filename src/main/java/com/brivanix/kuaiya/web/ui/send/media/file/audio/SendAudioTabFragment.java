/*
 * Builds the three-page audio send tab, with songs on the left, artists in the middle and albums
 * on the right, and sets the labels of its title buttons.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio;

import com.brivanix.kuaiya.web.ui.send.media.file.audio.album.SendAlbumFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.audio.artist.SendArtistFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.audio.song.SendSongFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.web.component.baseui.fragment.titletab.TitleTabFragment;

public class SendAudioTabFragment extends TitleTabFragment {
    @Override
    protected BaseFragment createLeftFragment() {
        return new SendSongFragment();
    }

    @Override
    protected BaseFragment createMiddleFragment() {
        return new SendArtistFragment();
    }

    @Override
    protected BaseFragment createRightFragment() {
        return new SendAlbumFragment();
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        // Runs after the base setup, so the width and labels below are applied on top of it. The
        // float dimension is truncated to whole pixels.
        titleTabView.setWidthPx((int) getResources().getDimension(2131099831));
        titleTabView.setLeftButtonText(2131558675);
        titleTabView.setMiddleButtonText(2131558494);
        titleTabView.setRightButtonText(2131558476);
    }
}
