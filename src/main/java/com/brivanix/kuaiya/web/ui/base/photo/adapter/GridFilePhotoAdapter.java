/*
 * Grid photo adapter for File items, built on the GridPhotoAdapter imported from the component
 * package, that loads each cell's image through WsGlide.
 */
package com.brivanix.kuaiya.web.ui.base.photo.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.brivanix.kuaiya.ws.component.fragment.photo.GridPhotoAdapter;
import com.brivanix.kuaiya.ws.component.glide.WsGlide;

import java.io.File;

/**
 * 九宫格图片文件Adapter
 */

public abstract class GridFilePhotoAdapter extends GridPhotoAdapter<File> {

    public GridFilePhotoAdapter(Context context) {
        super(context);
    }

    @Override
    protected void loadImage(File photo, final ImageView imageView) {
        WsGlide.get(getContext())
                .loadFile(photo).centerCrop().into(imageView);
    }
}
