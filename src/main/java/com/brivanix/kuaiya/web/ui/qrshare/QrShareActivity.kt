/*
 * Hosts a QrShareFragment and passes it the files to share through the static
 * QrShareState.mShareFile, not through intent extras. The companion methods turn a File, a path,
 * or a list of either into a QrShareFile. startWithQrShareFile then calls
 * OpenGpsHelper.checkAndOpenGps, and in its callback stores that QrShareFile and starts this
 * activity. Since the share lives in a static field, the activity writes it to its saved state and
 * puts it back before the base onCreate runs.
 */
package com.brivanix.kuaiya.web.ui.qrshare

import android.content.Intent
import android.os.Bundle
import com.brivanix.kuaiya.web.application.OpenGpsHelper
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareFile
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareState
import java.io.File

class QrShareActivity : FragmentWrapperActivity() {
    /**
     * Bundle key for the saved share.
     */
    private val fileKey = "qrshare_file"

    override fun createFragment(): BaseFragment {
        return QrShareFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restoring comes before super.onCreate, so the share is in place before the base class's
        // creation code runs.
        if (savedInstanceState != null) {
            val serializable = savedInstanceState.getSerializable(fileKey)
            if (serializable != null)
                QrShareState.mShareFile = serializable as QrShareFile
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The value may be null, in which case a restore finds nothing and leaves the static field
        // as it is.
        outState.putSerializable(fileKey, QrShareState.mShareFile)
        super.onSaveInstanceState(outState)
    }

    override fun getFragmentTag(): String {
        return "QrShareFragment"
    }

    companion object {
        fun startWithFile(activity: BaseActivity, file: File?) {
            // A null file starts nothing.
            file?.let {
                startWithPath(activity, it.absolutePath)
            }
        }

        fun startWithPaths(activity: BaseActivity, pathList: ArrayList<String>) {
            val qrShareFile = QrShareFile()
            qrShareFile.mPathList = pathList
            startWithQrShareFile(activity, qrShareFile)
        }

        fun startWithPath(activity: BaseActivity, sharePath: String?) {
            sharePath?.let {
                val qrShareFile = QrShareFile()
                qrShareFile.mPath = it
                startWithQrShareFile(activity, qrShareFile)
            }
        }

        fun startWithFiles(activity: BaseActivity, fileList: ArrayList<File>) {
            // One file goes through mPath; any other count, even zero, goes through mPathList.
            if (fileList.size == 1) {
                startWithFile(activity, fileList[0])
            } else {
                val shareStringList = arrayListOf<String>()
                fileList.forEach {
                    shareStringList.add(it.absolutePath)
                }
                startWithPaths(activity, shareStringList)
            }
        }

        fun startWithQrShareFile(activity: BaseActivity, qrShareFile: QrShareFile) {
            // The share is stored and the activity started only inside this callback. The network
            // check result is passed along to the helper.
            OpenGpsHelper.checkAndOpenGps(activity, QrShareViewModel.isNetworkAvailable(activity)) {
                QrShareState.mShareFile = qrShareFile
                val starter = Intent(activity, QrShareActivity::class.java)
                // Fades in (animation type 12).
                activity.startActivityWithAnim(starter, 12)
            }
        }
    }
}
