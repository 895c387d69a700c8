package com.brivanix.kuaiya.web.ui.link.shareSend

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import app.file.util.FileUtils
import lib.common.support.module.feature.stats.EventTracker
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import java.io.File

class FileListViewModel(baseVMInfo: ViewModelInfo) : BaseViewModel<ViewModelInfo, ArrayList<File>>(baseVMInfo) {
    init {
        refresh()
    }

    /**
     * A missing EXTRA_STREAM or a non-Uri Parcelable makes the cast throw; it is caught, so an
     * empty list is still published.
     */
    private fun handleSingleShare(intent: Intent) {
        val files = ArrayList<Uri>(1)
        try{
            val uri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri
            files.add(uri)
        }catch (e: Exception){
            e.printStackTrace()
        }catch (e: Error){
            e.printStackTrace()
        }
        // Publishing even when empty replaces any files shown from an earlier share.
        publishFiles(files)
    }

    private fun handleMultipleShare(intent: Intent) {
        var uris: ArrayList<Uri>? = null
        try{
            uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
        }catch (e: Exception){
            e.printStackTrace()
            uris = null
        }catch (e: Error){
            e.printStackTrace()
            uris = null
        }
        publishFiles(uris)
    }

    /**
     * Actions other than ACTION_SEND and ACTION_SEND_MULTIPLE are ignored. The event is tracked
     * even when no file resolves.
     */
    fun handleShareIntent(intent: Intent?) {
        if(intent == null || intent.action == null){
            return
        }
        when(intent.action){
            Intent.ACTION_SEND -> {
                handleSingleShare(intent)
                EventTracker.onEvent("uploadrecord_other_app_share_single")
            }
            Intent.ACTION_SEND_MULTIPLE -> {
                handleMultipleShare(intent)
                EventTracker.onEvent("uploadrecord_other_app_share_multi")
            }
        }
    }

    /**
     * A null list, and Uris whose path resolves to null or empty, are skipped, so the published
     * list holds only files with a path.
     */
    private fun publishFiles(files: ArrayList<Uri>?) {
        mLiveData.value = with(ArrayList<File>()) {
            if(files != null){
                for(uri in files){
                    val path = FileUtils.getPathFromUri(uri)
                    if(path == null || path.isEmpty()){
                        continue
                    }
                    add(File(path))
                }
            }
            this
        }

        // refresh() recomputes from the value set above, since load reads it back.
        refresh()
    }

    override fun load(): ArrayList<File> {
        // Never returns null: an empty list stands in until files are published.
        return mLiveData.value ?: ArrayList()
    }

}
