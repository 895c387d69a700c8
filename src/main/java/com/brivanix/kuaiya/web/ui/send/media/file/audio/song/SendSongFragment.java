/*
 * Shows a list of audio files to send. It lists either all songs or only one artist's or one
 * album's songs, depending on the intent extras that the artist and album pages put on
 * SendMediaActivity. parseIntent() turns those extras into the artist and album fields. The title,
 * the left title, the empty tip and the view-model filter all read these fields, with the artist
 * taking precedence over the album. Songs come from an activity-scoped SendSongViewModel, whose
 * LiveData feeds setItems().
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.song;

import android.content.Intent;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;

import java.io.File;
import java.util.ArrayList;

public class SendSongFragment extends SendFileFragment {

    private String album;
    private boolean hasAlbum;
    private long albumId;
    private String artist;
    private boolean hasArtist;
    private long artistId;

    @Override
    protected void showEmptyTip() {
        // The artist branch is checked first. For example, an intent with artist id 7 and album id
        // 3 gives the artist-specific hint. Only a page with neither filter uses the generic
        // formatted hint.
        String left = null;
        if (hasArtist) {
            left = getResString(2131559176);
        } else if (hasAlbum) {
            left = getResString(2131559173);
        } else {
            left = String.format(getResString(2131559169), getResString(2131558496));
        }
        showEmptyView(2131165601, String.format(getResString(2131558585), getResString(2131558496)), left);
    }

    @Override
    protected boolean isTitleTabMode() {
        // Only send position 12 shows the title tabs. Other positions get the plain title built by
        // getTitle().
        return sendPos == 12;
    }

    @Override
    protected String getBottomDeleteTip() {
        return getResString(2131558496);
    }

    @Override
    protected String getTitle() {
        String title=getResString(2131558496);
        // A filtered page takes the artist or album name as its title, and the left title below
        // switches to the matching artist or album label.
        if (hasArtist) {
            title=artist;
        } else if (hasAlbum) {
            title=album;
        }
        return title;
    }

    @Override
    protected String getTitleLeft(){
        String title=super.getTitleLeft();
        if (hasArtist) {
            title=getResString(2131558494);
        } else if (hasAlbum) {
            title=getResString(2131558476);
        }
        return title;
    }

    @Override
    protected void initViewModel() {
        final SendSongVMInfo params=new SendSongVMInfo();
        params.setApplication(getActivity().getApplication());
        params.setMaxCount(500);
        // initViewModel() passes the current artistId, albumId and sort type to the model, so they
        // match the intent only if parseIntent() has already run. Because the model is
        // activity-scoped, these params take effect only when the factory first creates it.
        params.filePaths=recordMediaList;
        params.artistId=artistId;
        params.albumId=albumId;
        params.sortType=sortType;
        viewModel=new ViewModelProvider(getActivity(),new ViewModelProvider.Factory(){
                    @Override
                    public <T extends ViewModel> T create(Class<T> cls) {
                        return (T) new SendSongViewModel(params);
                    }
                }).get(SendSongViewModel.class);
        ((SendSongViewModel)viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                setItems(files);
            }
        });
    }

    @Override
    protected int getListFooterType() {
        return 3;
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        Intent intent = getActivity().getIntent();
        if (intent!=null) {
            artist = intent.getStringExtra("intent_data_song_artist_name");
            // A missing extra gives -1 and leaves the filter off, so an id of exactly -1 also
            // counts as no filter.
            artistId = intent.getLongExtra("intent_data_song_artist_id", -1L);
            hasArtist = artistId != -1L;
            album = intent.getStringExtra("intent_data_song_album_name");
            albumId = intent.getLongExtra("intent_data_song_album_id", -1L);
            hasAlbum = albumId != -1L;
        }
    }

    @Override
    protected int getSendPosForSend() {
        // Returns the same send position, 2, that the album and artist pages put in
        // intent_data_send_pos.
        return 2;
    }
}
