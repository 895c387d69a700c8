/*
 * Extends RequestManager so that as(Class) creates WsRequestBuilder. Through this, asBitmap,
 * asDrawable, loadString and loadFile all come back as WsRequestBuilder, and the two load
 * shortcuts start from the superclass load, which builds a Drawable request. setRequestOptions
 * makes sure the stored options are always a WsRequestOptions.
 */
package com.brivanix.kuaiya.ws.component.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class WsRequestManager extends RequestManager {


    public WsRequestManager(Glide glide,
                            Lifecycle lifecycle,
                            RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }


    @Override
    public <ResourceType> WsRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // The casts in asBitmap(), asDrawable(), loadString and loadFile succeed only while the superclass creates
        // its builders through this override.
        return new WsRequestBuilder<>(glide, this, resourceClass, context);
    }


    @Override
    public WsRequestBuilder<Bitmap> asBitmap() {
        return (WsRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public WsRequestBuilder<Drawable> asDrawable() {
        return (WsRequestBuilder<Drawable>) super.asDrawable();
    }


    public WsRequestBuilder<Drawable> loadString(String string) {
        // The GIF preview calls this with a file's absolute path.
        return (WsRequestBuilder<Drawable>) super.load(string);
    }

    public WsRequestBuilder<Drawable> loadFile(File file) {
        return (WsRequestBuilder<Drawable>) super.load(file);
    }

    // Wraps foreign options so that chained option calls keep returning WsRequestOptions.
    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof WsRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // A plain RequestOptions is copied onto a new WsRequestOptions through apply, so both
            // branches store that type.
            super.setRequestOptions(new WsRequestOptions().apply(requestOptions));
        }
    }

}
