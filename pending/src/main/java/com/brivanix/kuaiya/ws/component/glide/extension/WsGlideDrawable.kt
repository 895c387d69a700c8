package com.brivanix.kuaiya.ws.component.glide.extension

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import app.resource.ResourcesUtil
import ui.resources.drawable.ColorIds
import ui.resources.drawable.DrawableIds
import ui.resources.drawable.vector.DrawableLoader
import ui.resources.drawable.icon.FileIcons

/**
 * Each drawable is built on first access only, then the same instance is returned to every caller.
 */
object WsGlideDrawable {

    val gridPhotoDrawable by lazy {
        ColorDrawable(ResourcesUtil.getColor(ColorIds.black_200))
    }

    val listPhotoDrawable by lazy {
        FileIcons.getIcon(1)
    }

    val listAudioDrawable by lazy {
        FileIcons.getIcon(2)
    }

    /**
     * Declared nullable, so callers must handle a missing vector.
     */
    val listAlbumDrawable: Drawable? by lazy {
        DrawableLoader.loadVector(DrawableIds.vc_file_album)
    }

    val listVideoDrawable by lazy {
        FileIcons.getIcon(3)
    }

    val listApkDrawable by lazy {
        FileIcons.getIcon(4)
    }

    val listAppDrawable: Drawable? by lazy {
        DrawableLoader.loadVector(DrawableIds.vc_file_app)
    }
}
