/*
 * Lists artists as selectable rows and collects the audio files of the chosen ones.
 * SelectableAdapter supplies the items, the selected set, the listener and the arrow drawable.
 * Each ArtistViewHolder binds a DmArtist's name and a formatted line of album and song counts. It
 * reports taps to the listener with an action code and asks the adapter for select mode and
 * selection state.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.artist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.component.file.media.audio.DmArtist
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableViewHolder
import java.io.File

/**
 * @ Description：艺术家适配器
 */
class ArtistAdapter(context: Context): SelectableAdapter<DmArtist>(context) {
    /**
     * Joins the selected artists' audio files in selection order. Duplicates are kept, and no
     * selection gives an empty list.
     */
    fun getAllSongs(): ArrayList<File> {
        val list = ArrayList<File>()
        for (artist in selectedItems){
            list.addAll(artist.getAudioList())

        }
        return list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // One layout for every row; viewType is ignored, and no cover image is loaded.
        return ArtistViewHolder(inflateItemView(R.layout.item_send_list_simple, parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data=getItem(position)
        // A null item or a foreign holder skips binding and leaves the row as last drawn.
        if (data!=null && holder is ArtistViewHolder){
            holder.bind(position,data)
        }
    }

    private inner class ArtistViewHolder(itemView: View) : SelectableViewHolder<DmArtist>(itemView) {
        /**
         * Nullable, since getSelectImageView may return null, in which case no select listener is
         * set.
         */
        private var selectView: ImageView? = itemView.findViewById(R.id.imageview_select)
        private var titleView: TextView = itemView.findViewById(R.id.textview_title)
        private var descView: TextView = itemView.findViewById(R.id.textview_desc)

        init {
            //设置右侧icon
            val rightIcon=itemView.findViewById<ImageView>(R.id.imageview_right_arrow)
            rightIcon.setImageDrawable(rightArrowDrawable)
        }

        override fun getSelectImageView(): ImageView? {
            return selectView
        }

        override fun isSelectMode(): Boolean {
            // Forwarding keeps selection state in the adapter, shared by all holders.
            return this@ArtistAdapter.isSelectMode()
        }

        override fun isSelected(data: DmArtist): Boolean {
            return this@ArtistAdapter.isSelected(data)
        }

        fun bind(position: Int, data: DmArtist) {
            //0：选择按钮，1：点击，2：长按
            getSelectImageView()?.setOnClickListener {
                // Listeners are reset per bind so the captured position and data match the
                // recycled row.
                itemListener?.onItemChildClick(0, it, position, data)
            }
            itemView.setOnClickListener {
                itemListener?.onItemChildClick(1, it, position, data)
            }
            itemView.setOnLongClickListener {
                itemListener?.onItemChildClick(2, it, position, data)
                // True consumes the long press, so no click follows.
                return@setOnLongClickListener true
            }
            titleView.text = data.getDisplayName()
            var desc= ResourceUtil.getString(R.string.sendartist_desc)
            // Album count goes first, then song count; with a pattern such as "%d albums, %d
            // songs", 3 and 25 give "3 albums, 25 songs".
            desc = String.format(desc, data.getAlbumCount(), data.getAudioCount())
            descView.text=desc
            // The selection look is applied after the text.
            bindSelection(data)
        }

    }
}
