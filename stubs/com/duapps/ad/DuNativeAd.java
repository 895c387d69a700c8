// Stand-in for the DU ad SDK's DuNativeAd (com.duapps.ad), which Maven Central does not serve. No DU
// ad server is reachable from this build: load() reports AdError.NO_FILL_ERROR to the listener on
// the main looper, fill() leaves the cache empty, and so no ad data is ever set.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DuNativeAd {
    private static final String TAG = "DuNativeAd";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final int pid;
    // ads a fill() brought in; a fill gets none here
    private final ConcurrentLinkedQueue<DuNativeAd> cache = new ConcurrentLinkedQueue<>();
    private DuAdListener listener;
    private View registeredView;

    // the loaded ad's data
    private String title;
    private String shortDesc;
    private String iconUrl;
    private String imageUrl;
    private String callToAction;
    private float ratings;

    public DuNativeAd(Context context, int pid) {
        this.context = context.getApplicationContext();
        this.pid = pid;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(DuNativeAd.this, AdError.NO_FILL_ERROR);
                }
            }
        });
    }

    /** Asks for ads to keep in the cache; with no fill the cache stays as it is. */
    public void fill() {
        Log.d(TAG, "fill for pid " + pid + ": no fill, " + cache.size() + " cached");
    }

    public boolean isHasCached() {
        return !cache.isEmpty();
    }

    /** Takes the oldest cached ad, or null when the cache is empty. */
    public DuNativeAd getCacheAd() {
        return cache.poll();
    }

    /** Ties clicks on the view to this ad; a click reaches the listener's onClick. */
    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(DuNativeAd.this);
                }
            }
        });
    }

    private void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public void destroy() {
        unregisterView();
        mainHandler.removeCallbacksAndMessages(null);
        cache.clear();
        listener = null;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public float getRatings() {
        return ratings;
    }
}
