/*
 * Lists the device's artists for sending, optionally narrowed by a search key, and supplies the
 * artist-specific parts that BaseArtistAlbumFragment asks for. createAdapter builds a
 * SendArtistAdapter in edit mode whose check callback refreshes the title and action views.
 * Tapping a row opens SendMediaActivity for that artist. getSelectAudioList and getMenuAudioList
 * return the files of the checked artists or of one row.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.audio.artist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.listener.OnCheckClickListener;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.audio.BaseArtistAlbumFragment;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioLibrary;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmArtist;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SendArtistFragment extends BaseArtistAlbumFragment<DmArtist> {

    @Override
    protected int getListFooterType() {
        return 13;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DmArtist artist = mAdapter.getItem(position);

        // The artist name and mArtistId go under string keys that SendMediaActivity must read with
        // the same spelling.
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        intent.putExtra("intent_data_send_pos", 2);
        intent.putExtra("intent_data_song_artist_name", artist.getName());
        intent.putExtra("intent_data_song_artist_id", artist.mArtistId);
        startActivity(intent, 11);
    }

    @Override
    protected String getMultiDeleteTip() {
        return getString(R.string.sendartist_artist);
    }

    @Override
    protected void initEmptyView() {
        // Fills the shared empty-state format strings with the localized artist label.
        initEmptyView(R.drawable.vc_sendartist_empty,
                String.format(getString(R.string.comm_no_item), getString(R.string.sendartist_artist)),
                String.format(getString(R.string.send_empty_desc), getString(R.string.sendartist_artist)));
    }

    @Override
    protected BaseMultiSelectAdapter<DmArtist> createAdapter() {
        SendArtistAdapter adapter = new SendArtistAdapter(getActivity());
        // Unlike the album adapter, no cache manager is set, since artist rows load no icon.
        adapter.setIsEditMode(true);

        adapter.setOnCheckClickListener(new OnCheckClickListener() {
            @Override
            public void onCheckClick() {
                // Runs just after switchItem in the adapter, so the title and action views show
                // the new selection.
                refreshTitleView();
                refreshActionView();
            }
        });
        return adapter;
    }

    @Override
    protected ArrayList<DmArtist> getDataList() {
        // Outside search mode, or with an empty key, the full artist list is returned; otherwise
        // the lowercased key must be a substring of the lowercased name, so "bea" keeps "The
        // Beatles".
        ArrayList<DmArtist> list = AudioLibrary.getArtistList();
        if (isOnSearchMode()) {
            String searchKey = mSearchView.getSearchKey().toLowerCase(Locale.getDefault());
            if (!TextUtils.isEmpty(searchKey)) {
                ArrayList<DmArtist> filterList = new ArrayList<DmArtist>();
                for (DmArtist item : list) {
                    if (item.getName().toLowerCase(Locale.getDefault()).contains(searchKey)) {
                        filterList.add(item);
                    }
                }

                list = filterList;
            }
        }
        return list;
    }

    @Override
    protected ArrayList<File> getSelectAudioList() {
        // The cast holds because createAdapter in this class returns a SendArtistAdapter.
        return ((SendArtistAdapter) mAdapter).getSelectAudioList();
    }

    @Override
    protected ArrayList<File> getMenuAudioList(int position) {
        // Returns a copy of the artist's files, so the caller can change it without touching the
        // artist's list.
        return new ArrayList<File>(mAdapter.getItem(position).getFileList());
    }
}
