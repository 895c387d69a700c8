/*
 * Drives screen capture from a singleton: requestProjection records a mode, checks that the system
 * capture intent resolves, and then starts RequestScreenCaptureActivity in a new task or shows a
 * not-supported dialog. The capture result comes back through startProjectionService. In external
 * mode that starts WebStrategy as a service (a foreground service from Android O); in local mode
 * it binds RecordStrategy. Once connected, the bound service gets the listener and
 * ProjectionConfig saved by startRecording and is started at once. Pause, resume and unbind act on
 * that bound service, and tipNoPermission shows a settings dialog once the capture activity is no
 * longer current.
 */
package com.brivanix.kuaiya.ws.component.screen_projection

import android.annotation.TargetApi
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.IBinder
import android.view.View

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import com.brivanix.kuaiya.ws.component.screen_projection.strategy.ProjectionConfig
import com.brivanix.kuaiya.ws.component.screen_projection.strategy.RecordStrategy
import com.brivanix.kuaiya.ws.component.screen_projection.strategy.WebStrategy

import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils
import lib.base.core.common.kit.system.PackageHelper
import app.base.text.StringResHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 录屏
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
object ScreenProjection {
    /**
     * Only MODE_EXTERNAL is public, so outside callers pass it to requestProjection, while local
     * mode is entered through startRecording.
     */
    const val MODE_EXTERNAL = 0
    private const val MODE_LOCAL = 1
    /**
     * -1 matches neither mode, so startProjectionService does nothing until requestProjection has
     * set one.
     */
    private var mode = -1
    private var mediaProjectionManager: MediaProjectionManager? = null
    private var appContext: Context? = null
    /**
     * Set true right after bindService and cleared by unbind, so unbindService runs at most once
     * per binding.
     */
    private var bound = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            className: ComponentName,
            service: IBinder
        ) {
            // The cast works only for RecordStrategy's own LocalBinder, that is, a service in this
            // process. Listener and config are handed over before start() so that callbacks and
            // recorder settings are in place when capture begins.
            val binder = service as RecordStrategy.LocalBinder
            recordStrategy = binder.getService()
            setConnected(true)
            recordStrategy?.let { strategy ->
                strategy.setStateListener(listener)
                strategy.setRecordParameter(mRecordParameter)
                strategy.start()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            setConnected(false)
        }
    }

    /**
     * Null until the local service connects, so pauseRecording and resumeRecording do nothing
     * before then.
     */
    private var recordStrategy: RecordStrategy? = null
    /**
     * Read in onServiceConnected and assigned only by startRecording, so binding in local mode
     * without startRecording would fail on this lateinit.
     */
    private lateinit var mRecordParameter: ProjectionConfig
    private var listener: RecordStrategy.StateListener? = null
    private var connected: Boolean = false
    private fun setConnected(connected: Boolean) {
        this.connected = connected
    }

    private fun showPermissionDialog() {
        // Shown on the currently tracked activity, with Cancel and a blue button that opens
        // settings through GotoSettingsListener.
        MessageDialog.Builder(ActivityTracker.getCurrentActivity()).apply {
            setTitle(R.string.comm_tip)
            setMessage(StringResHelper.getString(R.string.permission_explain_screen_projection))
            setLeftButton(R.string.comm_cancel, null)
            setRightButton(R.string.comm_goto_setting, DialogButtonStyle.BLUE, GotoSettingsListener)
            showDialog()
        }
    }

    private fun showNotSupportedDialog() {
        MessageDialog.Builder(ActivityTracker.getCurrentActivity()).apply {
            setTitle(R.string.comm_tip)
            setMessageRes(R.string.screen_projection_not_support)
            setMiddleButton(R.string.comm_sure, null)
            showDialog()
        }
    }


    private object GotoSettingsListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ClipboardUtils.openSettings(ActivityTracker.getCurrentActivity())
        }

    }

    fun unbind() {
        // Acts only on a local-mode binding that is still open; RecordStrategy calls this after a
        // failed start, and the resulting onUnbind stops any capture.
        if (mode == MODE_LOCAL && bound) {
            appContext?.unbindService(serviceConnection)
            bound = false
        }
    }

    /**
     * 过一会儿提示没有权限
     */
    fun tipNoPermission() {
        // Polls every 100 ms on the main thread until the tracked activity is no longer
        // RequestScreenCaptureActivity, so the dialog opens over the activity beneath it rather
        // than over the capture screen.
        GlobalScope.launch(Dispatchers.Main) {
            while (ActivityTracker.getCurrentActivity() is RequestScreenCaptureActivity) {
                delay(100)
            }
            showPermissionDialog()
        }
    }

    /**
     * activity 启动录屏界面
     * @param activity activity
     * @param mode 录屏模式，内部还是外部
     */
    fun requestProjection(activity: Activity, mode: Int) {
        this.mode = mode
        // Manager and context come from the application context, so this singleton keeps no
        // reference to the calling activity.
        mediaProjectionManager = PackageHelper.getMediaProjectionManager(activity.applicationContext)

        this.appContext = activity.applicationContext
        launchCaptureIntent(activity, mediaProjectionManager)
    }

    /**
     * activity 启动并启动录屏开始录屏
     * @param activity activity
     * @param listener 状态监听
     * @param parameter 录屏所需要数据
     */
    fun startRecording(
        activity: Activity,
        listener: RecordStrategy.StateListener,
        parameter: ProjectionConfig
    ) {
        // Sets local mode; listener and parameter are stored afterwards and are only read once the
        // service connects.
        requestProjection(activity, MODE_LOCAL)
        this.listener = listener
        this.mRecordParameter = parameter
    }


    fun pauseRecording() {
        recordStrategy?.pauseRecording()
    }

    fun resumeRecording() {
        recordStrategy?.let {
            it.resumeRecording()
        }
    }


    private fun launchCaptureIntent(activity: Activity, mediaProjectionManager: MediaProjectionManager?) {
        // A null manager does nothing at all. resolveActivity with MATCH_DEFAULT_ONLY checks that
        // some system screen can handle the capture intent; if none can, the not-supported dialog
        // replaces RequestScreenCaptureActivity.
        if (mediaProjectionManager != null) {
            val captureIntent = mediaProjectionManager.createScreenCaptureIntent()
            if (PackageHelper.getPackageManager().resolveActivity(captureIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                val intent = Intent(activity, RequestScreenCaptureActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            } else {
                showNotSupportedDialog()
            }
        }
    }


    /**
     * Starts the projection service for the current mode with the screen capture result.
     */
    fun startProjectionService(resultCode: Int, data: Intent?) {
        // Returns quietly if requestProjection never ran. The result code and data travel to
        // either service as the extras "code" and "data".
        val context = appContext ?: return
        if (mode == MODE_EXTERNAL) {
            val intent = Intent(context, WebStrategy::class.java)
            intent.putExtra("code", resultCode)
            intent.putExtra("data", data)
            // From Android O startForegroundService is used, which obliges WebStrategy to enter
            // the foreground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        } else if (mode == MODE_LOCAL) {
            val intent = Intent(context, RecordStrategy::class.java)
            intent.putExtra("code", resultCode)
            intent.putExtra("data", data)
            // BIND_AUTO_CREATE creates RecordStrategy if needed; its onBind reads the extras, and
            // onServiceConnected then starts recording.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            bound = true
        }
    }


}
