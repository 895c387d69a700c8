/*
 * Shows sent records as selectable RecyclerView rows, choosing how each row looks from the
 * record's category, its sub type and whether its file exists on disk. getItemViewType turns each
 * record into one of eight private view-type codes. onCreateViewHolder turns that code into a
 * holder class, and onBindViewHolder hands the record to that holder's bind. All holders inflate
 * one shared layout and extend RecordViewHolder, which wires the click listeners and the selection
 * state. Subclasses only choose which views are visible and fill in the icon, title and tip text;
 * app and bundle rows work out their text on a pool thread and apply it on the main thread.
 */
package com.brivanix.kuaiya.web.ui.send.record

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.activity.ActivityStateChecker
import lib.common.base.core.logic.drawable.DrawableLoader
import lib.app.shared.core.component.fileicon.FileIcons
import app.file.util.FileUtils
import app.file.view.ApkViews
import app.file.view.AudioViews
import lib.base.core.common.kit.system.PackageHelper
import app.record.model.RecordItem
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableViewHolder
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.base.app.PackageUtils
import com.brivanix.kuaiya.ws.component.glide.GlideUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.json.JSONArray
import org.json.JSONException

class SendRecordAdapter(context: Context) :
    SelectableAdapter<RecordItem>(context) {

    /**
     * View-type codes produced by getItemViewType and matched in onCreateViewHolder; they have
     * meaning only inside this adapter, and the -1 that getItemViewType returns for unknown
     * categories falls through to the file holder.
     */
    private val typeApp = 0
    private val typeMissing = 1
    private val typeFolder = 2
    private val typeAudio = 3
    private val typeApk = 4
    private val typeFile = 5
    private val typeBundle = 6
    private val typeImageSet = 7

    /**
     * Glide request builders, one per display style, are built lazily on first use; getContext()
     * must be non-null at that point or the !! throws, so every holder checks getContext() before
     * touching them.
     */
    private val appRequest by lazy { GlideUtils.fitCenter(this@SendRecordAdapter.getContext()!!) }
    private val audioRequest by lazy { GlideUtils.circleCrop(this@SendRecordAdapter.getContext()!!) }
    private val apkRequest by lazy { GlideUtils.centerCrop(this@SendRecordAdapter.getContext()!!) }
    private val photoRequest by lazy { GlideUtils.noCrossFade(this@SendRecordAdapter.getContext()!!) }
    private val videoRequest by lazy { GlideUtils.skipMemoryCache(this@SendRecordAdapter.getContext()!!) }
    private val fileRequest by lazy { GlideUtils.dontTransition(this@SendRecordAdapter.getContext()!!) }

    /**
     * Adds each item not marked disabled to the existing selection and leaves disabled items out,
     * then refreshes the list once rather than once per item.
     */
    fun selectAllEnabled() {
        for (item in items) {
            if (!item.isDisabled)
                selectedItems.add(item)
        }
        notifyDataChanged()
    }

    override fun getItemViewType(position: Int): Int {
        val element = getItem(position)
        // A null item has a null category, so it falls into the else branch and gets -1.
        return when (element?.category) {
            // single entry; sub type 5 is an app package
            0 -> {
                // Category 0 with sub type 5 is an app entry whose path holds a package name, so
                // the disk checks below are skipped for it.
                if (element.subType == 5) {
                    typeApp
                } else {
                    // The order of checks matters: existence comes first, so a deleted "song.mp3"
                    // becomes typeMissing and not typeAudio, and directories are caught before the
                    // audio and APK checks run.
                    val file = File(element.path)
                    when {
                        !file.exists() -> typeMissing
                        file.isDirectory -> typeFolder
                        FileUtils.isAudioFile(file) -> typeAudio
                        FileUtils.isApkFile(file) -> typeApk
                        else -> typeFile
                    }
                }
            }
            1 -> {
                typeBundle
            }
            2 -> {
                typeImageSet
            }
            // Categories 2 and 3 both use the image-set row.
            3 -> {
                typeImageSet
            }
            else -> {
                -1
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each code gets its own holder: typeAudio is bound by MediaViewHolder and typeApk by
        // AudioViewHolder.
        return when (viewType) {
            typeApp -> {
                AppViewHolder(inflateView(parent))
            }
            typeMissing -> {
                DefaultViewHolder(inflateView(parent))
            }
            typeFolder -> {
                FolderViewHolder(inflateView(parent))
            }
            typeAudio -> {
                MediaViewHolder(inflateView(parent))
            }
            typeApk -> {
                AudioViewHolder(inflateView(parent))
            }
            typeFile -> {
                FileViewHolder(inflateView(parent))
            }
            typeBundle -> {
                BundleViewHolder(inflateView(parent))
            }
            typeImageSet -> {
                ImageSetViewHolder(inflateView(parent))
            }
            else -> {
                // Reached for -1, which covers unknown categories and null items.
                FileViewHolder(inflateView(parent))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val element = getItem(position)
        // If there is no item at this position, nothing is bound and the recycled view keeps
        // whatever it showed before.
        if (element != null) {
            when (holder) {
                is AppViewHolder -> {
                    holder.bind(position, element)
                }
                is DefaultViewHolder -> {
                    holder.bind(position, element)
                }
                is FolderViewHolder -> {
                    holder.bind(position, element)
                }
                is MediaViewHolder -> {
                    holder.bind(position, element)
                }
                is AudioViewHolder -> {
                    holder.bind(position, element)
                }
                is FileViewHolder -> {
                    holder.bind(position, element)
                }
                is BundleViewHolder -> {
                    holder.bind(position, element)
                }
                is ImageSetViewHolder -> {
                    holder.bind(position, element)
                }
            }
        }
    }

    /**
     * Row for an app entry. It looks up the package on a pool thread and shows its version and
     * installed size, or a not-installed tip in grey.
     */
    private inner class AppViewHolder(itemView: View) :
        RecordViewHolder(itemView) {
        /**
         * Keeps the pending lookup so that a rebind can dispose it; without this, a recycled
         * holder could get text from the earlier item's lookup after the new item is bound.
         */
        private var disposable: Disposable? = null

        init {
            descView.visibility = View.VISIBLE
            menuView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: RecordItem) {
            super.bind(position, data)
            if (getContext() != null) {
                GlideUtils.loadInto(apkRequest, data.file, iconView, null)
            }
            titleView.text = data.title
            // Emits exactly one AppInfo. If getPackageInfo throws, the exception is logged and the
            // info stays at its default of not installed.
            val task = Observable.create<AppInfo> { emitter ->
                val info = AppInfo()
                val packageInfo = try {
                    PackageHelper.getPackageManager().getPackageInfo(data.path, 0)
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                    null
                }
                if (packageInfo != null) {
                    info.installed = true
                    info.version = packageInfo.versionName
                    try {
                        packageInfo.applicationInfo!!.let {
                            var sourceDir = it.publicSourceDir
                            // Prefers publicSourceDir and falls back to sourceDir when it is
                            // empty; if both are empty, size stays null.
                            if (sourceDir.isEmpty())
                                sourceDir = it.sourceDir
                            if (sourceDir.isNotEmpty())
                                info.size = FileUtils.formatShortSize(File(sourceDir))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                emitter.onNext(info)
                emitter.onComplete()
            }.subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.executor))
                .observeOn(AndroidSchedulers.mainThread())

            disposable?.dispose()
            // The subscriber runs on the main thread and skips all view updates when
            // ActivityStateChecker reports the activity invalid.
            disposable = task.subscribe {
                if (!ActivityStateChecker.isInvalid(activity)) {
                    try {
                        tipView.setTextColor(
                            ResourceUtil.getColor(
                                if (it.installed) R.color.blue73
                                else R.color.black97
                            )
                        )
                        if (it.installed)
                            tipView.text = it.size
                        else
                            tipView.setText(R.string.ws_not_installed)
                        // descView is cleared for apps that are not installed, so a recycled row
                        // never keeps a version string from an earlier item.
                        descView.text = if (it.installed) "v${it.version}" else ""
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: Error) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Result passed from the background lookup to the UI; its defaults mean not installed,
         * with no version and no size.
         */
        private inner class AppInfo {
            var installed = false
            var version: String? = null
            var size: String? = null
        }
    }

    /**
     * Row for a record whose path no longer exists. It shows the generic icon for the file and a
     * fixed missing-item tip in grey.
     */
    private inner class DefaultViewHolder(itemView: View) :
        RecordViewHolder(itemView) {

        init {
            menuView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: RecordItem) {
            super.bind(position, data)
            iconView.setImageDrawable(FileIcons.getIcon(data.file))
            titleView.text = data.title
            tipView.setText(R.string.ws_attached_item_missing)
            tipView.setTextColor(ResourceUtil.getColor(R.color.black97))
        }
    }

    /**
     * Row for a directory. It shows the folder icon and a file count, which FileUtils.countFiles
     * works out synchronously during bind.
     */
    private inner class FolderViewHolder(itemView: View) :
        RecordViewHolder(itemView) {

        init {
            rightArrowView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: RecordItem) {
            super.bind(position, data)
            iconView.setImageDrawable(DrawableLoader.getDrawable(R.drawable.ic_folder))
            titleView.text = data.title
            tipView.text = String.format(
                ResourceUtil.getString(R.string.comm_filenum_file),
                FileUtils.countFiles(data.file, 0)
            )
        }
    }

    /**
     * Row for audio files, whose icons are loaded with the circle-crop request.
     */
    private inner class MediaViewHolder(itemView: View) :
        RecordViewHolder(itemView) {

        init {
            descView.visibility = View.VISIBLE
            menuView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: RecordItem) {
            super.bind(position, data)
            if (getContext() != null) {
                GlideUtils.loadInto(audioRequest, data.file, iconView, null)
            }
            // For sub type 2, AudioViews fills in the title as well as the description; every
            // other sub type uses the record's own title.
            if (data.subType != 2) {
                titleView.text = data.title
                AudioViews.showAudioInfo(data.file, null, descView)
            } else {
                AudioViews.showAudioInfo(data.file, titleView, descView)
            }
            tipView.text = FileUtils.formatShortSize(File(data.path))
        }
    }

    /**
     * Bound for typeApk rows. It loads the APK icon and lets ApkViews fill descView from the file.
     */
    private inner class AudioViewHolder(itemView: View) :
        RecordViewHolder(itemView) {

        init {
            descView.visibility = View.VISIBLE
            menuView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: RecordItem) {
            super.bind(position, data)
            if (getContext() != null) {
                GlideUtils.loadInto(apkRequest, data.file, iconView, null)
            }
            titleView.text = data.title
            ApkViews.showApkInfo(data.file, descView, null)
            tipView.text = FileUtils.formatShortSize(File(data.path))
        }
    }

    /**
     * Row for any other file. Images use the photo request and videos the video request, and
     * everything else gets a static icon from FileIcons.
     */
    private inner class FileViewHolder(itemView: View) :
        RecordViewHolder(itemView) {

        init {
            menuView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: RecordItem) {
            super.bind(position, data)
            val file = File(data.path)
            if (getContext() != null) {
                if (FileUtils.isImageFile(file)) {
                    GlideUtils.loadInto(photoRequest, file, iconView, null)
                } else if (FileUtils.isVideoFile(file)) {
                    GlideUtils.loadInto(videoRequest, file, iconView, null)
                } else {
                    iconView.setImageDrawable(FileIcons.getIcon(file))
                }
            }
            titleView.text = data.title
            tipView.text = FileUtils.formatShortSize(file)
        }
    }

    /**
     * Row for a record that groups several paths stored as a JSON array in jsonPaths. Their total
     * size is summed on a pool thread.
     */
    private inner class BundleViewHolder(itemView: View) :
        RecordViewHolder(itemView) {
        /**
         * Disposed on each rebind, for the same reason as in AppViewHolder.
         */
        private var disposable: Disposable? = null


        init {
            rightArrowView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: RecordItem) {
            super.bind(position, data)
            val task = Observable.create<BundleInfo> { emitter ->
                val info = BundleInfo()
                info.file = data.file
                var size = 0L
                try {
                    // Only the JSONArray constructor can throw here, since optString does not. If
                    // jsonPaths cannot be parsed, size stays 0; for example, three valid paths of
                    // 1 MB each add up to 3 MB before formatting.
                    val array = JSONArray(data.jsonPaths)
                    for (i in 0 until array.length()) {
                        val path = array.optString(i)
                        // sub type 5 stores package names instead of file paths
                        size += FileUtils.getFileSize(
                            if (data.subType == 5)
                                File(PackageUtils.getInstalledApkPath(path))
                            else
                                File(path)
                        )
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // formatShortSize is given the byte total here, not a File as in the other
                // holders.
                info.size = FileUtils.formatShortSize(size)
                emitter.onNext(info)
                emitter.onComplete()
            }.subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.executor))
                .observeOn(AndroidSchedulers.mainThread())

            disposable?.dispose()
            disposable = task.subscribe {
                if (!ActivityStateChecker.isInvalid(activity)) {
                    try {
                        if (getContext() != null) {
                            // The generic icon for the file is passed as the last argument,
                            // alongside the Glide load of the bundle's file.
                            GlideUtils.loadInto(fileRequest, it.file, iconView, FileIcons.getIcon(it.file))
                        }
                        tipView.text = it.size
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: Error) {
                        e.printStackTrace()
                    }
                }
            }
            // The title is set synchronously, so it shows at once while the size is still being
            // worked out.
            titleView.text = data.title
        }

        /**
         * Carries the result to the main thread; file is lateinit but is always assigned before
         * onNext is called.
         */
        private inner class BundleInfo {
            var size: String? = null
            lateinit var file: File
        }
    }

    /**
     * Row for categories 2 and 3. It shows the record's file as the thumbnail and the number of
     * entries in jsonPaths as an image count.
     */
    private inner class ImageSetViewHolder(itemView: View) :
        RecordViewHolder(itemView) {

        init {
            rightArrowView.visibility = View.VISIBLE
        }

        override fun bind(position: Int, data: RecordItem) {
            super.bind(position, data)
            if (getContext() != null) {
                GlideUtils.loadInto(photoRequest, data.file, iconView, null)
            }
            titleView.text = data.title
            try {
                // The count is the array length, so ["a.jpg","b.jpg"] shows 2 whether or not the
                // files still exist; JSON that cannot be parsed shows 0.
                val array = JSONArray(data.jsonPaths)
                tipView.text = String.format(
                    ResourceUtil.getString(R.string.comm_filenum_image),
                    array.length()
                )
            } catch (e: JSONException) {
                e.printStackTrace()
                tipView.text = String.format(
                    ResourceUtil.getString(R.string.comm_filenum_image),
                    0
                )
            }
        }
    }

    /**
     * Base holder for every row type. It looks up the views of the shared layout, sets the menu
     * and arrow icons, and forwards selection questions to the adapter.
     */
    private open inner class RecordViewHolder(itemView: View) :
        SelectableViewHolder<RecordItem>(itemView) {
        /**
         * Nullable, so that bind can skip the select listener when the layout has no select view.
         */
        private var selectImageView: ImageView? = itemView.findViewById(R.id.imageview_select)
        protected val iconView: ImageView = itemView.findViewById(R.id.imageview_icon)
        protected val titleView: TextView = itemView.findViewById(R.id.textview_title)
        protected val tipView: TextView = itemView.findViewById(R.id.textview_tip)
        protected val descView: TextView = itemView.findViewById(R.id.textview_desc)
        protected val menuView: ImageView = itemView.findViewById(R.id.imageview_menu)
        protected val rightArrowView: ImageView = itemView.findViewById(R.id.imageview_right_arrow)

        /**
         * Both icons are set on every holder, but each one only appears when a subclass's init
         * makes it visible.
         */
        init {
            menuView.setImageDrawable(mMenuDrawable)
            rightArrowView.setImageDrawable(rightArrowDrawable)
        }

        /**
         * Selection state lives in the adapter, so every holder reads the same selection set.
         */
        override fun isSelected(item: RecordItem): Boolean {
            return this@SendRecordAdapter.isSelected(item)
        }

        override fun getSelectImageView(): ImageView? {
            return selectImageView
        }

        override fun isSelectMode(): Boolean {
            return this@SendRecordAdapter.isSelectMode()
        }

        // child codes: 0 select, 1 click, 2 long click, 3 menu
        open fun bind(position: Int, data: RecordItem) {
            // Listeners are set again on every bind because the position and data they capture
            // change as holders are recycled.
            selectImageView?.setOnClickListener {
                itemListener?.onItemChildClick(
                    0,
                    it,
                    position,
                    data
                )
            }
            menuView.setOnClickListener {
                itemListener?.onItemChildClick(
                    3,
                    it,
                    position,
                    data
                )
            }
            itemView.setOnClickListener {
                itemListener?.onItemChildClick(
                    1,
                    it,
                    position,
                    data
                )
            }
            // Returning true consumes the long press, so a normal click is not also delivered.
            itemView.setOnLongClickListener {
                itemListener?.onItemChildClick(
                    2,
                    it,
                    position,
                    data
                )
                true
            }
            // Runs last, after the listeners are set, to update the select indicator for this
            // item.
            bindSelection(data)
        }
    }

    /**
     * Every view type inflates the same layout; rows differ only through the visibility changes in
     * each holder's init and what bind writes.
     */
    private fun inflateView(group: ViewGroup): View {
        return inflateItemView(R.layout.ws_recycler_item_simple, group)
    }
}
