/*
 * Drives the file tab of the send screen. It is a RecyclerView adapter over File items that picks
 * one row layout and holder per row, then fills in icons, titles, sizes, dates and counts.
 * getItemViewType chooses the type from storageMode first, then from the fixed fileType, and it
 * inspects each File only when fileType is not a listed value. onCreateViewHolder maps that type
 * to a holder, and onBindViewHolder sends the item to that holder's bind. Every holder extends
 * BaseFileHolder, whose bind sets the highlight and the click wiring. Video-folder and category
 * counts run on a thread pool through RxJava and come back on the main thread.
 */
package com.brivanix.kuaiya.web.ui.send.media.file

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.send.media.file.document.folder.SendDocumentFolderViewModel
import com.brivanix.kuaiya.web.ui.send.media.file.video.OtherVideoFolder
import com.brivanix.kuaiya.ws.base.app.DmApk
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio
import com.brivanix.kuaiya.ws.component.glide.GlideUtils
import app.activity.ActivityStateChecker
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import app.layout.RtlUtils
import app.file.util.FileUtils
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import lib.app.shared.core.base.storage.StoragePaths
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager
import lib.common.base.core.logic.drawable.DrawableLoader
import lib.app.shared.core.component.fileicon.FileIcons
import app.file.category.FileCategories
import app.file.view.ApkViews
import app.file.view.AudioViews
import app.file.view.TextViews
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableViewHolder
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

/*
 * 发送页面-文件tab适配器
 */
