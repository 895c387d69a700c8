package com.brivanix.kuaiya.ws.component.admob.loader.advanced;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Loads a content or an app-install ad, whichever comes, into the card's layout that holds a view
 * of each kind.
 */
public class MixAdLoader extends AdvancedAdLoader<FrameLayout> {

    public MixAdLoader(Context context, FrameLayout viewsLayout, String adUnitId) {
        super(context, viewsLayout, adUnitId);
    }
}
