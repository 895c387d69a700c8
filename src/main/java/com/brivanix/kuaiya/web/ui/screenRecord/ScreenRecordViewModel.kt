/*
 * Backs the screen-record screen. It lists the recordings folder, starts recording through an
 * overlay control view, and routes each share, send, open and detail action to its helper while
 * logging a tracking event. Construction calls startScan on the recordings path and then refresh.
 * load leaves out the file currently being recorded. Recording is driven by ControlViewManager,
 * whose listener is set just before the control view is shown.
 */
package com.brivanix.kuaiya.web.ui.screenRecord

import android.app.Activity
import android.content.Context
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlView
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewListener
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import app.file.detail.FileDetails
import app.feature.storage.StoragePathManager
import lib.common.support.module.feature.stats.EventTracker
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender
import app.file.util.FileUtils
import app.base.text.StringResHelper
import java.io.File

class ScreenRecordViewModel(vmInfo: ViewModelInfo) : BaseViewModel<ViewModelInfo, ArrayList<File>>(vmInfo) {
    init {
        startScan(StoragePathManager.getInstance().getScreenRecordPath())
        refresh()
    }

    /**
     * The start event is logged once per call, whatever the permission result.
     */
    fun startRecordWithPermission(activity: BaseActivity, controlViewListener: ControlViewListener) {
        // Recording starts whether the overlay permission is granted or not
        activity.requestPermission("android.permission.SYSTEM_ALERT_WINDOW", StringResHelper.getString(R.string.permission_screen_record), object : PermissionCallback {
            override fun onGranted(vararg permission: String?) {
                startRecording(activity, controlViewListener);
            }

            override fun onDenied(vararg permission: String?) {
                startRecording(activity, controlViewListener);
            }
        })
        EventTracker.onEvent("sreenrecord_start")
    }

    /**
     * The listener is set before show so the control view reports to the current caller.
     */
    private fun startRecording(activity: BaseActivity, listener: ControlViewListener) {
        ControlViewManager.setListener(listener)
        ControlViewManager.show()
    }

    /**
     * Removal uses File equality, which compares paths, so the recording path must match the form
     * of the listed paths. An empty path skips the removal.
     */
    override fun load(): ArrayList<File> {
        var dataList = FileUtils.listFilesSorted(StoragePathManager.getInstance().getScreenRecordPath(), 3, 1);
        // Leave out the file that is still being recorded
        val recordFilePath = ControlView.getRecordingPath()
        if (recordFilePath.isNotEmpty()) {
            dataList.remove(File(recordFilePath));
        }
        return dataList;
    }

    /**
     * The list actions act on the chosen files and log edit events. The single-file actions
     * further down log menu events.
     */
    fun shareFilesViaQrCode(activity: BaseActivity, dataList: ArrayList<File>) {
        QrShareActivity.startWithFiles(activity, dataList)
        EventTracker.onEvent("sreenrecord_edit_qrshare")
    }

    fun shareFilesViaBluetooth(context: Context, dataList: ArrayList<File>) {
        BluetoothSender.sendFiles(context, dataList)
        EventTracker.onEvent("sreenrecord_edit_bluetooth_send")
    }

    fun shareFile(data: File) {
        ClipboardUtils.share(3, data)
        EventTracker.onEvent("sreenrecord_menu_share")
    }

    /**
     * When SendFileManager reports that sending is blocked, this returns false without sending or
     * logging. True means the files were handed to SendFileManager.
     */
    fun sendFiles(activity: BaseActivity, dataList: ArrayList<File>): Boolean {
        if (SendFileManager.isSendBlocked(activity)) {
            return false
        }
        SendFileManager.getInstance().sendFiles(dataList, 3)
        EventTracker.onEvent("sreenrecord_edit_send_send")
        return true
    }

    /**
     * Same blocked check as sendFiles, for one file.
     */
    fun sendFile(activity: BaseActivity, data: File): Boolean {
        if (SendFileManager.isSendBlocked(activity)) {
            return false
        }
        SendFileManager.getInstance().sendFile(data, 3)
        EventTracker.onEvent("sreenrecord_menu_send")
        return true
    }

    /**
     * Opens the file through ClipboardUtils and, unlike the other actions, logs no event.
     */
    fun prepareFile(data: File) {
        ClipboardUtils.open(data)
    }

    fun shareFileViaQrCode(activity: BaseActivity, data: File) {
        QrShareActivity.startWithFile(activity, data)
        EventTracker.onEvent("sreenrecord_menu_qrshare")
    }

    fun shareFileViaBluetooth(context: Context, data: File) {
        BluetoothSender.sendFile(context, data)
        EventTracker.onEvent("sreenrecord_menu_bluetooth_send")
    }

    fun showFileDetail(activity: Activity, data: File) {
        FileDetails.showFileDetail(activity, data)
        EventTracker.onEvent("sreenrecord_menu_detail")
    }
}
