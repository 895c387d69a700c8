package com.brivanix.kuaiya.web.ui.inbox.detail.media

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import com.brivanix.kuaiya.ws.base.app.DmApk
import com.brivanix.kuaiya.ws.component.glide.GlideUtils
import app.file.util.FileUtils
import app.file.view.ApkViews
import app.file.view.AudioViews
import lib.app.shared.core.component.fileicon.FileIcons
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableViewHolder
import java.io.File

/**
 * Rows of an inbox detail list. inboxType fixes the row kind for the audio (2), video (3),
 * document (4), apk (6) and other (7) inboxes; the rest classify each file. Clicks go to the item
 * listener with child id 0 for a tap, 1 for a long press and 2 for the menu icon.
 */
class InboxMediaAdapter(context: Context, private val inboxType: Int) :
    SelectableAdapter<File>(context) {

    private val TYPE_FILE = 0
    private val TYPE_AUDIO = 1
    private val TYPE_VIDEO = 2
    private val TYPE_BIG_VIDEO = 3
    private val TYPE_APK = 4
    private val TYPE_FOLDER = 5

    private val mPhotoRequest by lazy { GlideUtils.noCrossFade(getContext()!!) }

    private val mAudioRequest by lazy { GlideUtils.circleCrop(getContext()!!) }

    private val mVideoRequest by lazy { GlideUtils.dontAnimate(getContext()!!) }

    private val mApkRequest by lazy { GlideUtils.centerCrop(getContext()!!) }

    /**
     * The row with this path is marked, e.g. a file just renamed or a folder just unzipped.
     */
    private var tagPath: String? = null

    fun setTagPath(path: String?) {
        tagPath = path
        notifyDataChanged()
    }

    override fun getItemViewType(position: Int): Int {
        when (inboxType) {
            4, 7 -> return TYPE_FILE
            2 -> return TYPE_AUDIO
            3 -> return TYPE_BIG_VIDEO
            6 -> return TYPE_APK
        }
        val file = getItem(position) ?: return TYPE_FILE
        return when {
            FileUtils.isAudioFile(file) -> TYPE_AUDIO
            FileUtils.isVideoFile(file) -> TYPE_VIDEO
            FileUtils.isApkFile(file) -> TYPE_APK
            file.isDirectory -> TYPE_FOLDER
            else -> TYPE_FILE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_AUDIO -> AudioHolder(inflateItemView(R.layout.listitem_inbox_media, parent))
            TYPE_VIDEO -> VideoHolder(inflateItemView(R.layout.listitem_inbox_media, parent))
            TYPE_BIG_VIDEO -> BigVideoHolder(inflateItemView(R.layout.listitem_inbox_bigvideo, parent))
            TYPE_APK -> ApkHolder(inflateItemView(R.layout.listitem_inbox_media, parent))
            TYPE_FOLDER -> FolderHolder(inflateItemView(R.layout.listitem_inbox_media, parent))
            else -> FileHolder(inflateItemView(R.layout.listitem_inbox_media, parent))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        if (holder is ItemHolder) {
            holder.bind(position, item)
        }
    }

    private open inner class ItemHolder(itemView: View) : SelectableViewHolder<File>(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.imageview_icon)
        val titleView: TextView = itemView.findViewById(R.id.textview_title)
        val sizeView: TextView = itemView.findViewById(R.id.textview_size)
        val descView: TextView = itemView.findViewById(R.id.textview_desc)
        val menuView: ImageView = itemView.findViewById(R.id.imageview_menu)

        init {
            menuView.setImageDrawable(mMenuDrawable)
        }

        override fun getSelectImageView(): ImageView? {
            return itemView.findViewById(R.id.imageview_select)
        }

        override fun isSelectMode(): Boolean {
            return this@InboxMediaAdapter.isSelectMode()
        }

        override fun isSelected(data: File): Boolean {
            return this@InboxMediaAdapter.isSelected(data)
        }

        open fun bind(position: Int, data: File) {
            // The tagged row takes the tag background, every other row the normal one.
            itemView.setBackgroundResource(if (tagPath != null && tagPath == data.absolutePath)
                R.drawable.recyclerview_item_tag_bg else R.drawable.comm_bg__white_black200)
            itemView.setOnClickListener { itemListener?.onItemChildClick(0, it, position, data) }
            itemView.setOnLongClickListener {
                itemListener?.onItemChildClick(1, it, position, data)
                true
            }
            menuView.setOnClickListener { itemListener?.onItemChildClick(2, it, position, data) }
            titleView.text = data.name
            sizeView.text = FileUtils.formatShortSize(data)
            bindSelection(data)
        }
    }

    private inner class FileHolder(itemView: View) : ItemHolder(itemView) {
        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            // Images get a thumbnail; every other file the icon of its type.
            if (FileUtils.isImageFile(data)) {
                GlideUtils.loadInto(mPhotoRequest, data, iconView, null)
            } else {
                iconView.setImageDrawable(FileIcons.getIcon(data))
            }
        }
    }

    private inner class AudioHolder(itemView: View) : ItemHolder(itemView) {
        init {
            descView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            GlideUtils.loadInto(mAudioRequest, data, iconView, null)
            AudioViews.showAudioInfo(data, null, descView)
        }
    }

    private open inner class VideoHolder(itemView: View) : ItemHolder(itemView) {
        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            GlideUtils.loadInto(mVideoRequest, data, iconView, null)
        }
    }

    private inner class BigVideoHolder(itemView: View) : VideoHolder(itemView) {
        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            titleView.text = FileUtils.getNameWithoutExtension(data)
        }
    }

    private inner class ApkHolder(itemView: View) : ItemHolder(itemView) {
        private val tipView: TextView = itemView.findViewById(R.id.textview_tip)

        init {
            descView.visibility = View.VISIBLE
            tipView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            GlideUtils.loadInto(mApkRequest, data, iconView, null)
            if (data is DmApk) {
                ApkViews.setVersionText(descView, data)
                ApkViews.setInstallState(tipView, data)
            } else {
                ApkViews.showApkInfo(data, descView, tipView)
            }
        }
    }

    private inner class FolderHolder(itemView: View) : ItemHolder(itemView) {
        init {
            menuView.visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.imageview_right_arrow).apply {
                setImageDrawable(rightArrowDrawable)
                visibility = View.VISIBLE
            }
        }

        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            iconView.setImageDrawable(FileIcons.getIcon(data))
            // The size line shows how many files the folder holds.
            sizeView.text = String.format(ResourceUtil.getString(R.string.comm_filenum_file),
                    FileUtils.countFiles(data, 0))
        }
    }
}