class SendFileAdapter(context: Context, private val fileType: Int) :
    SelectableAdapter<File>(context) {

    /**
     * View-type ids returned by getItemViewType. They start at 1, so none collides with
     * storageType, which stays 0 and is matched first in onCreateViewHolder.
     */
    private val TYPE_GENERIC = 1
    private val TYPE_AUDIO = 2
    private val TYPE_VIDEO = 3
    private val TYPE_IMAGE = 4
    private val TYPE_APK = 5
    private val TYPE_FOLDER = 6
    private val TYPE_VIDEO_FOLDER = 7
    private val TYPE_CATEGORY = 8
    private val TYPE_DATE = 9

    /**
     * Each request is created on first use and reused for every row. All uses sit inside
     * getContext()?.let, so the !! is reached only when context is non-null.
     */
    private val mListPhotoRequest by lazy { GlideUtils.noCrossFade(context!!) }

    private val mListAudioRequest by lazy { GlideUtils.circleCrop(context!!) }

    private val mListVideoRequest by lazy { GlideUtils.skipMemoryCache(context!!) }

    /**
     * Shared by ImageHolder rows and the video-folder cover, so both load their pictures with the
     * same request.
     */
    private val mListBigVideoRequest by lazy { GlideUtils.dontAnimate(context!!) }

    private val mListApkRequest by lazy { GlideUtils.centerCrop(context!!) }

    /**
     * Never reassigned in this class, so in storageMode every row reports view type 0 and
     * onCreateViewHolder builds a StorageHolder for it.
     */
    private var storageType = 0

    /**
     * Read on every getItemViewType call; when true, it overrides both fileType and the per-item
     * checks.
     */
    var storageMode = false

    /**
     * For example, fileType 16 gives TYPE_DATE for every row. fileType 1 is not listed, so it
     * falls to the per-item checks: a file that FileUtils.isAudioFile accepts becomes TYPE_AUDIO,
     * and a plain directory becomes TYPE_FOLDER.
     */
    override fun getItemViewType(position: Int): Int {
        if (storageMode) {
            return storageType
        }
        return when (fileType) {
            2 -> TYPE_AUDIO
            3 -> TYPE_IMAGE
            6 -> TYPE_APK
            10 -> TYPE_VIDEO_FOLDER
            11 -> TYPE_CATEGORY
            15,
            16,
            17,
            18,
            19 -> TYPE_DATE
            4 -> TYPE_GENERIC
            else -> {
                getItem(position)?.let {
                    // The first matching check wins: audio, then video, then apk, then directory.
                    // A file accepted by more than one check takes the earliest type.
                    when {
                        FileUtils.isAudioFile(it) -> TYPE_AUDIO
                        FileUtils.isVideoFile(it) -> TYPE_VIDEO
                        FileUtils.isApkFile(it) -> TYPE_APK
                        it.isDirectory -> TYPE_FOLDER
                        else -> TYPE_GENERIC
                    }
                }
                    ?: return TYPE_GENERIC
            }
        }
    }

    /**
     * Sets the background in both branches, so a recycled row that was highlighted before loses
     * the highlight when its new file does not match.
     */
    private fun setItemBackground(view: View, active: Boolean) {
        val idle = 2131165292
        val selected = 2131165484
        if (active) {
            view.setBackgroundResource(selected)
        } else {
            view.setBackgroundResource(idle)
        }
    }

    /**
     * Read in BaseFileHolder.bind. A row is highlighted when this string is non-empty and contains
     * the row file's absolute path, so a keyword holding several paths highlights each of their
     * rows.
     */
    var keyword: String? = null

    /**
     * With fileType 11 the row count comes from SendDocumentFolderViewModel, not from the data list, so
     * category rows have no backing File of their own.
     */
    override fun getItemCount(): Int {
        // Any other fileType uses the superclass count of the data list.
        return if (fileType == 11) {
            SendDocumentFolderViewModel.typeCount
        } else super.getItemCount()
    }

    /**
     * Only ImageHolder uses this layout. Every other holder inflates the layout from
     * inflateFileItem, which must therefore contain every view id that FileItemHolder looks up.
     */
    private fun inflateImageItem(parent: ViewGroup): View {
        return inflateItemView(2131427467, parent)
    }

    private fun inflateFileItem(parent: ViewGroup): View {
        return inflateItemView(2131427468, parent)
    }

    /**
     * storageType is matched before the TYPE_ constants, and because it is 0 while they start at
     * 1, the branches never overlap. Any unknown type gets a GenericFileHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            storageType -> StorageHolder(inflateFileItem(parent))
            TYPE_AUDIO -> AudioHolder(inflateFileItem(parent))
            TYPE_VIDEO -> VideoHolder(inflateFileItem(parent))
            TYPE_IMAGE -> ImageHolder(inflateImageItem(parent))
            TYPE_APK -> ApkHolder(inflateFileItem(parent))
            TYPE_FOLDER -> FolderHolder(inflateFileItem(parent))
            TYPE_VIDEO_FOLDER -> VideoFolderHolder(inflateFileItem(parent))
            TYPE_CATEGORY -> CategoryHolder(inflateFileItem(parent))
            TYPE_DATE -> DateFileHolder(inflateFileItem(parent))
            else -> GenericFileHolder(inflateFileItem(parent))
        }
    }

    /**
     * CategoryHolder rows get a placeholder File("") because their content comes from the position
     * alone. For every other holder, a null getItem result means bind is not called for that row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryHolder) {
            holder.bind(position, File(""))
        } else {
            val item = getItem(position)
            item?.let {
                // The when smart-casts the holder so each concrete bind override receives the
                // item.
                when (holder) {
                    is StorageHolder -> holder.bind(position, item)
                    is AudioHolder -> holder.bind(position, item)
                    is VideoHolder -> holder.bind(position, item)
                    is ImageHolder -> holder.bind(position, item)
                    is ApkHolder -> holder.bind(position, item)
                    is FolderHolder -> holder.bind(position, item)
                    is VideoFolderHolder -> holder.bind(position, item)
                    is GenericFileHolder -> holder.bind(position, item)
                    is DateFileHolder -> holder.bind(position, item)
                }
            }
        }
    }

    /**
     * Read at bind time. When false, FileItemHolder hides the menu icon and FolderHolder skips
     * showing its arrow again.
     */
    var showMenu = true

    /**
     * Selection state is delegated to the adapter, so a holder keeps no selection of its own, and
     * each rebind reflects the adapter's current selection.
     */
    private abstract inner class BaseFileHolder(itemView: View) :
        SelectableViewHolder<File>(itemView) {

        override fun isSelectMode(): Boolean {
            return this@SendFileAdapter.isSelectMode()
        }

        override fun isSelected(data: File): Boolean {
            return this@SendFileAdapter.isSelected(data)
        }

        /**
         * Subclasses return the row's menu ImageView. bind attaches click kind 3 to it, and
         * subclass init code sets its drawable or hides it.
         */
        abstract fun showSelectedIcon(): ImageView

        /**
         * All listeners are set again on every bind because they capture position and data.
         * Without this, a recycled view would report the row it showed before.
         */
        open fun bind(position: Int, data: File) {
            // Copied to a local so the null check can smart-cast; the property is a mutable var.
            val keyword = keyword
            setItemBackground(itemView, !keyword.isNullOrEmpty() && keyword.contains(data.absolutePath))
            // click kinds: 0 select, 3 menu, 1 item, 2 long press
            getSelectImageView()?.setOnClickListener {
                itemListener?.onItemChildClick(
                    0,
                    it,
                    position,
                    data
                )
            }
            showSelectedIcon().setOnClickListener {
                itemListener?.onItemChildClick(
                    3,
                    it,
                    position,
                    data
                )
            }

            itemView.setOnClickListener { itemListener?.onItemChildClick(1, it, position, data) }
            itemView.setOnLongClickListener {
                itemListener?.onItemChildClick(2, it, position, data)
                // Returning true consumes the long press, so no ordinary click of kind 1 follows
                // it.
                true
            }
        }
    }

    /**
     * Looks up its views once, at construction. If the inflated layout lacks an id, assigning the
     * result to a non-null property throws.
     */
    private open inner class FileItemHolder(itemView: View) : BaseFileHolder(itemView) {

        override fun getSelectImageView(): ImageView? {
            return itemView.findViewById(R.id.imageview_select)
        }

        override fun showSelectedIcon(): ImageView {
            return itemView.findViewById(R.id.imageview_menu)
        }

        val iconView: ImageView = itemView.findViewById(R.id.imageview_icon)
        val titleView: TextView = itemView.findViewById(R.id.textview_title)
        val sizeView: TextView = itemView.findViewById(R.id.textview_size)
        val descView: TextView = itemView.findViewById(R.id.textview_desc)
        val installStateView: TextView = itemView.findViewById(R.id.textview_appinstallstate)
        val numView: TextView = itemView.findViewById(R.id.textview_num)
        val rightLayout: FrameLayout = itemView.findViewById(R.id.layout_right)
        val dateView: TextView = itemView.findViewById(R.id.textview_date)
        val arrowView: ImageView = itemView.findViewById(R.id.imageview_right_arrow)

        /**
         * Runs after the property initializers above because it is declared after them, so
         * arrowView is already assigned here.
         */
        init {
            val showSelectedIcon = showSelectedIcon()
            showSelectedIcon.setImageDrawable(mMenuDrawable)
            arrowView.setImageDrawable(rightArrowDrawable)
        }

        /**
         * Only hides the menu icon; its visible state otherwise comes from the layout and the
         * subclass init blocks.
         */
        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            if (!showMenu) {
                showSelectedIcon().visibility = View.GONE
            }
        }
    }

    /**
     * Each row shows a storage location rather than a file, with no select box and no menu, only
     * the arrow.
     */
    private inner class StorageHolder(itemView: View) : FileItemHolder(itemView) {
        init {
            getSelectImageView()?.visibility = View.GONE
            showSelectedIcon().visibility = View.GONE
            arrowView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            iconView.visibility = View.GONE
            // Picks one of two title strings depending on whether FileUtils places the path in the
            // storage root.
            titleView.setText(if (FileUtils.isInStorageRoot(data)) 2131558646 else 2131558645)
            // stats[0] is used as the total and stats[0] - stats[1] as the used amount. For
            // example, a total of 64 GB with stats[1] at 20 GB formats 44 GB used against 64 GB
            // total.
            val stats = StoragePaths.getSpaceInfo(data.absolutePath)
            val total = FileUtils.formatFileSize(stats[0])
            val used = FileUtils.formatFileSize(stats[0] - stats[1])
            sizeView.text =
                String.format(ResourceUtil.getString(2131558648), used, total)
        }
    }

    /**
     * Images get a thumbnail through the shared photo request, and all other files get a type icon
     * from FileIcons.
     */
    private inner class GenericFileHolder(itemView: View) : FileItemHolder(itemView) {
        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            if (FileUtils.isImageFile(data)) {
                getContext()?.let {
                    GlideUtils.loadInto(mListPhotoRequest, data, iconView, null)
                }
            } else {
                iconView.setImageDrawable(FileIcons.getIcon(data))
            }
            titleView.text = data.name
            sizeView.text = FileUtils.formatShortSize(data)
            bindSelection(data)
        }
    }

    /**
     * Same content as GenericFileHolder plus the last-modified date. dateView is made visible once
     * in init, and no other holder here shows it.
     */
    private inner class DateFileHolder(itemView: View) : FileItemHolder(itemView) {
        init {
            dateView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            if (FileUtils.isImageFile(data)) {
                getContext()?.let {
                    GlideUtils.loadInto(mListPhotoRequest, data, iconView, null)
                }
            } else {
                iconView.setImageDrawable(FileIcons.getIcon(data))
            }
            titleView.text = data.name
            sizeView.text = FileUtils.formatShortSize(data)
            dateView.text = FileUtils.getLastModifiedDate(data)
            bindSelection(data)
        }
    }

    private inner class AudioHolder(itemView: View) : FileItemHolder(itemView) {
        init {
            // Made visible once per holder, since every bind fills the description.
            descView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            getContext()?.let {
                GlideUtils.loadInto(mListAudioRequest, data, iconView, null)
            }
            // DmAudio items use their own title and artist/album text. A plain File falls back to
            // its name, and AudioViews fills the description.
            if (data is DmAudio) {
                titleView.text = data.mTitle
                descView.text = data.artistAlbumText
            } else {
                titleView.text = data.name
                AudioViews.showAudioInfo(data, null, descView)
            }
            // Ellipsize is set but never reset. Every holder of one adapter shares the same fixed
            // fileType, so all rows bound by that adapter get the same setting.
            if (fileType == 12 || fileType == 2) {
                titleView.ellipsize = TextUtils.TruncateAt.END
            }
            sizeView.text = FileUtils.formatShortSize(data)
            bindSelection(data)
        }

    }

    private inner class VideoHolder(itemView: View) : FileItemHolder(itemView) {
        init {
            descView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            getContext()?.let {
                // Video thumbnails use a different request from the photo, audio and apk rows.
                GlideUtils.loadInto(mListVideoRequest, data, iconView, null)
            }
            TextViews.showTextFile(data.absolutePath, descView)
            titleView.text = data.name
            sizeView.text = FileUtils.formatShortSize(data)
            bindSelection(data)
        }

    }

    /**
     * Uses the image layout and extends BaseFileHolder directly, so it has no arrow, date or count
     * views. Its title drops the file extension.
     */
    private inner class ImageHolder(itemView: View) : BaseFileHolder(itemView) {

        override fun getSelectImageView(): ImageView? {
            return itemView.findViewById(R.id.imageview_select)
        }

        override fun showSelectedIcon(): ImageView {
            return itemView.findViewById(R.id.imageview_menu)
        }

        private val iconImage: ImageView = itemView.findViewById(R.id.imageview_icon)
        private val titleView: TextView = itemView.findViewById(R.id.textview_title)
        private val sizeView: TextView = itemView.findViewById(R.id.textview_size)
        private val descView: TextView = itemView.findViewById(R.id.textview_desc)

        init {
            showSelectedIcon().setImageDrawable(mMenuDrawable)
        }

        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            getContext()?.let {
                // Uses the same request as the video-folder covers.
                GlideUtils.loadInto(mListBigVideoRequest, data, iconImage, null)
            }
            TextViews.showTextFile(data.absolutePath, descView)
            titleView.text = FileUtils.getNameWithoutExtension(data)
            sizeView.text = FileUtils.formatShortSize(data)
            bindSelection(data)
        }

    }

    private inner class ApkHolder(itemView: View) : FileItemHolder(itemView) {
        init {
            descView.visibility = View.VISIBLE
            installStateView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            getContext()?.let {
                GlideUtils.loadInto(mListApkRequest, data, iconView, null)
            }
            // DmApk items set the version and install state from their own data. Other files go
            // through ApkViews.showApkInfo, which receives both views.
            if (data is DmApk) {
                ApkViews.setVersionText(descView, data)
                ApkViews.setInstallState(installStateView, data)
            } else {
                ApkViews.showApkInfo(data, descView, installStateView)
            }
            titleView.text = data.name
            // The ellipsize applies only for fileType 6, which is also the only fileType that
            // gives every row TYPE_APK.
            if (fileType == 6) {
                titleView.ellipsize = TextUtils.TruncateAt.END
            }
            sizeView.text = FileUtils.formatShortSize(data)
            bindSelection(data)
        }
    }

    /**
     * Folder rows hide the menu and show an arrow. The icon is a fixed drawable, and the size line
     * shows a count of the folder's files.
     */
    private inner class FolderHolder(itemView: View) : FileItemHolder(itemView) {
        init {
            showSelectedIcon().visibility = View.GONE
            arrowView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            // init already shows the arrow; this repeats it on each bind only while showMenu is
            // true.
            if (showMenu) {
                arrowView.visibility = View.VISIBLE
            }
            iconView.setImageDrawable(DrawableLoader.getDrawable(2131165604))
            titleView.text = data.name
            // Counts synchronously during bind, unlike the video-folder and category rows, which
            // count on the thread pool.
            sizeView.text =
                String.format(ResourceUtil.getString(2131558547), FileUtils.countFiles(data, 0))
            bindSelection(data)
        }
    }

    /**
     * Rows for folders of videos: a larger cover, a vertically centered title, and a file count in
     * place of the size.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private inner class VideoFolderHolder(itemView: View) : FileItemHolder(itemView) {

        /**
         * Holds this row's pending count. bind disposes it first, so a recycled holder never
         * receives the previous folder's result.
         */
        private var countDisposable: Disposable? = null

        // cover file of a folder and the number of files counted in it
        private inner class FileCount {
            var file: File? = null
            var count = 0
        }

        init {
            // Resizes the icon to 91 by 74 dp and gives the right-hand column the same height, so
            // the row fits the larger cover.
            val params = iconView.layoutParams
            params.width = ScreenUtil.dpToPx(91)
            params.height = ScreenUtil.dpToPx(74)
            iconView.layoutParams = params

            // The cast requires titleView to sit in a ConstraintLayout. Constraining the top and
            // bottom to the parent centers the title vertically.
            val lp = titleView.layoutParams as ConstraintLayout.LayoutParams
            lp.topToTop = 0
            lp.bottomToBottom = 0
            lp.endToStart = R.id.layout_right
            titleView.layoutParams = lp
            titleView.setPadding(ScreenUtil.dpToPx(4), 0, 0, 0)
            // On RTL layouts the padding is set again as relative padding, so it lands on the
            // start side.
            if (RtlUtils.isRtl()) {
                titleView.setPaddingRelative(ScreenUtil.dpToPx(4), 0, 0, 0)
            }
            val rLp = rightLayout.layoutParams
            rLp.height = params.height
            rightLayout.layoutParams = rLp

            getSelectImageView()?.visibility = View.GONE
            sizeView.visibility = View.GONE
            numView.visibility = View.VISIBLE
            showSelectedIcon().visibility = View.GONE
            arrowView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            countDisposable?.dispose()
            // The combined entry uses a fixed icon and title and sums the counts across
            // data.videoFolderList. For example, two folders with 3 and 5 counted files show 8.
            if (data is OtherVideoFolder) {
                iconView.setImageDrawable(DrawableLoader.getDrawable(2131165609))
                titleView.setText(2131558591)
                countDisposable = Observable.create(ObservableOnSubscribe<Int> { emitter ->
                    var count = 0
                    for (folder in data.videoFolderList) {
                        count += FileUtils.countFiles(folder, 3)
                    }
                    emitter.onNext(count)
                    emitter.onComplete()
                }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.executor)).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Int> { integer ->
                        if (!ActivityStateChecker.isInvalid(activity)) {
                            numView.text = integer.toString()
                        }
                    })

            } else {
                titleView.text = data.name
                countDisposable = Observable.create(ObservableOnSubscribe<FileCount> { emitter ->
                    val fileCount = FileCount()
                    // The cover and the count are both computed off the main thread and delivered
                    // together in one FileCount.
                    fileCount.file = FileUtils.getFirstFile(data, 3, 1)
                    fileCount.count = FileUtils.countFiles(data, 3)
                    emitter.onNext(fileCount)
                    emitter.onComplete()
                }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.executor)).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<FileCount> { info ->
                        if (!ActivityStateChecker.isInvalid(activity)) {
                            // Both the cover load and the count update wait for a non-null
                            // context, so neither is shown without one.
                            getContext()?.let {
                                GlideUtils.loadInto(mListBigVideoRequest, info.file, iconView, null)
                                numView.text = info.count.toString()
                            }
                        }
                    })
            }
        }
    }

    private inner class CategoryHolder(itemView: View) : FileItemHolder(itemView) {
        private var countDisposable: Disposable? = null
        init {
            getSelectImageView()?.visibility = View.GONE
            val lp = titleView.layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = 0
            lp.bottomMargin = 0
            lp.topToTop = 0
            lp.bottomToBottom = 0
            lp.endToStart = R.id.layout_right
            titleView.layoutParams = lp
            sizeView.visibility = View.GONE
            numView.visibility = View.VISIBLE
            showSelectedIcon().visibility = View.GONE
            arrowView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: File) {
            super.bind(position, data)
            val category = SendDocumentFolderViewModel.toDocumentType(position)
            iconView.setImageDrawable(FileIcons.getCategoryIcon(category))
            titleView.text = SendDocumentFolderViewModel.getFolderName(category)
            // Disposes the previous count before starting a new one, so a recycled row shows only
            // its own category's total.
            countDisposable?.dispose()
            countDisposable = Observable.create(ObservableOnSubscribe<Int> { emitter ->
                emitter.onNext(FileCategories.countFilesByType(category))
                emitter.onComplete()
            }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.executor)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Int> { integer ->
                    if (!ActivityStateChecker.isInvalid(activity)) {
                        numView.text = integer.toString()
                    }
                })
        }
    }
}
