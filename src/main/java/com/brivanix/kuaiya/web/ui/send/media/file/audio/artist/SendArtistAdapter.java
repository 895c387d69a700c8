/*
 * Lists artists in a multi-select list and returns the audio files of the chosen artists.
 * Selection and edit-mode state live in the base adapter, and the holder reads them through
 * hasSelected and isEditMode. When a check listener is set, tapping a row's select icon toggles
 * that row, refreshes the holder, and tells the listener. getSelectAudioList flattens the selected
 * artists into one file list.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.artist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.listener.OnCheckClickListener;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.component.adapter.abslistview.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmArtist;
import com.brivanix.kuaiya.ws.component.viewholder.multiselect.BaseMultiSelectHolder;

import java.io.File;
import java.util.ArrayList;

public class SendArtistAdapter extends BaseMultiSelectAdapter<DmArtist> {
    private OnCheckClickListener mCheckClickListener;

    public SendArtistAdapter(Context context) {
        super(context);
    }

    public void setOnCheckClickListener(OnCheckClickListener listener) {
        this.mCheckClickListener = listener;
    }

    /**
     * Joins the audio lists of the selected artists in the order getSelectItems returns them.
     * Selecting artists with 3 and 2 songs gives 5 files. An empty selection gives an empty list,
     * and files are not de-duplicated.
     */
    public ArrayList<File> getSelectAudioList() {
        ArrayList<File> list = new ArrayList<File>();
        ArrayList<DmArtist> artistList = getSelectItems();
        for (DmArtist artist : artistList) {
            list.addAll(artist.getAudioList());
        }
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ArtistViewHolder holder;
        if (convertView == null) {
            holder = new ArtistViewHolder();
            convertView = View.inflate(getContext(), R.layout.listitem_send_artist, null);
            holder.selectImageView = (ImageView) convertView.findViewById(R.id.imageview_select);
            holder.titleView = (TextView) convertView.findViewById(R.id.textview_title);
            holder.descView = (TextView) convertView.findViewById(R.id.textview_desc);
            convertView.setTag(holder);
        } else {
            holder = (ArtistViewHolder) convertView.getTag();
        }

        // The click handler is set again on every getView, so a recycled row's closure always uses
        // the current position and holder. With no listener set, this method attaches no handler.
        if (mCheckClickListener != null) {
            holder.selectImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is toggled first, so the holder and the listener both see the new
                    // selection state.
                    switchItem(position);
                    holder.isSelected(getItem(position));
                    mCheckClickListener.onCheckClick();
                }
            });
        }

        holder.bind(position, getItem(position));
        return convertView;
    }

    public class ArtistViewHolder extends BaseMultiSelectHolder<DmArtist> {
        protected TextView titleView;
        protected TextView descView;

        @Override
        protected void bind(int position, DmArtist dmArtist) {
            titleView.setText(dmArtist.getDisplayName());
            // The first format placeholder receives the audio count and the second the album
            // count. An artist with 12 songs on 3 albums is passed 12, then 3.
            descView.setText(String.format(ResourceUtil.getString(R.string.sendartist_desc), dmArtist.getAudioCount(), dmArtist.getAlbumCount()));

            // The base holder refreshes the select state, and the two overrides below delegate to
            // the adapter's selection and edit-mode state.
            refreshSelectState(dmArtist);
        }

        @Override
        public boolean isSelected(DmArtist item) {
            return SendArtistAdapter.this.hasSelected(item);
        }

        @Override
        public boolean isSelectMode() {
            return SendArtistAdapter.this.isEditMode();
        }

    }


}
