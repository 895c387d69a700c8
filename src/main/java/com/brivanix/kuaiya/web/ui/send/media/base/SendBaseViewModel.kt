package com.brivanix.kuaiya.web.ui.send.media.base

import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import lib.ws.core.base.common.file.observer.event.FileEvents
import android.os.Environment
import app.file.util.FileUtils
import java.io.File
import java.util.ArrayList
import java.util.Locale

abstract class SendBaseViewModel<I : SendVMInfo, T>(sendVMInfo: I) : BaseViewModel<I, T>(sendVMInfo) {
    /**
     * Set when the next load should reuse the current live data instead of reading the source
     * again.
     */
    protected var hasData = false

    init {
        // A change of a file this list shows reloads it.
        helper.register(FileEvents.getInstance(), object : FileEvents.FileListener {
            override fun onChanged(path: String?, isDir: Boolean) {
                if (path != null && isPathSupported(path)) {
                    refresh()
                }
            }
        })
    }

    /**
     * The folder this list watches: setting it starts watching there (and in the folders inside
     * it), and a change reloads the list.
     */
    protected var path: String = ""
        set(value) {
            field = value
            startScan(value)
        }

    /**
     * The root of the phone's storage, watched by the lists that gather files from all of it.
     */
    protected val defaultPath: String
        get() = Environment.getExternalStorageDirectory().absolutePath

    /**
     * The sort a list opens with, the one the pages reset to: by time.
     */
    protected val defaultSortType: Int
        get() = 1

    /**
     * Defaults to false, so a subclass supports no path unless it overrides this.
     */
    protected open fun isPathSupported(path: String): Boolean {
        return false
    }

    // Maps the view's sort type to the sort order used by FileUtils; unknown types fall back to 1
    protected fun getFileSort(): Int {
        return when (mVMInfo.sortType) {
            0 -> 0
            1 -> 1
            2 -> 2
            else -> 1
        }
    }

    protected fun filterFiles(fileList: ArrayList<File>): ArrayList<File> {
        // An empty key returns the same list instance, not a copy.
        if (mVMInfo.searchKey.isEmpty()) return fileList
        val filterList = ArrayList<File>()
        val filterKey = mVMInfo.searchKey.toLowerCase(Locale.getDefault())
        fileList.forEach {
            if (it.name.toLowerCase(Locale.getDefault()).contains(filterKey)) {
                filterList.add(it)
            }
        }
        return filterList
    }

    protected fun sortFileList(fileList: ArrayList<File>): ArrayList<File> {
        return FileUtils.sortFiles(fileList, getFileSort())
    }

    /**
     * A null pathList gives an empty list. Paths whose files no longer exist are dropped.
     */
    protected val existingFiles: ArrayList<File>
        get() {
            val files = ArrayList<File>()
            mVMInfo.pathList?.forEach {
                val file = File(it)
                if (file.exists()) {
                    files.add(file)
                }
            }
            return files
        }

    fun setSearchKey(searchKey: String) {
        mVMInfo.searchKey = searchKey
        // Any search change reloads at once.
        refresh()
    }

    fun setSortType(sortType: Int) {
        mVMInfo.sortType = sortType
        // A resort only reorders what is already shown, so an existing value is kept for reuse by
        // load.
        hasData = liveData.value != null
        refresh()
    }
}
