/*
 * Shows the album list of the audio send page, where each DmAlbum row stands for the tracks
 * returned by its getAudioList(). The shared base class turns those tracks into the send, QR,
 * Bluetooth, upload and delete actions. Rows come from an activity-scoped SendAlbumViewModel,
 * whose LiveData pushes each new list into the adapter through setItems(). Opening an album starts
 * SendMediaActivity with the album's name and id, and SendSongFragment reads those in
 * parseIntent() to show only that album's songs.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.album;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo;
import com.brivanix.kuaiya.web.ui.send.media.file.audio.BaseArtistAlbumFragment;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAlbum;

import app.ui.listener.OnItemChildClickListener;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;

import java.io.File;
import java.util.ArrayList;

public class SendAlbumFragment extends BaseArtistAlbumFragment<DmAlbum> {
    @Override
    protected SelectableAdapter<DmAlbum> createAdapter() {
        SendAlbumAdapter adapter = new SendAlbumAdapter(getActivity());
        // Selection mode is on from the start, so a select tap in the listener below can pick
        // albums for the batch actions.
        adapter.setSelectMode(true);
        adapter.setItemListener(new OnItemChildClickListener<DmAlbum>() {
            @Override
            public void onItemChildClick(int actionId, View view, int position, DmAlbum item) {
                // Action 0 selects the row, 1 opens the album's song list and 2 opens the row's
                // menu.
                switch (actionId) {
                    case 0:
                        insertItem(position, item);
                        break;
                    case 1:
                        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
                        // These extras use the keys that SendSongFragment.parseIntent() reads.
                        // There the album id defaults to -1, so passing a real id switches the
                        // song page to album mode and titles it with this album name.
                        intent.putExtra("intent_data_send_pos", 2);
                        intent.putExtra("intent_data_song_album_name", item.getAlbumName());
                        intent.putExtra("intent_data_song_album_id", item.albumId);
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
        showEmptyView(2131165597, String.format(getResString(2131558585), getResString(2131558476)), String.format(getResString(2131559169), getResString(2131558476)));
    }

    @Override
    protected String getMultiDeleteTip() {
        // The album label fills the format string of the base class's delete confirmation. The
        // same resource labels the album button in SendAudioTabFragment.
        return getResString(2131558476);
    }

    @Override
    protected int getListFooterType() {
        return 14;
    }

    @Override
    protected ArrayList<File> getSelectAudioList() {
        // The base class's batch send, QR, Bluetooth, upload and delete actions all work on the
        // list returned here.
        return ((SendAlbumAdapter)adapter).getAllFiles();
    }

    @Override
    protected void initViewModel() {
        final SendVMInfo params=new SendVMInfo();
        params.setMaxCount(500);
        // The model is scoped to the activity, so it and its list outlive this fragment. The
        // factory runs only when the activity has no SendAlbumViewModel yet, so later params are
        // ignored.
        viewModel=new ViewModelProvider(getActivity(),new ViewModelProvider.Factory(){
            @Override
            public <T extends ViewModel> T create(Class<T> cls) {
                return (T) new SendAlbumViewModel(params);
            }
        }).get(SendAlbumViewModel.class);
        ((SendAlbumViewModel)viewModel).getLiveData().observe(this, new Observer<ArrayList<DmAlbum>>() {
            @Override
            public void onChanged(ArrayList<DmAlbum> files) {
                // Each emission replaces the adapter's items. Because the fragment is the
                // lifecycle owner, delivery stops once the fragment is destroyed, even though the
                // model lives on.
                setItems(files);
            }
        });
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.send_icon_album;
    }

    @Override
    protected ArrayList<File> getItemFiles(DmAlbum audioGroupInfo) {
        // Returns a new list holding the album's tracks, so the base class's send and delete steps
        // work on a list of their own.
        return new ArrayList<File>(audioGroupInfo.getAudioList());
    }
}
