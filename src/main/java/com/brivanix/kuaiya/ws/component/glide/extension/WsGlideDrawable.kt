/*
 * Holds shared placeholder drawables for image loads in grid and list views. Each is built on
 * first access through Kotlin's default synchronized lazy delegate, and the same instance is then
 * returned to every caller.
 */
package com.brivanix.kuaiya.ws.component.glide.extension

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import com.brivanix.kuaiya.web.R
import ui.resources.drawable.DrawableIds
import lib.common.base.core.logic.drawable.DrawableLoader
import lib.app.shared.core.component.fileicon.FileIcons

object WsGlideDrawable {

    /**
     * Unlike the list entries, this is a plain color fill rather than an icon.
     */
    val gridPhotoDrawable by lazy {
        ColorDrawable(ResourceUtil.getColor(R.color.black_200))
    }

    val listPhotoDrawable by lazy {
        FileIcons.getIcon(1)
    }

    val listAudioDrawable by lazy {
        FileIcons.getIcon(2)
    }

    /**
     * Typed as nullable so that a missing drawable from DrawableLoader is passed on as null
     * instead of failing.
     */
    val listAlbumDrawable: Drawable? by lazy {
        DrawableLoader.getDrawable(DrawableIds.vc_file_album)
    }

    val listVideoDrawable by lazy {
        FileIcons.getIcon(3)
    }

    val listApkDrawable by lazy {
        FileIcons.getIcon(4)
    }

    val listAppDrawable: Drawable? by lazy {
        DrawableLoader.getDrawable(DrawableIds.vc_file_app)
    }
}
