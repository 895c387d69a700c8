/*
 * Turns files that other apps share through send intents into a list of File objects held in the
 * view model's live data. handleIntent chooses the single or multiple branch by action and logs a
 * stats event. Both branches pass a list of Uris to postSharedFiles, which resolves each Uri to a
 * path, drops those without one, stores the result and calls refresh. load returns the stored
 * list, or an empty one.
 */
package com.brivanix.kuaiya.web.ui.link.shareSend

import android.content.Intent
import android.net.Uri
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import lib.common.support.module.feature.stats.EventTracker
import app.file.util.FileUtils
import java.io.File

/**
 * 处理“分享”按钮携带过来的文件
 */
class ShareSendViewModel(baseVMInfo: ViewModelInfo)
    : BaseViewModel<ViewModelInfo, ArrayList<File>>(baseVMInfo) {

    init {
        // Runs refresh at construction, before any shared intent has been handled.
        refresh()
    }

    override fun load(): ArrayList<File> {
        return mLiveData.value ?: ArrayList()
    }

    private fun handleMultipleShare(intent: Intent) {
        var arr: ArrayList<Uri>? = null

        try {
            // Any exception or error while reading the extra leaves arr null, which
            // postSharedFiles turns into an empty list.
            arr = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }

        postSharedFiles(arr)
    }

    private fun handleSingleShare(intent: Intent) {
        val arr: ArrayList<Uri> = ArrayList(1)
        try {
            val uri: Uri? = intent.getParcelableExtra(Intent.EXTRA_STREAM)
            // If the extra is missing, uri!! throws, the catch logs it, and an empty list is
            // posted.
            arr.add(uri!!)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }

        postSharedFiles(arr)
    }

    fun handleIntent(intent: Intent?) {
        // An intent without an action is ignored entirely: nothing is posted and refresh is not
        // called.
        if (intent == null || intent.action == null) {
            return
        }

        when (intent.action) {
            Intent.ACTION_SEND -> {
                handleSingleShare(intent)

                // 打点统计——其他应用分享--单个
                EventTracker.onEvent("uploadrecord_other_app_share_single")
            }
            Intent.ACTION_SEND_MULTIPLE -> {
                handleMultipleShare(intent)

                // 打点统计——其他应用分享--多个
                EventTracker.onEvent("uploadrecord_other_app_share_multi")
            }
            else -> {
                // None
            }
        }
    }

    /**
     * For Uris a and b where b resolves to no path, the stored list holds only a File for a's
     * path; if mLiveData is null, nothing is stored but refresh still runs.
     */
    private fun postSharedFiles(arr: ArrayList<Uri>?) {
        val liveData = mLiveData
        if (liveData != null) {
            val actualVal: ArrayList<File> = ArrayList()
            if (arr != null) {
                for (arrItem: Uri in arr) {
                    val path: String? = FileUtils.getPathFromUri(arrItem)
                    if (!path.isNullOrEmpty()) {
                        actualVal.add(File(path))
                    }
                }
            }

            // Replaces any earlier list instead of appending to it.
            liveData.value = actualVal
        }
        refresh()
    }
}
