/*
 * Shows the artist list of the audio send page. Each DmArtist row stands for the tracks returned
 * by its getAudioList(), and the shared base class handles the send, QR, Bluetooth, upload and
 * delete actions. Rows come from an activity-scoped SendArtistViewModel, whose LiveData feeds
 * setItems(). Opening an artist starts SendMediaActivity with the artist's display name and id,
 * which SendSongFragment uses to filter and title its song list. Unlike the album page, a send
 * here shows the empty tip when no artists are left.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.artist;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo;
import com.brivanix.kuaiya.web.ui.send.media.file.audio.BaseArtistAlbumFragment;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmArtist;

import app.ui.listener.OnItemChildClickListener;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;

import java.io.File;
import java.util.ArrayList;

public class SendArtistFragment extends BaseArtistAlbumFragment<DmArtist> {
    @Override
    protected SelectableAdapter<DmArtist> createAdapter() {
        ArtistAdapter adapter = new ArtistAdapter(getActivity());
        // Select mode is enabled before the listener is attached, so action 0 can add rows to the
        // selection that the batch actions use.
        adapter.setSelectMode(true);
        adapter.setItemListener(new OnItemChildClickListener<DmArtist>() {
            @Override
            public void onItemChildClick(int actionId, View view, int position, DmArtist item) {
                // Action 0 selects the row, 1 opens the artist's song list and 2 opens the row's
                // menu.
                switch (actionId) {
                    case 0:
                        insertItem(position, item);
                        break;
                    case 1:
                        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
                        // SendSongFragment checks the artist id before the album id, so an intent
                        // built here always opens the song page in artist mode, titled with this
                        // display name.
                        intent.putExtra("intent_data_send_pos", 2);
                        intent.putExtra("intent_data_song_artist_name", item.getDisplayName());
                        intent.putExtra("intent_data_song_artist_id", item.mArtistId);
                        startActivityForResultWithAnim(intent, 11, 11);
                        break;
                    case 2:
                        showMenu(position);
                        break;
                }
            }
        });
        return adapter;
    }

    @Override
    protected void showEmptyTip() {
        showEmptyView(2131165647, String.format(getResString(2131558585), getResString(2131558494)), String.format(getResString(2131559169), getResString(2131558494)));
    }

    @Override
    protected String getMultiDeleteTip() {
        // The artist label fills the base class's delete-confirmation format string. The same
        // resource labels the middle button of SendAudioTabFragment.
        return getResString(2131558494);
    }

    @Override
    protected int getListFooterType() {
        return 13;
    }

    @Override
    protected ArrayList<File> getSelectAudioList() {
        // The base class uses these files for every batch action: send, QR, Bluetooth, upload and
        // delete.
        return ((ArtistAdapter)adapter).getAllSongs();
    }

    @Override
    protected void initViewModel() {
        final SendVMInfo params=new SendVMInfo();
        params.setMaxCount(500);
        // The model is scoped to the activity. The factory, with these params, runs only when no
        // SendArtistViewModel exists yet, so a recreated fragment reuses the existing model and
        // its list.
        viewModel=new ViewModelProvider(getActivity(),new ViewModelProvider.Factory(){
            @Override
            public <T extends ViewModel> T create(Class<T> cls) {
                return (T) new SendArtistViewModel(params);
            }
        }).get(SendArtistViewModel.class);
        ((SendArtistViewModel)viewModel).getLiveData().observe(this, new Observer<ArrayList<DmArtist>>() {
            @Override
            public void onChanged(ArrayList<DmArtist> files) {
                // Every new artist list replaces the adapter contents. Updates are tied to this
                // fragment's lifecycle, not the activity's.
                setItems(files);
            }
        });
    }

    @Override
    protected ArrayList<File> getItemFiles(DmArtist audioGroupInfo) {
        // Wraps the artist's tracks in a new list, so callers never hand the artist's own list to
        // the send or delete code.
        return new ArrayList<File>(audioGroupInfo.getAudioList());
    }

    @Override
    protected void startSend(ArrayList<File> files, boolean single, int pos) {
        // showEmptyTip() runs after the base send, only when no artists remain listed.
        super.startSend(files, single, pos);
        if (adapter.getItemCount() == 0) {
            showEmptyTip();
        }
    }
}
