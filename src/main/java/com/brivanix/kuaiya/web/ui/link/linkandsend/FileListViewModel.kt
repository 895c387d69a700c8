/*
 * Turns content shared from other apps through send intents into the view model's list of File
 * objects. handleIntent dispatches on the action, each handler gathers the stream Uris, and
 * setFiles resolves them to paths, stores the list in mLiveData and calls refresh. load then hands
 * back whatever that LiveData holds.
 */
package com.brivanix.kuaiya.web.ui.link.linkandsend

import android.content.Intent
import android.net.Uri
import app.file.util.FileUtils
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import lib.common.support.module.feature.stats.EventTracker
import java.io.File

class FileListViewModel(baseVMInfo: ViewModelInfo) : BaseViewModel<ViewModelInfo, ArrayList<File>>(baseVMInfo) {
    init {
        refresh()
    }

    override fun load(): ArrayList<File> {
        return getFiles()
    }


    fun handleIntent(intent: Intent?) {
        // A null intent or action is ignored, and actions other than the two send actions match no
        // branch, so nothing changes.
        intent ?: return
        intent.action ?: return
        when (intent.action) {
            Intent.ACTION_SEND -> {
                handleSendIntent(intent)
                // The event is logged after the handler even when no Uri could be read.
                EventTracker.onEvent("uploadrecord_other_app_share_single")
            }
            Intent.ACTION_SEND_MULTIPLE -> {
                handleSendMultipleIntent(intent)
                EventTracker.onEvent("uploadrecord_other_app_share_multi")
            }
        }
    }

    private fun handleSendIntent(intent: Intent) {
        var uris = ArrayList<Uri>(1)
        // If the extra is missing or not a Uri, the exception is caught and an empty list still
        // goes to setFiles.
        try {
            var uri: Uri = intent.getParcelableExtra(Intent.EXTRA_STREAM)
            uris.add(uri)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
        setFiles(uris)
    }

    private fun handleSendMultipleIntent(intent: Intent) {
        var uris: ArrayList<Uri>? = null
        try {
            uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
        setFiles(uris)
    }

    private fun setFiles(uris: ArrayList<Uri>?) {
        val files = mLiveData
        // Without a LiveData nothing is stored, but refresh is still called.
        if (files != null) {
            val list = ArrayList<File>()
            uris?.forEach {
                val path = FileUtils.getPathFromUri(it)
                // Uris that FileUtils resolves to an empty path are dropped, so two shared items
                // with one unresolvable give a list of one.
                if (path.isNotEmpty()) {
                    list.add(File(path))
                }
            }
            files.value = list;
        }
        refresh()
    }

    protected fun getFiles(): ArrayList<File> {
        val files = mLiveData
        // Returns the list object held in the LiveData itself, or a new empty list when there is
        // none yet.
        if (files != null && files.value != null) {
            return files.value!!
        }
        return ArrayList()
    }
}
