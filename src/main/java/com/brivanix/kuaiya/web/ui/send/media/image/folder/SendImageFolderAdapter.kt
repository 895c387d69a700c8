package com.brivanix.kuaiya.web.ui.send.media.image.folder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager
import com.brivanix.kuaiya.ws.component.glide.GlideUtils
import app.activity.ActivityStateChecker
import app.file.util.FileUtils
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableViewHolder
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Rows of image folders: cover, name and image count. Child clicks reported to the item
 * listener: 0 the send button, 1 the row itself (opens the folder), 2 the menu button.
 */
class SendImageFolderAdapter(context: Context) : SelectableAdapter<File>(context) {

    /**
     * False while picking images: the send and menu buttons are hidden.
     */
    var showActions = true

    private val mCoverRequest by lazy { GlideUtils.centerCrop(getContext()!!) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FolderHolder(inflateItemView(R.layout.listitem_send_imagefolder, parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        (holder as FolderHolder).bind(position, item)
    }

    // cover file of a folder and the number of images in it
    private class FolderInfo(val cover: File?, val count: Int)

    private inner class FolderHolder(itemView: View) : SelectableViewHolder<File>(itemView) {
        private val iconView: ImageView = itemView.findViewById(R.id.imageview_icon)
        private val titleView: TextView = itemView.findViewById(R.id.textview_title)
        private val numView: TextView = itemView.findViewById(R.id.textview_num)
        private val sendView: ImageView = itemView.findViewById(R.id.imageview_send)
        private val menuView: ImageView = itemView.findViewById(R.id.imageview_menu)
        // folder this row currently shows
        private var boundData: File? = null

        init {
            menuView.setImageDrawable(mMenuDrawable)
        }

        override fun getSelectImageView(): ImageView? {
            return itemView.findViewById(R.id.imageview_select)
        }

        override fun isSelectMode(): Boolean {
            return this@SendImageFolderAdapter.isSelectMode()
        }

        override fun isSelected(data: File): Boolean {
            return this@SendImageFolderAdapter.isSelected(data)
        }

        fun bind(position: Int, data: File) {
            boundData = data
            val actionVisibility = if (showActions) View.VISIBLE else View.GONE
            sendView.visibility = actionVisibility
            menuView.visibility = actionVisibility
            sendView.setOnClickListener { itemListener?.onItemChildClick(0, it, position, data) }
            itemView.setOnClickListener { itemListener?.onItemChildClick(1, it, position, data) }
            menuView.setOnClickListener { itemListener?.onItemChildClick(2, it, position, data) }
            titleView.text = data.name
            // Cleared first so a recycled row does not show the previous folder's count.
            numView.text = ""
            Observable.create(ObservableOnSubscribe<FolderInfo> { emitter ->
                // filter 1: images, as the fragment lists, sends and shares them
                emitter.onNext(FolderInfo(FileUtils.getFirstFile(data, 1, 1), FileUtils.countFiles(data, 1)))
                emitter.onComplete()
            }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.executor)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<FolderInfo> { info ->
                    if (!ActivityStateChecker.isInvalid(activity) && boundData == data) {
                        getContext()?.let {
                            GlideUtils.loadInto(mCoverRequest, info.cover, iconView, null)
                            numView.text = info.count.toString()
                        }
                    }
                })
            bindSelection(data)
        }
    }
}
