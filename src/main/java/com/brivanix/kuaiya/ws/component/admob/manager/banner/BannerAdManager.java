package com.brivanix.kuaiya.ws.component.admob.manager.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivanix.kuaiya.ws.component.admob.adview.banner.WsBannerAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the banner ads of a screen and takes them down again. A banner releases its ad when it
 * leaves the window, so destroy only removes the banners from their parents.
 */
public class BannerAdManager {

    private final List<WeakReference<View>> adViews = new ArrayList<>();

    /** A new banner for the ad slot adWhere; the caller adds it and calls loadAd. */
    public View createAdView(Context context, int adWhere) {
        WsBannerAdView adView = new WsBannerAdView(context, adWhere);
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
