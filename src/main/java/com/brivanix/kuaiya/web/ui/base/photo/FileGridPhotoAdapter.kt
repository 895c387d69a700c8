/*
 * Shows File items in a photo grid by loading each one through a single Glide request that is
 * built on first use and sized to the grid's square cell, skipping the load when the adapter has
 * no context.
 */
package com.brivanix.kuaiya.web.ui.base.photo

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.brivanix.kuaiya.ws.component.fragment.photo.GridPhotoAdapter
import com.brivanix.kuaiya.ws.component.glide.GlideUtils
import com.brivanix.kuaiya.ws.component.glide.WsRequestBuilder
import java.io.File

abstract class FileGridPhotoAdapter(context: Context) : GridPhotoAdapter<File>(context) {

    private val mGlideRequest: WsRequestBuilder<Drawable> by lazy {
        // the adapter's own context, not the constructor parameter
        GlideUtils.loadWithSquareSize(getContext()!!, imageSize)
    }

    override fun loadImage(data: File, imageView: ImageView) {
        // The context check comes before the lazy request is touched, so getContext()!! inside it
        // never runs while the context is null.
        if (getContext() != null) {
            GlideUtils.loadInto(mGlideRequest, data, imageView, null)
        }
    }
}
