/*
 * Lists single audio tracks for sending, in one of three scopes read from the host activity's
 * intent: all tracks, one artist's tracks or one album's tracks. The title, the empty view and the
 * data load choose their text and source from mIsOneArtist and mIsOneAlbum. Both stay false until
 * parseIntent sets them, and the artist scope wins when both are set. getDataList builds DmAudio
 * items and, in search mode, keeps those whose title, artist or album contains the key, ignoring
 * case. It then sorts them, either through AudioLibrary or through the shared sorter.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.audio;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioLibrary;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SendSongFragment extends SendFileFragment {

    private String mArtistName;
    protected long mArtistId;
    protected boolean mIsOneArtist;

    private String mAlbumName;
    protected long mAlbumId;
    protected boolean mIsOneAlbum;

    @Override
    protected int getSendPosForSend() {
        return 2;
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mArtistName = intent.getStringExtra("intent_data_song_artist_name");
            mArtistId = intent.getLongExtra("intent_data_song_artist_id", -1);
            // A missing extra gives -1, which means no scope. For example, an artist id of 42
            // makes mIsOneArtist true, while the default of -1 leaves it false.
            mIsOneArtist = (mArtistId != -1);
            mAlbumName = intent.getStringExtra("intent_data_song_album_name");
            mAlbumId = intent.getLongExtra("intent_data_song_album_id", -1);
            mIsOneAlbum = (mAlbumId != -1);
        }
    }

    @Override
    protected String getTitleLeft() {
        if (mIsOneArtist) {
            return getString(R.string.sendartist_artist);
        } else if (mIsOneAlbum) {
            return getString(R.string.sendalbum_album);
        }
        return super.getTitleLeft();
    }

    @Override
    protected String getTitle() {
        if (mIsOneArtist) {
            return mArtistName;
        } else if (mIsOneAlbum) {
            return mAlbumName;
        } else {
            return getString(R.string.comm_audio);
        }
    }

    @Override
    protected boolean hasTitleTabView() {
        return mSendPos == 12;
    }

    @Override
    protected int getListFooterType() {
        return 3;
    }

    @Override
    protected String getBottomDeleteTip() {
        return getString(R.string.comm_audio);
    }

    @Override
    protected void initEmptyView() {
        String desc;
        if (mIsOneArtist) {
            desc = getString(R.string.sendartist_empty_desc);
        } else if (mIsOneAlbum) {
            desc = getString(R.string.sendalbum_empty_desc);
        } else {
            desc = String.format(getString(R.string.send_empty_desc), getString(R.string.comm_audio));
        }
        initEmptyView(R.drawable.vc_file_audio, String.format(getString(R.string.comm_no_item), getString(R.string.comm_audio)), desc);
    }

    @Override
    protected ArrayList<File> getDataList() {
        ArrayList<DmAudio> audioList = new ArrayList<DmAudio>();
        if (mIsDoSort) {
            // The adapter's items are copied first and each one is cast to DmAudio, so every item
            // shown must already be a DmAudio.
            for (File audio : new ArrayList<File>(mAdapter.getData())) {
                audioList.add((DmAudio) audio);
            }
            mIsDoSort = false;
        } else if (mHasRecordMediaList) {
            try {
                // Recorded paths whose files no longer exist are skipped. If a conversion fails
                // partway, the tracks added so far are kept.
                for (String path : mRecordMediaList) {
                    File file = new File(path);
                    if (file.exists()) {
                        audioList.add(DmAudio.a(file));
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        } else if (mIsOneArtist) {
            audioList = AudioLibrary.getArtistAudioList(mArtistId, 2);
        } else if (mIsOneAlbum) {
            audioList = AudioLibrary.getAlbumAudioList(mAlbumId, 0);
        } else {
            audioList = AudioLibrary.getAudioList();
        }

        if (isOnSearchMode()) {
            // The key and every compared field are lowercased with the same default locale, which
            // makes the match case-insensitive.
            String searchKey = mSearchView.getSearchKey().toLowerCase(Locale.getDefault());
            // A blank key leaves the list unfiltered even in search mode.
            if (!TextUtils.isEmpty(searchKey)) {
                ArrayList<DmAudio> audioListSearch = new ArrayList<DmAudio>();
                for (DmAudio audio : audioList) {
                    String title = audio.mTitle.toLowerCase(Locale.getDefault());
                    // A track with an empty title is matched by its file name. For example, the
                    // path /music/a.mp3 is compared as "a.mp3".
                    if (TextUtils.isEmpty(title)) {
                        title = new File(audio.mPath).getName().toLowerCase(Locale.getDefault());
                    }
                    // Any one field is enough. For example, the key "bea" keeps a track whose
                    // artist is "The Beatles" even if neither its title nor its album matches.
                    boolean match = title.contains(searchKey)
                            || audio.mArtist.toLowerCase(Locale.getDefault()).contains(searchKey)
                            || audio.mAlbum.toLowerCase(Locale.getDefault()).contains(searchKey);

                    if (match) {
                        audioListSearch.add(audio);
                    }
                }
                audioList = audioListSearch;
            }
        }

        // Sort type 0 uses AudioLibrary's own audio sort. Every other type goes to the shared
        // sortDataList on a File-typed copy of the list.
        if (mSortType == 0) {
            ArrayList<DmAudio> audioListSort = AudioLibrary.sortAudioList(audioList, 0);
            return new ArrayList<File>(audioListSort);
        }
        return sortDataList(new ArrayList<File>(audioList));
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    protected boolean needRefreshWhenInboxChange(String path) {
        return FileTypeUtils.isAudioFile(path);
    }
}
