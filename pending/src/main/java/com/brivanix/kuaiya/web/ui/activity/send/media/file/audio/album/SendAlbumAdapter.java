/*
 * Shows album rows in a multi-select list and gathers the audio files behind the albums the user
 * has checked. getView reuses each row's AlbumViewHolder through the view tag, points the select
 * icon at switchItem and then the OnCheckClickListener, and binds icon, name, description and song
 * count. Selection and edit-mode state live in the base adapter, which the holder reads through
 * hasSelected and isEditMode. getSelectAudioList flattens every selected album's file list into
 * one list for sending.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.audio.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.listener.OnCheckClickListener;
import com.brivanix.kuaiya.web.ui.adapter.BaseMultiSelectBitmapAdapter;
import com.brivanix.kuaiya.ws.component.bitmap.IconLoader;
import com.brivanix.kuaiya.ws.component.file.media.audio.Album;
import com.brivanix.kuaiya.ws.component.list.holder.BaseSelectHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendAlbumAdapter extends BaseMultiSelectBitmapAdapter<Album> {

    public SendAlbumAdapter(Context context) {
        super(context);
    }

    /**
     * Optional callback; while it is null, getView attaches no click handler of its own to the
     * select icon.
     */
    private OnCheckClickListener mCheckClickListener;

    public void setOnCheckClickListener(OnCheckClickListener listener) {
        this.mCheckClickListener = listener;
    }

    /**
     * Appends getFileList of each selected album in getSelectItems order, so albums with 3 and 5
     * files give an 8-file list; no duplicate check is made, and an empty selection gives an empty
     * list.
     */
    public ArrayList<File> getSelectAudioList() {
        ArrayList<File> list = new ArrayList();

        List<Album> seletedArtists = getSelectItems();
        for (Album seletedArtist : seletedArtists) {
            list.addAll(seletedArtist.getFileList());
        }
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AlbumViewHolder holder;
        // A null convertView means a new row: inflate it and cache its child views in a holder
        // stored as the tag, so a recycled row can skip the findViewById calls.
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = View.inflate(getContext(), R.layout.listitem_send_album, null);

            holder.selectView = (ImageView) convertView.findViewById(R.id.imageview_select);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageview_icon);
            holder.title = (TextView) convertView.findViewById(R.id.textview_title);
            holder.desc = (TextView) convertView.findViewById(R.id.textview_desc);
            holder.count = (TextView) convertView.findViewById(R.id.textview_num);

            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        // The click handler is replaced on every call, so a recycled row toggles the position it
        // shows now rather than the one it first showed.
        if (mCheckClickListener != null) {
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is flipped in the base adapter before the callback runs, so the
                    // fragment's refresh reads the new state.
                    switchItem(position);
                    holder.isChecked(getItem(position));
                    mCheckClickListener.onCheckClick();
                }
            });
        }

        // Runs for new and recycled rows alike, so text, icon and select state left over from a
        // previous item are overwritten.
        holder.bind(position, getItem(position));
        return convertView;
    }

    /**
     * BaseSelectHolder passes items as plain Object; bindItem and isItemSelected cast them to
     * Album and delegate to the typed methods below.
     */
    public class AlbumViewHolder extends BaseSelectHolder {
        protected ImageView icon;
        protected TextView title;
        protected TextView desc;
        protected TextView count;

        @Override
        protected void bindItem(int position, Object dataItem) {
            bind(position, (Album) dataItem);
        }

        @Override
        public boolean isItemSelected(Object dataItem) {
            return isChecked((Album) dataItem);
        }

        protected void bind(int position, Album album) {
            // Loads the icon through the cache manager that SendAlbumFragment hands to the adapter
            // in createAdapter.
            IconLoader.getInstance().loadIcon(icon, album, getCacheManager());
            title.setText(album.getName());
            desc.setText(album.getDesc());
            count.setText(String.valueOf(album.getSongCount()));

            // Select state is applied after the content so the row shows whether this album, not
            // the previous one, is selected.
            updateSelectState(album);
        }

        public boolean isChecked(Album album) {
            return hasSelected(album);
        }

        @Override
        public boolean isInEditMode() {
            return isEditMode();
        }
    }
}
