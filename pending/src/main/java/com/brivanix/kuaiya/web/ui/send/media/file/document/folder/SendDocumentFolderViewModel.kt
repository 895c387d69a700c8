package com.brivanix.kuaiya.web.ui.send.media.file.document.folder

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import lib.ws.base.core.util.file.FileUtils
import lib.ws.base.core.util.res.ResourcesUtil
import lib.ws.base.core.logic.stat.EventTracker

internal class SendDocumentFolderViewModel(vmInfo: SendVMInfo) :
    SendBaseViewModel<SendVMInfo, Boolean>(
        vmInfo
    ) {
    init {
        refresh()
    }

    /**
     * Constant result; this screen's value holds no file list.
     */
    override fun loadFiles(): Boolean? {
        return true
    }

    override fun isPathSupported(path: String): Boolean {
        return FileUtils.isDocumentFile(path)
    }

    companion object {
        /**
         * Six folder types, numbered 0 to 5 in the mappings below.
         */
        val typeCount: Int
            get() = 6

        /**
         * Identity mapping for 0 to 5; any other value, including negative ones, falls back to 0.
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

        fun getFolderName(folderType: Int): String {
            return ResourcesUtil.getString(getFolderNameResId(folderType))
        }

        // string resource ids of the folder names
        private fun getFolderNameResId(folderType: Int): Int {
            // Unknown folder types fall back to the name of type 0.
            when (folderType) {
                0 -> return 2131493003
                1 -> return 2131493005
                2 -> return 2131493007
                3 -> return 2131493004
                4 -> return 2131493006
                5 -> return 2131493066
            }
            return 2131493003
        }

        private fun getFolderTypeKey(folderType: Int): String {
            // Type 5 and every unknown type share the key "other", so their views are counted
            // together.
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

        fun reportFolderView(folderType: Int) {
            EventTracker.track("upload_document_see_folder_type", getFolderTypeKey(folderType))
        }
    }
}
