/*
 * Collects the image files chosen for a GIF into a list held in the view model's live data. Files
 * arrive from share intents through handleIntent, or from callers through addPath and addPaths.
 * Each route filters its own input and then hands the result to addFiles, which creates the list
 * on first use, drops duplicates and calls refresh once. load returns that same list, or a new
 * empty one, and removeFile and clearFiles edit the list in place before refreshing.
 */
package com.brivanix.kuaiya.web.ui.gif.createGif

import android.content.Intent
import android.net.Uri
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import app.file.util.FileUtils
import com.brivanix.kuaiya.ws.base.toast.ToastHelper
import com.brivanix.kuaiya.ws.base.uri.UriUtils
import java.io.File

class CreateGifViewModel(baseVMInfo: ViewModelInfo) :
    BaseViewModel<ViewModelInfo, ArrayList<File>>(baseVMInfo) {

    init {
        refresh()
    }

    /**
     * Set only by handleIntent, and only for the two send actions; callers read it through
     * isFromShare.
     */
    private var fromShare: Boolean = false

    /**
     * 初始化分享的数据
     */
    private fun handleSingleShare(intent: Intent) {
        val uri: Uri? = intent.getParcelableExtra(Intent.EXTRA_STREAM)
        // A missing stream extra ends the method here; a path that passes isValidImageFile still
        // goes through addPath's own existence and name checks.
        val path = UriUtils.getPath(uri ?: return)
        if (isValidImageFile(path)) {
            addPath(path)
        }
    }

    /**
     * An empty path, a missing file or a non-image all give false, so shared items that fail are
     * dropped without a message.
     */
    private fun isValidImageFile(path: String): Boolean {
        if (path.isNotEmpty()) {
            val file = File(path)
            return file.exists() && FileUtils.isImageFile(file)
        }
        return false
    }

    fun handleIntent(intent: Intent?) {
        val action = intent?.action
        // A null action is not rejected here, but it matches neither branch below, so it is
        // ignored as well.
        if (intent == null || action?.isEmpty() == true) {
            return
        }
        when (action) {
            Intent.ACTION_SEND_MULTIPLE -> {
                fromShare = true
                handleMultipleShare(intent)
            }
            Intent.ACTION_SEND -> {
                fromShare = true
                handleSingleShare(intent)
            }

        }
    }

    fun clearFiles() {
        liveData?.value?.clear()
        refresh()
    }

    fun isFromShare(): Boolean {
        return fromShare
    }

    /**
     * 初始化分享的数据
     */
    private fun handleMultipleShare(intent: Intent) {
        val uris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
        val fileArrayList = ArrayList<File>()
        // Each URI is resolved to a path and filtered; for example, three shared URIs of which one
        // is not an image add two files.
        for (uri in uris ?: return) {
            val path = UriUtils.getPath(uri)
            if (isValidImageFile(path)) {
                fileArrayList.add(File(path))
            }
        }
        // If no URI passes, a toast with a fixed resource id is shown and the list is left
        // unchanged.
        if (fileArrayList.size > 0) {
            addFiles(fileArrayList)
        } else {
            ToastHelper.show(2131558736)
        }

    }

    private fun addFile(file: File) {
        val files = ArrayList<File>()
        files.add(file)
        addFiles(files)
    }

    private fun addFiles(files: ArrayList<File>) {
        for (file in files) {
            if (mLiveData.value == null) {
                mLiveData.value = ArrayList()
            }
            // Skips files already listed, using File equality, so sharing the same image twice
            // keeps one entry.
            if (mLiveData.value?.contains(file) == false)
                mLiveData.value?.add(file)
        }
        // Refreshes once per batch rather than once per file.
        refresh()
    }

    fun addPath(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }
        val file = File(path)
        if (!file.exists()) {
            ToastHelper.show(R.string.not_found)
        } else if (!FileUtils.isImageName(file.name)) {
            ToastHelper.show(2131558735)
        } else {
            addFile(File(path))
        }
    }

    fun addPaths(paths: ArrayList<String>?) {
        if (paths.isNullOrEmpty()) {
            return
        }
        val files =
            ArrayList<File>()
        // Only existence is checked here, so unlike addPath a path is not tested for being an
        // image.
        for (path in paths) {
            val file = File(path)
            if (file.exists()) {
                files.add(file)
            }
        }
        addFiles(files)
    }

    override fun load(): ArrayList<File> {
        // Returns the live list object itself when there is one, so in-place edits are what load
        // reports.
        return mLiveData.value ?: ArrayList()
    }

    fun removeFile(file: File) {
        liveData?.value?.remove(file)
        refresh()
    }


}
