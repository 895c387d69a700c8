/*
 * Lists files at or above a minimum size so they can be cleaned before sending. The threshold is
 * read from SettingPrefs at construction and written back by setMinSize, which then reloads. load
 * queries MediaQuery and sorts the result with BigFileComparator, which orders by type rank, then
 * by size from largest down, then by lowercased name. isPathSupported applies the same threshold
 * to a single path.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.big

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import com.brivanix.kuaiya.web.ui.setting.SettingPrefs
import app.file.scan.MediaQuery
import app.file.util.FileUtils
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

class SendCleanBigViewModel(sendCleanBigVMInfo: SendVMInfo) :
        SendBaseViewModel<SendVMInfo, ArrayList<File>>(sendCleanBigVMInfo) {

    private var minSize = SettingPrefs.getInstance().sendCleanFilterSize

    init {
        refresh()
    }

    /**
     * A new comparator is built on each access, and it reads type ranks through classifyFile on
     * this instance.
     */
    private val sortComparator: Comparator<File> get() = BigFileComparator(this)

    fun setMinSize(minSize: Int) {
        this.minSize = minSize
        SettingPrefs.getInstance().sendCleanFilterSize = this.minSize
        refresh()
    }

    fun getMinSize(): Int {
        return minSize
    }

    override fun load(): ArrayList<File> {
        val res = MediaQuery.listLargeFiles(minSize)
        Collections.sort(res, sortComparator)
        return res
    }

    override fun isPathSupported(path: String): Boolean {
        return File(path).length() >= minSize
    }

    // Rank of the file's type, used when sorting the list
    private fun classifyFile(file: File): Int {
        return when {
            FileUtils.isApkFile(file) -> 6
            FileUtils.isVideoFile(file) -> 5
            FileUtils.isArchiveFile(file) -> 4
            FileUtils.isImageFile(file) -> 3
            FileUtils.isAudioFile(file) -> 1
            FileUtils.isDocumentFile(file) -> 0
            else -> 2
        }
    }

    /**
     * Lower ranks come first, so documents (0) precede audio (1) and APKs (6) come last; within a
     * rank larger files come first, for example a 900 MB video before a 300 MB video, and files of
     * equal size fall back to name order.
     */
    private class BigFileComparator(private val viewModel: SendCleanBigViewModel) : Comparator<File> {

        override fun compare(lhs: File, rhs: File): Int {
            val lhsType = viewModel.classifyFile(lhs)
            val rhsType = viewModel.classifyFile(rhs)
            if (lhsType < rhsType) {
                return -1
            } else if (lhsType > rhsType) {
                return 1
            }
            if (lhs.length() < rhs.length()) {
                return 1
            } else if (lhs.length() > rhs.length()) {
                return -1
            }
            return lhs.name.toLowerCase(Locale.getDefault()).compareTo(rhs.name.toLowerCase(Locale.getDefault()))
        }
    }
}
