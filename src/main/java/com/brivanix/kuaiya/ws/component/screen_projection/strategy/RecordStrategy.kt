/*
 * Bound service that records the screen to a file with MediaRecorder. ScreenProjection binds it
 * with the capture result, which onBind passes to the base class, then sets a StateListener and a
 * ProjectionConfig and calls start. Capture builds the recorder from the config, points a virtual
 * display at its surface and starts it. stopCapture undoes this and scans the output file.
 * Unbinding stops any capture, and pause and resume forward to the recorder.
 */
package com.brivanix.kuaiya.ws.component.screen_projection.strategy

import android.annotation.TargetApi
import android.content.Intent
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.os.Binder
import android.os.Build
import android.os.IBinder

import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjection
import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjectionService

import app.base.common.lib.util.file.scan.MediaScanner
import app.layout.RtlUtils

/**
 * 录屏服务
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class RecordStrategy : ScreenProjectionService() {
    private var mediaRecorder: MediaRecorder? = null
    private lateinit var mVirtualDisplay: VirtualDisplay

    /**
     * Setter order follows MediaRecorder's state machine: sources, then output format, then file,
     * encoders, size and rates, then prepare. Failures are only logged, which can leave
     * mediaRecorder unprepared or null; startCapture's try block then catches the error that
     * follows.
     */
    private fun prepareRecorder() {
        try {
            mediaRecorder = MediaRecorder()
            mediaRecorder?.let {
                if (hasAudio()) {
                    it.setAudioSource(recordParameter.audioSource)
                }
                it.setVideoSource(recordParameter.videoSource)
                it.setOutputFormat(recordParameter.outputFormat)
                it.setOutputFile(recordParameter.mPath)
                if (hasAudio()) {
                    it.setAudioEncoder(recordParameter.audioEncoder)
                }
                // startCapture creates the virtual display with this same width and height.
                it.setVideoSize(recordParameter.width, recordParameter.height)
                it.setVideoEncoder(recordParameter.videoEncoder)
                it.setVideoEncodingBitRate(recordParameter.videoBitRate)
                it.setVideoFrameRate(recordParameter.frameRate)
                it.prepare()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (error: Error) {
            error.printStackTrace()
        }
    }


    private fun hasAudio(): Boolean {
        // An audioSource of -1 means record without audio, skipping both audio source and audio encoder.
        return recordParameter.audioSource != -1
    }

    private fun startCapture() {
        // Set before anything can fail, so the failure path's stopCapture still releases the
        // recorder.
        projecting = true
        prepareRecorder()
        try {
            mVirtualDisplay = createVirtualDisplay(
                mediaRecorder!!.surface,
                recordParameter.width,
                recordParameter.height
            )
            mediaRecorder!!.start()
        } catch (e: Exception) {
            // No projection (consent refused) or a recorder that would not start: end stopped,
            // and let go of this service so that the next recording binds a fresh one.
            e.printStackTrace()
            stopCapture()
            // Cleared before unbind because unbinding triggers onUnbind, which calls stopCapture
            // again; otherwise the listener would get a second onStop.
            stateListener = null
            ScreenProjection.unbind()
            return
        }
        // onStart is sent only after the recorder has really started.
        stateListener?.onStart()
    }

    override fun onProjectionFailed() {
        ScreenProjection.tipNoPermission()
    }

    private fun stopCapture() {
        if (projecting) {
            // The display stays uninitialized if createVirtualDisplay was never reached.
            if (::mVirtualDisplay.isInitialized) {
                mVirtualDisplay.release()
            }
            try {
                // MediaRecorder.stop throws if no valid data was recorded, for example when stop
                // follows start at once; the catch still releases the recorder.
                mediaRecorder!!.surface.release()
                mediaRecorder!!.stop()
                mediaRecorder!!.reset()
                mediaRecorder!!.release()
            } catch (e: Exception) {
                e.printStackTrace()
                mediaRecorder!!.release()
            } catch (error: Error) {
                error.printStackTrace()
                mediaRecorder!!.release()
            }
            // The output path is scanned even after a failed stop.
            MediaScanner.scanFile(recordParameter.mPath)
            mediaRecorder = null
        }
        // projecting is reset and onStop sent even when nothing was recording, as on onUnbind
        // after a capture has already stopped.
        projecting = false
        stateListener?.onStop()
    }

    /**
     * Binder handed to bound clients so they can reach this service.
     */
    inner class LocalBinder : Binder() {
        fun getService(): RecordStrategy {
            return this@RecordStrategy
        }
    }

    fun setRecordParameter(parameter: ProjectionConfig) {
        this.recordParameter = parameter
    }


    fun pauseRecording() {
        try {
            // MediaRecorder pause and resume exist only from API 24. The call is gated on
            // RtlUtils.isNougatOrAbove() and any exception is dropped, so a failed pause leaves
            // recording running.
            if (RtlUtils.isNougatOrAbove()) {
                mediaRecorder?.pause()
            }
        } catch (e: Exception) {
        }
    }

    fun resumeRecording() {
        try {
            if (RtlUtils.isNougatOrAbove()) {
                mediaRecorder?.resume()
            }
        } catch (e: Exception) {

        }
    }

    fun start() {
        startCapture()
    }

    /**
     * Service lifecycle
     */
    private val binder = LocalBinder()
    /**
     * Default config until setRecordParameter replaces it, which ScreenProjection does on
     * connection before start.
     */
    private var recordParameter: ProjectionConfig = ProjectionConfig()

    override fun onBind(intent: Intent?): IBinder {
        setProjectionResult(intent)
        return binder
    }

    override fun onCreate() {
        // projectionMode is assigned before super.onCreate(), so any use of it in the base
        // onCreate already sees 1.
        projectionMode = 1
        super.onCreate()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Any unbind, such as through ScreenProjection.unbind, ends a recording in progress.
        stopCapture()
        return super.onUnbind(intent)
    }
    private var stateListener: StateListener? = null


    fun setStateListener(stateListener: StateListener?) {
        this.stateListener = stateListener
    }

    /**
     * onStart follows a successful recorder start; onStop follows every stopCapture, including
     * after a failed start.
     */
    interface StateListener {
        fun onStart()
        fun onStop()
    }
}
