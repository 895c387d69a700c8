/*
 * Lists the device's albums for sending, optionally narrowed by a search key, and supplies the
 * album-specific parts that BaseArtistAlbumFragment asks for. createAdapter builds a
 * SendAlbumAdapter in edit mode with the album cache manager and a check callback that refreshes
 * the title and action views. Tapping a row opens SendMediaActivity for that album.
 * getSelectAudioList and getMenuAudioList turn either the checked albums or a single row into a
 * list of files.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.audio.album;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.cache.SendCacheFactory;
import com.brivanix.kuaiya.web.ui.activity.send.listener.OnCheckClickListener;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.audio.BaseArtistAlbumFragment;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.bitmap.CacheManager;
import com.brivanix.kuaiya.ws.component.file.media.audio.Album;
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SendAlbumFragment extends BaseArtistAlbumFragment<Album> {

    @Override
    protected int getListFooterType() {
        return 14;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Album album = mAdapter.getItem(position);

        // The album name and albumId travel under string keys, which SendMediaActivity must read
        // with the same spelling.
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        intent.putExtra("intent_data_send_pos", 2);
        intent.putExtra("intent_data_song_album_name", album.getName());
        intent.putExtra("intent_data_song_album_id", album.albumId);
        startActivity(intent, 11);
    }

    @Override
    protected String getMultiDeleteTip() {
        return getString(R.string.sendalbum_album);
    }

    @Override
    protected void initEmptyView() {
        // Both texts insert the localized album label into the shared comm_no_item and
        // send_empty_desc format strings.
        initEmptyView(R.drawable.vc_file_album,
                String.format(getString(R.string.comm_no_item), getString(R.string.sendalbum_album)),
                String.format(getString(R.string.send_empty_desc), getString(R.string.sendalbum_album)));
    }

    @Override
    protected BaseMultiSelectAdapter<Album> createAdapter() {
        SendAlbumAdapter adapter = new SendAlbumAdapter(getActivity());
        // The cache manager is set before the adapter is returned, so the first getView can
        // already load album icons.
        adapter.setCacheManager(getCacheManager());
        // Edit mode is on from the start, so every holder reports edit mode from its first bind.
        adapter.setIsEditMode(true);

        adapter.setOnCheckClickListener(new OnCheckClickListener() {
            @Override
            public void onCheckClick() {
                // Called by the adapter right after switchItem, so the title and action views
                // reflect the selection just made.
                refreshTitleView();
                refreshActionView();
            }
        });
        return adapter;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.imageview_icon;
    }

    @Override
    protected ArrayList<Album> getDataList() {
        // Outside search mode, or with an empty key, the full library list is returned unchanged.
        // Otherwise the key is lowercased in the default locale and matched as a substring, so
        // "Blue" becomes "blue" and keeps an album titled "Kind of Blue".
        ArrayList<Album> list = AudioLibrary.getAlbumList();
        if (isOnSearchMode()) {
            String searchKey = mSearchView.getSearchKey().toLowerCase(Locale.getDefault());
            if (!TextUtils.isEmpty(searchKey)) {
                ArrayList<Album> filterList = new ArrayList<Album>();
                for (Album item : list) {
                    if (isMatchAlbum(item, searchKey)) {
                        filterList.add(item);
                    }
                }

                list = filterList;
            }
        }
        return list;
    }

    /**
     * A match in either the title or the artist keeps the album, so searching an artist's name
     * lists all of that artist's albums.
     */
    private boolean isMatchAlbum(Album album, String searchKey) {
        return album.title.toLowerCase(Locale.getDefault()).contains(searchKey) ||
                album.artist.toLowerCase(Locale.getDefault()).contains(searchKey);
    }

    @Override
    protected CacheManager<Album> createCacheManager() {
        return SendCacheFactory.getAlbumCacheManager();
    }

    @Override
    protected ArrayList<File> getSelectAudioList() {
        // The cast holds because createAdapter in this class returns a SendAlbumAdapter.
        return ((SendAlbumAdapter) mAdapter).getSelectAudioList();
    }

    @Override
    protected ArrayList<File> getMenuAudioList(int position) {
        // Copies the row's files into a new list, so changes the caller makes to it don't alter
        // the album's own list.
        return new ArrayList<File>(mAdapter.getItem(position).getFileList());
    }
}
