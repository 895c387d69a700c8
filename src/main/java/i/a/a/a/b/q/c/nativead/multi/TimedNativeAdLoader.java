/*
 * Adds a timed refresh to the unit waterfall. A message 0 on a main-looper handler runs
 * doTimerRefresh, which restarts at the first unit and requests a new ad, or reschedules itself if
 * a video is playing or an ad is opened. Closing an ad schedules a refresh and sets
 * refreshPending. A delivered ad clears refreshPending, sets the delay to 20 s and, for a video
 * ad, hooks callbacks that track playback. When every unit has failed, a retry follows after 20 s
 * if nothing ever loaded, or a pending refresh is rescheduled. Timer requests, clicks and
 * impressions go to EventTracker with the current activity's class name.
 */
package i.a.a.a.b.q.c.nativead.multi;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.base.lib.common.util.os.handler.WeakRefHandler;
import com.brivanix.kuaiya.ws.base.log.Logger;
import lib.common.support.module.feature.stats.EventTracker;

public class TimedNativeAdLoader extends BaseMultiNativeAdLoader {
    /**
     * Holds the loader weakly, so queued messages do not keep it alive, and drops messages once it
     * is gone.
     */
    private static class RefreshHandler extends WeakRefHandler<TimedNativeAdLoader> {
        public RefreshHandler(TimedNativeAdLoader inst, Looper mainLooper) {
            super(inst, mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            final TimedNativeAdLoader inst = get();
            if (inst == null) return;
            if (msg.what == 0) {
                inst.doTimerRefresh();
            }
        }
    }

    /**
     * Delay in milliseconds before the next timed refresh: 15000 at first, and 20000 after a load
     * or when retrying after every unit has failed.
     */
    private int refreshDelay = 15 * 1000;
    private RefreshHandler refreshHandler;
    private boolean videoPlaying;
    /**
     * True from an ad close until the next ad is delivered.
     */
    private boolean refreshPending;


    public TimedNativeAdLoader(Context context, String[] adUnitIds, int videoOption, int adChoicesOption) {
        super(context, adUnitIds, videoOption, adChoicesOption);
        // Uses the context's main looper, so doTimerRefresh runs on the main thread.
        refreshHandler = new RefreshHandler(this, context.getMainLooper());
    }

    private void doTimerRefresh() {
        // A blocked refresh is postponed by a full delay rather than dropped.
        if (videoPlaying || adOpened) {
            if (videoPlaying) {
                Logger.debug("admob", "doTimerRefresh, but video is playing");
            }

            if (adOpened) {
                Logger.debug("admob", "doTimerRefresh, but ad is opened");
            }

            scheduleRefresh();
            return;
        }

        currentIndex = 0;

        if (isNetworkConnected()) {
            // Calls the first unit's loader directly rather than loadAdInner, so the loading flag
            // is not set and onBeforeLoad does not run.
            loaders[currentIndex].loadAd(buildAdRequest());
            Logger.debug("admob", "doTimerRefresh");
            Logger.debug("admob", "flow index is " + currentIndex);
            if (loadCallback != null) {
                loadCallback.onLoadStart();
            }

            try {
                BaseActivity activity = ActivityTracker.getCurrentActivity();
                if (activity != null) {
                    EventTracker.onEvent("admob_load_send_ad", activity.getClass().getSimpleName());
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("admob", "doTimerRefresh, but network error");
            // Offline, the timer is rearmed and the callback gets failure code -1.
            scheduleRefresh();

            if (this.loadCallback != null) {
                this.loadCallback.onAdFailedToLoad(-1);
            }
        }
    }

    /**
     * Start and play mark a video as playing, and pause and end clear it, which lets the timer
     * proceed.
     */
    private VideoController.VideoLifecycleCallbacks createVideoListener() {
        return new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                Logger.debug("admob", "onVideoEnd");
                videoPlaying = false;
            }

            @Override
            public void onVideoPause() {
                Logger.debug("admob", "onVideoPause");
                videoPlaying = false;
            }

            @Override
            public void onVideoPlay() {
                Logger.debug("admob", "onVideoPlay");
                videoPlaying = true;
            }

            @Override
            public void onVideoStart() {
                Logger.debug("admob", "onVideoStart");
                videoPlaying = true;
            }
        };
    }

    private void scheduleRefresh() {
        Logger.debug("admob", "start a new timer load, after " + refreshDelay + "ms");
        // Removing first keeps at most one refresh message queued, so each call restarts the
        // countdown.
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessageDelayed(0, refreshDelay);
    }

    @Override
    protected void retryLoad() {
        // A pending timer is cancelled before the waterfall restarts from the first unit.
        refreshHandler.removeMessages(0);
        super.retryLoad();
    }

    @Override
    protected void onAdClicked() {
        try {
            BaseActivity activity = ActivityTracker.getCurrentActivity();
            if (activity != null) {
                EventTracker.onEvent("admob_click_send_ad", activity.getClass().getSimpleName());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        // Every close, whether the ad is a video or not and whether the view is visible or not,
        // schedules a refresh and marks it pending.
        if (isVideoAd(currentAd)) {
            if (!isViewVisible()) {
                scheduleRefresh();
                refreshPending = true;
                return;
            }

            scheduleRefresh();
            refreshPending = true;
        } else {
            scheduleRefresh();
            refreshPending = true;
        }
    }

    @Override
    protected void onAdImpression() {
        try {
            BaseActivity activity = ActivityTracker.getCurrentActivity();
            if (activity != null) {
                EventTracker.onEvent("admob_show_send_ad", activity.getClass().getSimpleName());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        super.release();
        if (refreshHandler != null) {
            refreshHandler.removeMessages(0);
            // A null token removes every message and callback on the handler.
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    @Override
    protected void onNativeAdLoaded(UnifiedNativeAd ad) {
        applyAdLoaded(false, ad != null ? ad.getVideoController() : null);
    }

    @Override
    protected void onLoadError(int errorCode) {
        super.onLoadError(errorCode);
        // Runs only after the last unit has failed. Example: with no ad yet, the delay is set to
        // 20000 ms and a refresh is scheduled; with a loaded ad and a pending refresh, the refresh
        // is rescheduled at the current delay.
        if (exhausted) {
            //ad loaded failed, retry in 20s
            if (!hasLoaded()) {
                refreshDelay = 20 * 1000;
                scheduleRefresh();
            } else if (refreshPending) {
                scheduleRefresh();
            }
        }
    }

    /**
     * fromPlayCallback true gives 15000 ms and false gives 20000 ms; onNativeAdLoaded passes
     * false.
     */
    private void applyAdLoaded(boolean fromPlayCallback, VideoController vc) {
        refreshPending = false;
        videoPlaying = false;
        refreshDelay = fromPlayCallback ? 15 * 1000 : 20 * 1000;

        // Video callbacks are attached only when the ad has video content. They keep videoPlaying
        // current so the timer waits while a video is playing.
        if (vc != null && vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(createVideoListener());
        }
    }
}
