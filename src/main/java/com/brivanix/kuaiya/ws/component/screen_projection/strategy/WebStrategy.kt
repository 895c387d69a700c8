/*
 * Sends captured screen frames to a web page over a WebSocket, as Base64-encoded JPEG images. Each
 * image from the base strategy goes through processImage, which rebuilds a bitmap from the first
 * plane, trims the row padding, compresses it and sends it. The socket comes once from
 * WebSocketManager.getSocket(5). If it is missing or closed, projection stops. cleanup tells the
 * page with "error0".
 */
package com.brivanix.kuaiya.ws.component.screen_projection.strategy

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.media.Image
import android.os.Build
import android.util.Base64

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

import com.brivanix.kuaiya.web.manager.websocket.WebSocketManager
import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjection

import org.java_websocket.WebSocket

@TargetApi(Build.VERSION_CODES.KITKAT)
class WebStrategy: ImageReaderStrategy() {

    /**
     * lazy caches the first result, even null, so a socket the manager hands out later is never
     * seen here. cleanup fetches it again instead.
     */
    private val webSocket: WebSocket? by lazy {
        WebSocketManager.INSTANCE.getSocket(5)
    }

    override fun processImage(image: Image?) {

        // A dead connection ends the whole projection rather than just skipping this frame.
        if(webSocket == null || webSocket?.isOpen != true) {
            stopProjection()
            return
        }
        if (image == null) {
            return
        }
        val plane = image.planes[0]
        val buffer: ByteBuffer? = plane.buffer
        if (buffer == null) {
            return
        } else {

            try {
                val width = image.width
                val height = image.height
                val buffer: ByteBuffer =  image.planes[0].buffer
                //下面这段非常重要 一般10行图的图像会多几个像素  width+几个像素
                val pixelStride = image.planes[0].pixelStride
                val rowStride = image.planes[0].rowStride
                // Example: width 540, pixelStride 4, rowStride 2176 gives a rowPadding of 16
                // bytes, so the temporary bitmap is 544 pixels wide.
                val rowPadding = rowStride - pixelStride * width
                //Bitmap的宽度按照视频长度
                val bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888)
                //把字节缓冲区的内容写入BitMap
                bitmap?.copyPixelsFromBuffer(buffer)
                //最后精确裁剪至视频的实际长度
                val croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height)
                //压缩
                val bos = ByteArrayOutputStream(8192)
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos)
                // Checked again because the connection can close while the frame is encoded.
                if(webSocket?.isOpen == true) {
                    webSocket?.send( Base64.encode(bos.toByteArray(), Base64.DEFAULT))
                }
            }catch (e:Exception) {
                // Any failure, including an Error such as running out of memory for the bitmaps,
                // drops only this frame.
                e.printStackTrace()
            } catch (e:Error) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 向网页端发送 error0
     */
    override fun cleanup() {
        val webSocket = WebSocketManager.INSTANCE.getSocket(5)
        if (webSocket != null && webSocket.isOpen) {
            webSocket.send("error0")
        }
    }

    override fun onCreate() {
        // Set before super.onCreate(), so the mode is already in place while the base class's
        // onCreate runs.
        projectionMode = ScreenProjection.MODE_EXTERNAL
        super.onCreate()
    }
}
