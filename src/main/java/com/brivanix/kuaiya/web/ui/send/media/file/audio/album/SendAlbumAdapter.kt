/*
 * Shows albums as selectable rows and gathers the audio files of the chosen ones for sending.
 * SelectableAdapter supplies the items, the selected set, the item listener, the context and the
 * arrow drawable. Each AlbumViewHolder binds one DmAlbum's cover, title, description and song
 * count. It reports taps to the listener with an action code and asks the adapter for select mode
 * and selection state.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.album

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAlbum
import com.brivanix.kuaiya.ws.component.glide.GlideUtils
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableViewHolder
import java.io.File

/**
 * @ Description：专辑适配器
 */
class SendAlbumAdapter(context: Context) : SelectableAdapter<DmAlbum>(context) {
    /**
     * Built on first use. The !! throws if getContext() is null at that moment. All rows share
     * this one request, so each bind only loads a cover through it.
     */
    private val albumRequest by lazy {
        GlideUtils.centerCrop(getContext()!!)
    }

    /**
     * Joins the selected albums' audio files in selection order. Files shared by albums appear more
     * than once, and no selection gives an empty list.
     */
    fun getAllFiles(): ArrayList<File> {
        val list = ArrayList<File>()
        for (album in selectedItems) {
            list.addAll(album.getAudioList())
        }
        return list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses the same layout, so viewType is ignored.
        return AlbumViewHolder(inflateItemView(R.layout.item_send_list, parent))
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item, or a holder of another class, skips binding, so that row keeps whatever it
        // showed before.
        val itemData=getItem(position)
        if (itemData!=null&& holder is AlbumViewHolder){
            holder.bind(position,itemData)
        }
    }


    private inner class AlbumViewHolder(itemView: View) : SelectableViewHolder<DmAlbum>(itemView) {
        /**
         * Nullable, unlike the other views, since getSelectImageView may return null; bind then
         * sets no select listener.
         */
        private var selectView: ImageView? = itemView.findViewById(R.id.imageview_select)
        private val iconView: ImageView = itemView.findViewById(R.id.imageview_icon)
        private val titleView: TextView = itemView.findViewById(R.id.textview_title)
        private val descView: TextView = itemView.findViewById(R.id.textview_desc)
        private val numView: TextView = itemView.findViewById(R.id.textview_num)

        /**
         * The arrow slot gets the adapter's right-arrow drawable once per holder, not on every
         * bind.
         */
        init {
            val rightIcon=itemView.findViewById<ImageView>(R.id.imageview_right_arrow)
            rightIcon.setImageDrawable(rightArrowDrawable)
        }

        override fun getSelectImageView(): ImageView? {
            return selectView
        }

        /**
         * Both checks forward to the adapter, so all holders read the one selection state kept
         * there.
         */
        override fun isSelectMode(): Boolean {
            return this@SendAlbumAdapter.isSelectMode()
        }

        override fun isSelected(data: DmAlbum): Boolean {
            return this@SendAlbumAdapter.isSelected(data)
        }

        fun bind(position: Int, data: DmAlbum) {
            //0：选择按钮，1：点击，2：长按
            getSelectImageView()?.setOnClickListener {
                itemListener?.onItemChildClick(0, it, position, data)
            }
            itemView.setOnClickListener {
                itemListener?.onItemChildClick(1, it, position, data)
            }
            itemView.setOnLongClickListener {
                itemListener?.onItemChildClick(2, it, position, data)
                // Returning true consumes the long press, so no click fires after it.
                return@setOnLongClickListener true
            }
            getContext()?.let {
                // The cover is loaded only while the adapter still has a context.
                GlideUtils.loadInto(albumRequest,data.getCover(),iconView,null)
            }
            titleView.text = data.getTitle()
            descView.text = data.getDescription()
            // The count is shown as a bare number, for example 12.
            numView.text = data.getAudioCount().toString()
            // The selection look is applied after the text fields.
            bindSelection(data)
        }

    }
}
