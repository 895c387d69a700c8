/*
 * A pager adapter where each page is one zoomable image whose Int item is loaded through Glide.
 * Each page is inflated fresh, shows a progress wheel, and starts a load through one shared,
 * screen-sized request. An ImageLoadCallback for that page sets the drawable and hides the wheel
 * once the image arrives. Taps on the image go to the adapter's itemListener.
 */
package com.brivanix.kuaiya.web.ui.userGuide.detail.image

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.component.glide.GlideUtils
import com.brivanix.kuaiya.ws.component.glide.WsRequestBuilder
import com.brivanix.kuaiya.ws.component.glide.webp.WebPModel
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel
import com.brivanix.kuaiya.ws.component.view.photoview.PhotoView
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import app.layout.RtlUtils
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import lib.ws.base.common.ui.DrawableTarget
import lib.app.core.kit.module.pager.adapter.BasePagerAdapter

class ImageAdapter(context: Context) : BasePagerAdapter<Int>(context) {

    /**
     * Built lazily once and shared by every page: the target size is screen width by screen height
     * minus the status bar, with a translucent black placeholder.
     */
    private val glideRequests: WsRequestBuilder<Drawable> by lazy {
        GlideUtils.loadWithSizeAndPlaceholder(
            context,
            ScreenUtil.getInstance().width,
            ScreenUtil.getInstance().height - ScreenUtil.getInstance().statusBarHeight,
            ColorDrawable(ResourceUtil.getColor(R.color.black_70_translucent))
        )
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // The inflated root is both added to the container and returned as the page key, so
        // destroyItem can remove it directly.
        val root = View.inflate(context, R.layout.layout_image_item, null)
        val photoView = root.findViewById<PhotoView>(R.id.photoview)
        photoView.enable()
        photoView.setOnClickListener(itemListener)
        root.findViewById<ProgressWheel>(R.id.progressWheel).setVisibility(View.VISIBLE)
        val callback = ImageLoadCallback(photoView, root)

        // When resource loading is enabled, the Int is loaded directly as a resource; otherwise it
        // is wrapped in a WebPModel first.
        if (RtlUtils.isResourceLoadEnabled()) {
            GlideUtils.loadResourceIntoTarget(
                glideRequests,
                getItem(position),
                callback
            )
        } else {
            GlideUtils.loadIntoTarget(glideRequests, WebPModel(getItem(position)), callback)
        }


        container.addView(root)
        return root
    }

    /**
     * obj is the root view that instantiateItem returned for this position.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Keeps references to one page's views so the result can be applied to that page; the wheel
     * stays visible until onResourceReady runs.
     */
    private class ImageLoadCallback(val photoView: PhotoView, val root: View) :
        DrawableTarget.Callback<Drawable> {
        override fun onResourceReady(drawable: Drawable) {
            photoView.setImageDrawable(drawable)
            root.findViewById<ProgressWheel>(R.id.progressWheel).setVisibility(View.GONE)
        }

    }


}
