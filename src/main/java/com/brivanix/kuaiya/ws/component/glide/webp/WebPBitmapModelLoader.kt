package com.brivanix.kuaiya.ws.component.glide.webp

import android.content.Context
import android.graphics.Bitmap
import com.brivanix.kuaiya.web.manager.AppContextHolder
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import ui.resources.drawable.bitmap.DrawableDecoder

/**
 * @brief      WebP图片可取Loader类。
 * @details    提供WebP图片的可取Loader，返回缩放后的Bitmap。
 *
 */
class WebPBitmapModelLoader(private val mContext: Context) : ModelLoader<WebPModel, Bitmap> {

    /**
     * @brief Gets whether this `ModelLoader` can handle the given model.
     * @param model The model we want to check to see if we can load.
     * @return Always `true`.
     */
    override fun handles(model: WebPModel): Boolean {
        return true
    }

    /**
     * @brief Returns the [ModelLoader.LoadData] containing the key built from the resource name
     * and the [com.bumptech.glide.load.data.DataFetcher] that decodes the image.
     * @param model The model whose data to fetch.
     * @param width The width in pixels to use to optionally to resize the loaded image.
     * @param height The height in pixels to use to optionally to resize the loaded image.
     * @param options The set of [com.bumptech.glide.load.Option]s to apply to the load.
     * @return a new LoadData
     */
    override fun buildLoadData(model: WebPModel, width: Int, height: Int, options: Options): ModelLoader.LoadData<Bitmap> {
        // The cache key is the resource name, not the numeric id. Width and height go to the
        // fetcher, which uses them only to shrink the image.
        return ModelLoader.LoadData(model.buildKey(mContext, model), WebPBitmapFetcher(model, width, height))
    }

    /**
     * @brief The class to decode WebP image.
     * @details 需要优先在此处获取像素，根据传入的width\height对图片进行缩放。
     */
    private class WebPBitmapFetcher(

            /** @brief 待获取的WebP图片。 */
            private val mWebPModel: WebPModel,

            /** @brief 加载资源的宽度。 */
            private val width: Int,

            /** @brief 加载资源的高度。 */
            private val height: Int
    ) : DataFetcher<Bitmap> {

        /** @brief 渲染的Bitmap对象。 */
        private var bitmap: Bitmap? = null

        /**
         * @brief Returns the class that the [com.bumptech.glide.load.data.DataFetcher] can obtain data for,
         * used to find appropriate [com.bumptech.glide.load.resource.transcode.ResourceTranscoder].
         * @return The [Class] for the exposed data type.
         */
        override fun getDataClass(): Class<Bitmap> {
            return Bitmap::class.java
        }

        /**
         * @brief Returns the [com.bumptech.glide.load.DataSource] that the [DataFetcher] will return data from.
         * @return The [com.bumptech.glide.load.DataSource].
         */
        override fun getDataSource(): DataSource {
            return DataSource.LOCAL
        }

        /**
         * @brief Decodes the resource, scales it and passes it to the callback.
         * @param priority the priority the fetch should run at
         * @param callback the callback to use when the fetch fails or succeeds
         */
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
            try {
                // Any exception from decoding or scaling ends up in onLoadFailed, and the method
                // then returns, so onDataReady never follows a failure.
                bitmap = DrawableDecoder.decodeBitmap(AppContextHolder.getContext(),
                        mWebPModel.getResId())
                // A null decode result makes !! throw, and the catch reports that as a load
                // failure.
                bitmap = scaleBitmap(bitmap!!)
            } catch (exception: Exception) {
                callback.onLoadFailed(exception)
                return
            }
            // This call is outside the try, so an exception thrown inside the callback is not
            // reported back as a load failure.
            callback.onDataReady(bitmap)
        }

        /**
         * @brief 对图片进行缩放操作。
         *
         * @param bitmap 指定需要被缩放的图片Bitmap。
         * @return 经过缩放后的Bitmap。
         */
        private fun scaleBitmap(bitmap: Bitmap): Bitmap {
            // The image is only ever shrunk. Smaller images are returned as they are, never
            // enlarged. The larger of the two ratios is used so that both sides fit while the
            // aspect ratio is kept. For example, 800x400 into 200x200 gives ratios 4 and 2, so
            // ratio 4 and 200x100. Without a positive width and height, as in an original-size
            // load, the image is returned as it is.
            if (width > 0 && height > 0 && (bitmap.width > width || bitmap.height > height)) {
                val widthRatio = bitmap.width.toFloat() / width
                val heightRatio = bitmap.height.toFloat() / height
                val ratio = if (widthRatio > heightRatio) widthRatio else heightRatio
                // The sizes are truncated by toInt. Passing false turns filtering off, which gives
                // a faster but rougher result.
                return Bitmap.createScaledBitmap(bitmap, (bitmap.width / ratio).toInt(),
                        (bitmap.height / ratio).toInt(), false)
            }
            return bitmap
        }

        /**
         * @brief Cleanup or recycle any resources used by this data fetcher. Nothing to release here.
         */
        override fun cleanup() {
        }

        /**
         * @brief Called when a load is in progress and any remaining work is unnecessary. Nothing to cancel here.
         */
        override fun cancel() {
        }
    }
}
