/*
 * Returns Glide.with(context) cast to WsRequestManager. The cast fails unless Glide hands back
 * that type.
 */
package com.brivanix.kuaiya.ws.component.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class WsGlide {

    public static WsRequestManager get(Context context) {
        return (WsRequestManager) Glide.with(context);
    }
}
