/*
 * Base service that captures the screen frame by frame. Once the projection starts, a screen-sized
 * virtual display renders into an RGBA ImageReader, and each frame goes to processImage on a
 * dedicated handler thread. Subclasses supply processImage and cleanup. The projecting flag ties
 * the teardown paths together: stopProjection, onDestroy and the MediaProjection onStop callback
 * release the reader, thread, display and projection only while it is set.
 */
package com.brivanix.kuaiya.ws.component.screen_projection.strategy

import android.annotation.TargetApi
import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.os.Build
import android.os.Handler
import android.os.HandlerThread

import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjection
import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjectionService

import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import com.brivanix.kuaiya.ws.base.log.Logger

/**
 * 读屏幕服务
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
abstract class ImageReaderStrategy : ScreenProjectionService() {
    private var imageReader: ImageReader? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var latestImage: Image? = null
    private var handlerThread: HandlerThread? = null
    private val tag = "ImageReaderStrategy"
    private fun releaseImage() {
        latestImage?.close()
        latestImage = null
    }

    private fun setupImageReader() {
        // At most 2 images can be held, and each is closed in the finally block below; without
        // that, acquireLatestImage would throw once both slots were taken.
        imageReader = ImageReader.newInstance(
            ScreenUtil.getInstance().screenWidth,
            ScreenUtil.getInstance().screenHeight,
            PixelFormat.RGBA_8888,
            2
        )
        val thread = HandlerThread(tag)
        handlerThread = thread
        thread.start()
        val handler = Handler(thread.looper)
        imageReader?.setOnImageAvailableListener(ImageReader.OnImageAvailableListener { reader ->
            try {
                // acquireLatestImage skips older queued frames and may return null; processImage
                // must not keep the Image, because it is closed right after.
                latestImage = reader.acquireLatestImage()
                processImage(latestImage)
                Logger.debug(tag, "call onImageAvailable image is null? ${latestImage == null}")
            } catch (e: Exception) {
                // Errors as well as exceptions are only logged, so one bad frame does not end the
                // capture thread.
                e.printStackTrace()
            } catch (error: Error) {
                error.printStackTrace()
            } finally {
                releaseImage()
            }
        }, handler)
    }

    private fun releaseResources() {
        imageReader?.close()
        handlerThread?.quitSafely()
        handlerThread = null
        virtualDisplay?.release()
        releaseImage()
        // Cleared last, so later stop paths skip the release.
        projecting = false
    }

    protected fun stopProjection() {
        // projecting guards against releasing twice: both this and onDestroy release, and
        // releaseResources clears the flag.
        if (projecting) {
            releaseResources()
            // stop() also fires the onStop callback registered in onProjectionStarted, which
            // re-enters stopProjection; projecting is already false by then, so only stopSelf
            // runs.
            mediaProjection.stop()
        }
        stopSelf()
    }

    override fun onDestroy() {
        if (projecting) {
            releaseResources()
            mediaProjection.stop()
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The start intent carries the capture result and is handed to the base class before its
        // own onStartCommand runs.
        setProjectionResult(intent)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onProjectionStarted() {
        // When the projection ends from outside, onStop routes through stopProjection so resources
        // are freed and the service stops.
        mediaProjection.registerCallback(object : MediaProjection.Callback() {
            override fun onStop() {
                stopProjection()
            }
        }, null)
        startCapture(mediaProjection)
    }


    override fun onProjectionFailed() {
        // On refusal the user is told, the subclass cleans up, and the service stops without ever
        // creating a reader or display.
        ScreenProjection.tipNoPermission()
        cleanup()
        stopSelf()
    }

    private fun startCapture(mediaProjection: MediaProjection) {
        setupImageReader()
        // The display renders into the reader's surface at the reader's own size, so each frame
        // covers the whole screen.
        virtualDisplay = createVirtualDisplay(
            imageReader!!.surface,
            ScreenUtil.getInstance().screenWidth,
            ScreenUtil.getInstance().screenHeight
        )
        projecting = true
    }

    abstract fun cleanup()
    abstract fun processImage(latestImage: Image?)
}
