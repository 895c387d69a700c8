/*
 * Lists audio files to send, either from a recorded path list or from AudioQuery. Each entry is
 * wrapped as DmAudio, optionally filtered by search, and returned to the base class's list. The
 * search matches the lowercased key against the title, falling back to the file name when the
 * title is empty, then the artist, then the album. Original order is kept. The fragment also
 * registers a content observer on external audio media once its view exists.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.audio;

import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioQuery;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;
import com.brivanix.kuaiya.web.ui.activity.send.all.SendListAdapter;
import com.brivanix.kuaiya.web.ui.activity.send.media.BaseSendMediaFragment;
import com.brivanix.kuaiya.ws.component.adapter.abslistview.multiselect.BaseMultiSelectAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class SendAudioFragment extends BaseSendMediaFragment<File> {
    @Override
    protected void initSearchView() {
        super.initSearchView();
        this.mSearchView.setHint(R.string.sendmedia_searchhint_audio);
    }

    @Override
    protected void clickItemInEditMode(AdapterView<?> parent, View view, int pos, long id) {
        // Only the tapped row's selection display is refreshed, using the ViewHolder tagged on the
        // row view.
        SendListAdapter.ViewHolder viewHolder = (SendListAdapter.ViewHolder) view.getTag();
        viewHolder.refreshSelectState(this.mAdapter.getItem(pos));
    }

    protected ArrayList<File> getSelectFileList() {
        return this.mAdapter.getSelectItems();
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        return new SendListAdapter(getActivity());
    }

    @Override
    protected ArrayList<File> getDataList() {
        ArrayList<DmAudio> audios = new ArrayList<DmAudio>();
        // With a given path list, only paths that still exist are kept, in list order. Otherwise
        // the audio files come from AudioQuery.
        if (mHasRecordMediaList) {
            for (String str : mRecordMediaList) {
                File file = new File(str);
                if (file.exists()) {
                    DmAudio audio = DmAudio.fromFile(file);
                    audios.add(audio);
                }
            }
        } else {
            audios = AudioQuery.getAudios();
        }

        // Outside search mode, the list is only copied. In search mode, the key is lowercased once
        // here before matchSearch compares it with each lowercased field.
        ArrayList<DmAudio> list = !mSearchView.isOnSearchMode() ? new ArrayList<DmAudio>(audios) :
                matchSearch(mSearchView.getSearchKey().toLowerCase(Locale.getDefault()), audios);
        return (ArrayList) list;
    }

    /**
     * The first field that contains the key accepts the item, and later fields are not checked.
     * For example, with key "live", a track titled "Intro" by "Band" on album "Live 1999" fails
     * the title and artist but passes on the album.
     */
    private ArrayList<DmAudio> matchSearch(String searchKey, ArrayList<DmAudio> list) {
        ArrayList<DmAudio> ret = new ArrayList<DmAudio>();
        DmAudio item;
        boolean isFound;
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            item = (DmAudio) iterator.next();

            isFound = false;

            String title = item.mTitle.toLowerCase(Locale.getDefault());
            // A blank title is replaced by the lowercased file name from mPath, so untitled tracks
            // are still searchable by name.
            if (TextUtils.isEmpty(title)) {
                File file = new File(item.mPath);
                title = file.getName().toLowerCase(Locale.getDefault());
            }
            if (title.contains(searchKey)) {
                isFound = true;
            } else {
                String artist = item.mArtist.toLowerCase(Locale.getDefault());
                if (artist.contains(searchKey)) {
                    isFound = true;
                } else {
                    String album = item.mAlbum.toLowerCase(Locale.getDefault());
                    if (album.contains(searchKey)) {
                        isFound = true;
                    }
                }
            }
            if (!isFound) {
                continue;
            }
            ret.add(item);
        }
        // The result is a fresh list in the input order. With no matches, it is empty rather than
        // null.
        return new ArrayList<DmAudio>(ret);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered after view creation, on the external-storage audio URI, the same store
        // AudioQuery lists from.
        registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }
}
