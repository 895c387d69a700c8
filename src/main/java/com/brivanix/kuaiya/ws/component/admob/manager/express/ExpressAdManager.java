package com.brivanix.kuaiya.ws.component.admob.manager.express;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivanix.kuaiya.ws.component.admob.adview.express.WsExpressAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the native express ad cards for the screens and takes them down again. A card releases
 * its ad when it leaves the window, so destroy only removes the cards from their parents.
 */
public class ExpressAdManager {

    private static ExpressAdManager instance;

    private final List<WeakReference<View>> adViews = new ArrayList<>();

    public static synchronized ExpressAdManager getInstance() {
        if (instance == null) {
            instance = new ExpressAdManager();
        }
        return instance;
    }

    /** A new card for the ad placement at position; the caller adds it and calls loadAd. */
    public View createAdView(Context context, int position) {
        WsExpressAdView adView = new WsExpressAdView(context, position);
        synchronized (adViews) {
            adViews.add(new WeakReference<View>(adView));
        }
        return adView;
    }

    public void destroy() {
        List<WeakReference<View>> views;
        synchronized (adViews) {
            views = new ArrayList<>(adViews);
            adViews.clear();
        }
        for (WeakReference<View> reference : views) {
            View view = reference.get();
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
