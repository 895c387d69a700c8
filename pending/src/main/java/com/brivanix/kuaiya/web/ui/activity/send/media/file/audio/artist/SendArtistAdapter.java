/*
 * Shows artist rows in a multi-select list and gathers the audio files of the artists the user has
 * checked. getView reuses each row's ArtistViewHolder through the view tag, points the select icon
 * at switchItem and then the OnCheckClickListener, and binds the name plus an album-and-song
 * summary. Selection and edit-mode state live in the base adapter, which the holder reads through
 * hasSelected and isEditMode. Unlike the album list, rows carry no icon and the adapter uses no
 * cache manager.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.audio.artist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.listener.OnCheckClickListener;
import com.brivanix.kuaiya.ws.base.resource.ResourceUtil;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmArtist;
import com.brivanix.kuaiya.ws.component.list.holder.BaseSelectHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendArtistAdapter extends BaseMultiSelectAdapter<DmArtist> {
    public SendArtistAdapter(Context context) {
        super(context);
    }

    /**
     * Optional callback; while it is null, getView sets no click handler of its own on the select
     * icon.
     */
    private OnCheckClickListener mCheckClickListener;

    public void setOnCheckClickListener(OnCheckClickListener listener) {
        this.mCheckClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ArtistViewHolder holder;
        // A new row is inflated once and its child views cached in a holder stored as the tag; a
        // recycled row takes its holder back from that tag.
        if (convertView == null) {
            holder = new ArtistViewHolder();
            convertView = View.inflate(getContext(), R.layout.listitem_send_artist, null);

            holder.selectView = (ImageView) convertView.findViewById(R.id.imageview_select);
            holder.nameView = (TextView) convertView.findViewById(R.id.textview_title);
            holder.descView = (TextView) convertView.findViewById(R.id.textview_desc);

            convertView.setTag(holder);
        } else {
            holder = (ArtistViewHolder) convertView.getTag();
        }

        // The handler is rebuilt on each call, so a recycled row always toggles the position it
        // currently displays.
        if (mCheckClickListener != null) {
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flip selection first, so the callback that refreshes the fragment sees the
                    // updated state.
                    switchItem(position);
                    holder.isChecked(getItem(position));
                    mCheckClickListener.onCheckClick();
                }
            });
        }

        // Binding runs for both new and recycled rows, overwriting any text and select state from
        // an earlier artist.
        holder.bind(position, getItem(position));
        return convertView;
    }

    /**
     * Casts the plain Object items passed in by BaseSelectHolder to DmArtist and delegates to the
     * typed methods.
     */
    public class ArtistViewHolder extends BaseSelectHolder {
        protected TextView nameView;
        protected TextView descView;

        @Override
        protected void bindItem(int position, Object dataItem) {
            bind(position, (DmArtist) dataItem);
        }

        @Override
        public boolean isItemSelected(Object dataItem) {
            return isChecked((DmArtist) dataItem);
        }

        protected void bind(int position, DmArtist artist) {
            nameView.setText(artist.getName());
            // Album count fills the first placeholder of sendartist_desc and song count the
            // second; for 3 albums and 27 songs the two values are passed in that order.
            descView.setText(String.format(ResourceUtil.getString(R.string.sendartist_desc),
                    Integer.valueOf(artist.getAlbumCount()), Integer.valueOf(artist.getSongCount())));

            // Applied after the text, so the row's select state matches this artist.
            updateSelectState(artist);
        }

        public boolean isChecked(DmArtist artist) {
            return hasSelected(artist);
        }

        @Override
        public boolean isInEditMode() {
            return isEditMode();
        }
    }

    /**
     * Appends each selected artist's files in getSelectItems order; two artists with 10 and 4
     * files give 14 entries, and an empty selection gives an empty list.
     */
    public ArrayList<File> getSelectAudioList() {
        ArrayList<File> list = new ArrayList();

        List<DmArtist> seletedArtists = getSelectItems();
        for (DmArtist seletedArtist : seletedArtists) {
            list.addAll(seletedArtist.getFileList());
        }
        return list;
    }
}
