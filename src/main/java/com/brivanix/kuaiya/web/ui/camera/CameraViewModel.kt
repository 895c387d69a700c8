/*
 * Keeps the sorted list of files under the storage manager's remote path and routes the screen's
 * actions on those files to helper classes. The actions are QR sharing, sending, Bluetooth,
 * clipboard sharing, deleting, GIF creation and the detail view. Every successful action logs an
 * EventTracker event. Deletes first ask for confirmation in a MessageDialog. They then delete on
 * the IO dispatcher and run the caller's callback back on the main thread. The send methods return
 * false when SendFileManager blocks sending, so the caller can tell whether anything was queued.
 */
package com.brivanix.kuaiya.web.ui.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.gif.GifActivity
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager
import com.brivanix.kuaiya.web.ui.send.SendFileChangeReport
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerateListener
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerator
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialog
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedLauncher
import app.file.detail.FileDetails
import app.feature.storage.StoragePathManager
import lib.common.support.module.feature.stats.EventTracker
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender
import app.file.util.FileUtils
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils
import com.brivanix.kuaiya.ws.base.toast.ToastHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @Description: 相机的ViewModel
 */
class CameraViewModel(baseVMInfo: ViewModelInfo) :
    BaseViewModel<ViewModelInfo, ArrayList<File>>(baseVMInfo) {

    /**
     * Set once in init and never changed, so the scan and every later load use the same directory.
     */
    private val rootPath: String

    init {
        val storagePathManager = StoragePathManager.getInstance()
        rootPath = storagePathManager.remotePath
        // rootPath is assigned before these calls because load, which the refresh is expected to
        // use, reads it.
        startScan(rootPath)
        refresh()
    }

    override fun load(): ArrayList<File> = FileUtils.listFilesSorted(rootPath, 1, 1)

    fun shareQr(activity: BaseActivity, data: File) {
        QrShareActivity.startWithFile(activity, data)
        EventTracker.onEvent("camera_qr_share")
    }

    /**
     * 传输文件
     *
     * @return true: 传输文件，false: 正在传输其他文件
     */
    fun sendFile(activity: BaseActivity, data: File): Boolean {
        // Returns false without queuing anything while no browser is linked, so the caller can
        // react.
        return if (SendFileManager.isSendBlocked(activity)) {
            // When sending is blocked nothing is queued and no event is logged.
            false
        } else {
            SendFileManager.getInstance().sendFile(data, 1)
            EventTracker.onEvent("camera_send")
            true
        }
    }

    fun shareMultiQr(activity: BaseActivity, dataList: ArrayList<File>) {
        QrShareActivity.startWithFiles(activity, dataList)
        EventTracker.onEvent("camera_multi_qr_share")
    }

    /**
     * 传输多个文件
     *
     * @return true: 传输文件，false: 正在传输其他文件
     */
    fun sendMultiFiles(activity: BaseActivity, dataList: ArrayList<File>): Boolean {
        // Uses the same gate as sendFile. A blocked send drops the whole list, with no partial
        // sends.
        return if (SendFileManager.isSendBlocked(activity)) {
            false
        } else {
            SendFileManager.getInstance().sendFiles(dataList, 1)
            EventTracker.onEvent("camera_multi_send")
            true
        }
    }

    fun shareBluetooth(context: Context, data: File) {
        BluetoothSender.sendFile(context, data)
        EventTracker.onEvent("camera_bluetooth_send")
    }

    fun shareMultiBluetooth(context: Context, dataList: ArrayList<File>) {
        BluetoothSender.sendFiles(context, dataList)
        EventTracker.onEvent("camera_multi_bluetooth_send")
    }

    fun delete(activity: BaseActivity, dataList: ArrayList<File>, deleteFinish: () -> Unit) {
        MessageDialog.Builder(activity).apply {
            setTitle(R.string.web_ui_dialog_title_warn)
            // The message is a format string that receives the file type name in the String.format
            // call below.
            val message = ResourceUtil.getString(2131558683)
            val fileTypeName = ResourceUtil.getString(R.string.web_ui_file_type_name)
            setMessage(String.format(message, fileTypeName))
            setLeftButton(R.string.web_ui_action_cancel, null)
            setRightButton(R.string.web_ui_action_delete, DialogButtonStyle.RED) {
                // The progress dialog is shown on the main thread. The suspend in withContext
                // keeps deleteFinish, the event and the dismissal from running until every file is
                // deleted.
                GlobalScope.launch(Dispatchers.Main) {
                    activity.showProgressDialog(R.string.web_ui_common_loading, true)
                    withContext(Dispatchers.IO) {
                        // Iterates over a snapshot, so the loop is unaffected if the caller's list
                        // changes while the IO work runs.
                        val copyList = ArrayList(dataList)
                        copyList.forEach {
                            FileUtils.deleteFile(it, true)
                        }
                        // The change is reported once, after all files are deleted, rather than
                        // once per file.
                        SendFileChangeReport.notifyFileChanged()
                    }
                    deleteFinish()
                    EventTracker.onEvent("webphoto_multidelete")
                    activity.dismissProgressDialog()
                }
            }
        }.showDialog()
    }

    fun createGif(activity: BaseActivity, dataList: ArrayList<File>, createFinish: () -> Unit) {
        // A GIF needs at least two frames. A list of 0 or 1 files only shows a toast, while 2 or
        // more files open the speed dialog.
        if (dataList.size <= 1) {
            ToastHelper.show(R.string.web_ui_at_least_img_count)
            return
        }
        val speedListener = object : GifSpeedDialog.SpeedListener {
            override fun onSpeedSelected(speed: Int) {
                // The output path is resolved only after a speed is picked, so cancelling the
                // dialog never touches GIF storage.
                val outputPath = StoragePathManager.getInstance().getGifPath()
                GifGenerator.generate(activity, dataList, speed, outputPath, object :
                    GifGenerateListener {
                    override fun onSuccess() {
                        // The caller is notified before GifActivity opens, which fades in (12).
                        createFinish()
                        val intent = Intent(activity, GifActivity::class.java)
                        activity.startActivityWithAnim(intent, 12)
                        EventTracker.onEvent("webphoto_multigenerategif")
                    }

                    // On failure createFinish is not called and no activity is started, so the
                    // caller's state stays as it was.
                    override fun onFailure() {
                    }
                })
            }
        }
        // Generation does not start here. It runs only from the listener once GifSpeedDialog
        // reports a speed.
        GifSpeedLauncher.show(activity, dataList, speedListener)
    }

    fun shareWebPhoto(data: File) {
        ClipboardUtils.share(1, data)
        EventTracker.onEvent("webphoto_share")
    }

    /**
     * This single-file overload follows the same confirm, delete on IO, then callback flow. It
     * needs no snapshot because it deletes only one file.
     */
    fun delete(activity: BaseActivity, data: File, deleteFinish: () -> Unit) {
        MessageDialog.Builder(activity).apply {
            setTitle(R.string.web_ui_dialog_title_warn)
            val message = ResourceUtil.getString(2131558681)
            val fileTypeName = ResourceUtil.getString(R.string.web_ui_file_type_name)
            setMessage(String.format(message, fileTypeName))
            setLeftButton(R.string.web_ui_action_cancel, null)
            setRightButton(R.string.web_ui_action_delete, DialogButtonStyle.RED) {
                GlobalScope.launch(Dispatchers.Main) {
                    activity.showProgressDialog(R.string.web_ui_common_loading, true)
                    withContext(Dispatchers.IO) {
                        FileUtils.deleteFile(data, true)
                        SendFileChangeReport.notifyFileChanged()
                    }
                    deleteFinish()
                    EventTracker.onEvent("webphoto_delete")
                    activity.dismissProgressDialog()
                }
            }
        }.showDialog()
    }

    fun openDetail(activity: Activity, data: File) {
        FileDetails.showFileDetail(activity, data)
        EventTracker.onEvent("webphoto_detail")
    }

}
