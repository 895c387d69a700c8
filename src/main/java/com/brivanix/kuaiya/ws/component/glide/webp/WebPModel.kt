/*
 * Wraps a drawable resource id as a Glide model. Data-class equality compares only that id, while
 * the cache key is built from the resource's full name.
 */
package com.brivanix.kuaiya.ws.component.glide.webp

import android.content.Context
import com.bumptech.glide.load.Key
import com.bumptech.glide.signature.ObjectKey

/**
 * @brief      WebP图片模型类。
 * @details    用于封装WebP图片对应的资源Id。
 *
 */
data class WebPModel(private val mResId: Int) {

    /**
     * @brief 获取WebP图片模型的资源Id。
     *
     * @return 资源Id。
     */
    fun getResId() = mResId

    /**
     * @brief 以资源名称生成缓存Key。
     */
    fun buildKey(context: Context, model: WebPModel): Key {
        // Throws Resources.NotFoundException when no resource has this id.
        val resourceName = context.applicationContext.resources.getResourceName(
                model.mResId)
        return ObjectKey(resourceName)
    }
}
