/*
 * Builds the three-tab audio picker. The title tab is widened for three buttons and labelled song,
 * artist and album, and TitleTabFragment receives a new SendSongFragment, SendArtistFragment and
 * SendAlbumFragment for the left, middle and right tabs.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.audio;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.fragment.titletab.TitleTabFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.audio.album.SendAlbumFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.audio.artist.SendArtistFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class SendAudioTabFragment extends TitleTabFragment {

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        // getDimension returns pixels as a float, and the cast drops the fraction before
        // setWidthPx.
        titleTabView.setWidthPx((int)getResources().getDimension(R.dimen.titletabview_width_3_tabs));
        titleTabView.setLeftButtonText(R.string.sendsong_song);
        titleTabView.setMiddleButtonText(R.string.sendartist_artist);
        titleTabView.setRightButtonText(R.string.sendalbum_album);
    }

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

}
