package com.brivanix.kuaiya.web.ui.activity.send.media.audio;

import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.file.FileQuery;
import com.brivanix.kuaiya.web.manager.file.media.DmAudio;
import com.brivanix.kuaiya.web.ui.activity.send.all.SendListAdapter;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaFragment;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Send list of audio files. Items are DmAudio records, handed out through the File-typed base
 * list.
 */
public class SendAudioFragment extends SendMediaFragment<File> {
    @Override
    protected void initSearchView() {
        super.initSearchView();
        this.mSearchView.setHint(R.string.sendmedia_searchhint_audio);
    }

    @Override
    protected void clickItemInEditMode(AdapterView<?> parent, View view, int pos, long id) {
        SendListAdapter.ViewHolder viewHolder = (SendListAdapter.ViewHolder)((SwipeMenuLayout)view).getContentView().getTag();
        viewHolder.setItem(this.mAdapter.getItem(pos));
    }

    @Override
    protected ArrayList<File> getSelectFileList() {
        return this.mAdapter.getSelectItems();
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        return new SendListAdapter(getActivity());
    }

    @Override
    protected ArrayList<File> getDataList() {
        ArrayList<DmAudio> list1 = new ArrayList<DmAudio>();
        // With a given path list, only paths that still exist are kept, in list order. Otherwise
        // the audio files come from FileQuery.
        if (mHasMediaList) {
            for (String str : mPathList) {
                File file = new File(str);
                if (file.exists()) {
                    DmAudio audio = DmAudio.fromFile(file);
                    list1.add(audio);
                }
            }
        } else {
            list1 = FileQuery.getFilesByType(0);
        }

        // The key is lower-cased with the default locale, as the fields in matchSearch are, so the
        // match ignores case. Outside search mode a fresh copy is returned.
        ArrayList<DmAudio> list = !mSearchView.isOnSearchMode() ? new ArrayList<DmAudio>(list1) :
                matchSearch(mSearchView.getSearchKey().toLowerCase(Locale.getDefault()), list1);
        return (ArrayList) list;
    }

    /**
     * Keeps items whose title, else artist, else album contains the key, in the original order. An
     * empty title falls back to the file name, so key "live" matches "Alive.mp3" with no title.
     */
    private ArrayList<DmAudio> matchSearch(String searchKey, ArrayList<DmAudio> list) {
        ArrayList<DmAudio> ret = new ArrayList<DmAudio>();
        DmAudio item;
        boolean isFound;
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            item = (DmAudio) iterator.next();

            isFound = false;

            String title = item.title.toLowerCase(Locale.getDefault());
            if (TextUtils.isEmpty(title)) {
                File file = new File(item.path);
                title = file.getName().toLowerCase(Locale.getDefault());
            }
            if (title.contains(searchKey)) {
                isFound = true;
            } else {
                String artist = item.artist.toLowerCase(Locale.getDefault());
                if (artist.contains(searchKey)) {
                    isFound = true;
                } else {
                    String album = item.album.toLowerCase(Locale.getDefault());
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
        return new ArrayList<DmAudio>(ret);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Watches the external audio MediaStore URI once the base view is set up.
        registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }
}
