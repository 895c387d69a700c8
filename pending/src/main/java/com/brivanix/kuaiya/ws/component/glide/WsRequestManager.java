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

/**
 * Manager whose builders are all WsRequestBuilder. WsGlide casts Glide's manager to this type.
 */
public class WsRequestManager extends RequestManager {


    public WsRequestManager(Glide glide,
                            Lifecycle lifecycle,
                            RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }


    @Override
    public <ResourceType> WsRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        // The casts in b(), c(), loadString and loadFile succeed only while the superclass creates
        // its builders through this override.
        return new WsRequestBuilder<>(a, this, resourceClass, b);
    }


    @Override
    public WsRequestBuilder<Bitmap> b() {
        return (WsRequestBuilder<Bitmap>) super.b();
    }

    @Override
    public WsRequestBuilder<Drawable> c() {
        return (WsRequestBuilder<Drawable>) super.c();
    }


    public WsRequestBuilder<Drawable> loadString(String string) {
        return (WsRequestBuilder<Drawable>) super.a(string);
    }

    public WsRequestBuilder<Drawable> loadFile(File file) {
        return (WsRequestBuilder<Drawable>) super.a(file);
    }

    // Wraps foreign options so that chained option calls keep returning WsRequestOptions.
    @Override
    protected void a(RequestOptions requestOptions) {
        // Options already of this type pass through unchanged, so they are never wrapped twice.
        if (requestOptions instanceof WsRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new WsRequestOptions().a(requestOptions));
        }
    }

}
