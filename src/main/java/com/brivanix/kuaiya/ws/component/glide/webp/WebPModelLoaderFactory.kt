package com.brivanix.kuaiya.ws.component.glide.webp

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

/**
 * @brief      WebP图片Loader工厂类。
 * @details    提供WebP图片的可取Loader。
 *
 */
class WebPModelLoaderFactory(context: Context) : ModelLoaderFactory<WebPModel, Bitmap> {
    /** @brief 应用上下文。 */
    private val mContext: Context = context.applicationContext

    /**
     * @brief Builds the [ModelLoader] for WebP models.
     * @param multiFactory The containing factory.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<WebPModel, Bitmap> {
        // Each call returns a new loader. It holds the application context taken at construction,
        // so it never keeps an Activity context.
        return WebPBitmapModelLoader(mContext)
    }

    /**
     * @brief Called when the [ModelLoader] is no longer needed. Nothing to clear here.
     */
    override fun teardown() {
    }
}
