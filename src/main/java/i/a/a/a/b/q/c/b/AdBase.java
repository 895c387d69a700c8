package i.a.a.a.b.q.c.b;

import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Base of the cached ad loaders: load state, the optional load callback, and the request and
 * failure handling they share. A loader turned off with setEnabled(false) no longer loads.
 */
public abstract class AdBase {

    /** Hears the progress of each load. */
    public interface LoadCallback {
        void onLoadStart();

        void onAdLoaded();

        /** errorCode is an AdRequest.ERROR_CODE_* value, or -1 when there was no network. */
        void onAdFailedToLoad(int errorCode);
    }

    protected LoadCallback loadCallback;
    private boolean enabled = true;
    /** The placement's name (AdConfig.name), shown in logs to tell the loaders apart. */
    protected String name;
    /** True while the user has the ad open (between onAdOpened and onAdClosed). */
    protected boolean adOpened;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract boolean hasLoaded();

    public abstract boolean isLoading();

    public abstract void loadAd();

    /** Asks for an ad again after one has been shown or a load has failed. */
    protected abstract void retryLoad();

    /** Called when a request fails, before the load callback hears of it. */
    protected abstract void onLoadError(int errorCode);

    /**
     * Drops the load callback. Subclasses release their loaders and listeners and call this.
     */
    public void release() {
        loadCallback = null;
    }

    protected boolean isNetworkConnected() {
        return NetworkUtils.isNetworkAvailable();
    }

    protected AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    protected void onAdOpened() {
        adOpened = true;
        Logger.debug("admob", name + ": ad opened");
    }

    protected void onAdClosed() {
        adOpened = false;
        Logger.debug("admob", name + ": ad closed");
    }

    protected void onAdClicked() {
        Logger.debug("admob", name + ": ad clicked");
    }

    protected void onAdImpression() {
        Logger.debug("admob", name + ": ad shown");
    }

    /**
     * The listener given to every AdLoader this loader builds: a failed request goes to
     * onLoadError and then to the load callback; opening, closing, clicks and impressions go to
     * the hooks above.
     */
    protected AdListener getAdListener() {
        return new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                onLoadError(errorCode);
                if (loadCallback != null) {
                    loadCallback.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdOpened() {
                AdBase.this.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                AdBase.this.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                AdBase.this.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                AdBase.this.onAdImpression();
            }
        };
    }
}
