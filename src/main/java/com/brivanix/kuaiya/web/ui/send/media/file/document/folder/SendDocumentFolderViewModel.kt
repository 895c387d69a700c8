/*
 * Backs the document folder screen, which has no file list of its own: load() always returns true.
 * isPathSupported accepts document paths. The companion object holds the fixed folder-type table,
 * with indices 0 to 5. Each index maps to a document type, a display-name string and a stats key,
 * and reportFolderView sends that key to EventTracker.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.document.folder

import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import app.file.util.FileUtils
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import lib.common.support.module.feature.stats.EventTracker

internal class SendDocumentFolderViewModel(vmInfo: SendVMInfo) :
    SendBaseViewModel<SendVMInfo, Boolean>(
        vmInfo
    ) {
    init {
        refresh()
    }

    override fun load(): Boolean {
        return true
    }

    override fun isPathSupported(path: String): Boolean {
        return FileUtils.isDocumentPath(path)
    }

    companion object {
        val typeCount: Int
            get() = 6

        /**
         * Indices 0 to 5 map to themselves, and any other value falls back to 0. For example, 3
         * gives 3 and 7 gives 0.
         */
        fun toDocumentType(folderType: Int): Int {
            when (folderType) {
                0 -> return 0
                1 -> return 1
                2 -> return 2
                3 -> return 3
                4 -> return 4
                5 -> return 5
            }
            return 0
        }

        /**
         * An out-of-range type resolves to the send_doc_doc string, because getFolderNameResId
         * falls back to it.
         */
        fun getFolderName(folderType: Int): String {
            return ResourceUtil.getString(getFolderNameResId(folderType))
        }

        // string resource ids of the folder names
        private fun getFolderNameResId(folderType: Int): Int {
            when (folderType) {
                0 -> return R.string.send_doc_doc
                1 -> return R.string.send_doc_ppt
                2 -> return R.string.send_doc_xls
                3 -> return R.string.send_doc_pdf
                4 -> return R.string.send_doc_txt
                5 -> return R.string.send_doc_other_document
            }
            return R.string.send_doc_doc
        }

        /**
         * Only 0 to 4 get their own key, so type 5 and any unknown value both report "other". Type
         * 5 has its own display name but shares this key with invalid input.
         */
        private fun getFolderTypeKey(folderType: Int): String {
            var key = "other"
            when (folderType) {
                0 -> key = "doc"
                1 -> key = "ppt"
                2 -> key = "xls"
                3 -> key = "pdf"
                4 -> key = "txt"
            }
            return key
        }

        /**
         * Logs the event once per call, with the folder's key as its value.
         */
        fun reportFolderView(folderType: Int) {
            EventTracker.onEvent("upload_document_see_folder_type", getFolderTypeKey(folderType))
        }
    }
}
