/*
 * Turns an incoming share intent into a list of local files held in this view model's LiveData.
 * handleShareIntent routes by action to a single or multiple URI reader, and both hand their URIs
 * to publishFiles. publishFiles resolves the paths, stores the list and calls refresh().
 * computeValue returns that stored list, or an empty one.
 */
package com.brivanix.kuaiya.web.ui.link.shareSend

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import common.lib.base.core.util.file.FileUtils
import common.lib.base.core.app.report.EventTracker
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import com.brivanix.kuaiya.ws.component.arfc.ViewModelInfo
import java.io.File

class FileListViewModel(baseVMInfo: ViewModelInfo) : BaseViewModel<ViewModelInfo, ArrayList<File>>(baseVMInfo) {
    init {
        refresh()
    }

    private fun handleSingleShare(intent: Intent) {
        val files = ArrayList<Uri>(1)
        try{
            // A missing extra, or one that is not a Uri, makes this cast throw; the catch leaves
            // the list empty, so an empty result is still published.
            val uri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri
            files.add(uri)
        }catch (e: Exception){
            e.printStackTrace()
        }catch (e: Error){
            e.printStackTrace()
        }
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

    fun handleShareIntent(intent: Intent?) {
        if(intent == null || intent.action == null){
            return
        }
        // Actions other than these two are ignored and not tracked.
        when(intent.action){
            Intent.ACTION_SEND -> {
                handleSingleShare(intent)
                EventTracker.track("uploadrecord_other_app_share_single")
            }
            Intent.ACTION_SEND_MULTIPLE -> {
                handleMultipleShare(intent)
                EventTracker.track("uploadrecord_other_app_share_multi")
            }
        }
    }

    private fun publishFiles(files: ArrayList<Uri>?) {
        mutableLiveData()?.value = with(ArrayList<File>()) {
            if(files != null){
                for(uri in files){
                    val path = FileUtils.getPath(uri)
                    // URIs without a resolvable path are skipped, so three shared URIs with one
                    // unresolvable give two files; a null list gives an empty one.
                    if(path == null || path.isEmpty()){
                        continue
                    }
                    add(File(path))
                }
            }
            this
        }

        refresh()
    }

    override fun computeValue(): ArrayList<File>? {
        return mutableLiveData()?.value ?: ArrayList()
    }

}
