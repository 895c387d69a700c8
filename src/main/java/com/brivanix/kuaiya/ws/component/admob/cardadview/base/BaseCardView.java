/*
 * Base card that holds one ad view, a progress wheel and an empty view with retry. It switches
 * among them as its AdLoader reports loading, success or failure. The constructor runs init, which
 * inflates the shared card layout, inserts the subclass's ad view, wires the retry tap and an
 * error callback, then calls initAdLoader. On detach it drops pending handler work, unregisters
 * the error callback, clears the loader's listener and, by default, destroys the loader.
 */
package com.brivanix.kuaiya.ws.component.admob.cardadview.base;

import android.content.Context;
import android.os.Handler;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.loader.base.AdLoadListener;
import com.brivanix.kuaiya.ws.component.admob.manager.loader.AdLoader;
import com.brivanix.kuaiya.ws.component.error.ErrorCallbacks;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;
import com.brivanix.kuaiya.web.ui.view.emptyview.EmptyView;

/**
 * 卡片父类
 */

public abstract class BaseCardView<L extends AdLoader, V extends View> extends FrameLayout {

    protected L mAdLoader;
    protected V mAdView;
    protected EmptyView mEmptyView;
    protected ProgressWheel mProgressWheel;

    protected Handler mHandler;
    private EventListenerProxy mEventListenerProxy;

    protected BaseCardView(Context context) {
        this(context, null);
    }

    protected BaseCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs inside this constructor, before subclass field initializers and constructor
        // bodies. Overrides of getAdView and initAdLoader therefore cannot rely on values those
        // set.
        init(context);
    }

    protected void init(Context context) {
        // The layout must be inflated before addAdView, which looks up the card view it contains.
        inflate(context, R.layout.card_adview_base, this);
        mHandler = new Handler();
        addAdView();
        mProgressWheel = (ProgressWheel) findViewById(R.id.progresswheel);
        mEmptyView = (EmptyView) findViewById(R.id.emptyview);
        mEmptyView.setImage(DrawableHelper.getTintedDrawable(
                R.drawable.vc_comm_refresh, R.color.admob_empty_refresh));
        mEmptyView.setDesc(NetworkUtils.isChina() ? R.string.admob_load_error_china
                : R.string.admob_load_error);
        // A tap reloads when AdLoader.canLoadAd() allows it. Otherwise a network toast appears,
        // but only for China. The tap is tracked in both cases whenever a non-empty event id is
        // supplied.
        mEmptyView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AdLoader.canLoadAd()) {
                    loadAd();
                } else if (NetworkUtils.isChina()) {
                    ToastHelper.show(R.string.comm_network_error);
                }
                String eventName = getClickEmptyViewUmengEventId();
                if (!TextUtils.isEmpty(eventName)) {
                    EventTracker.onEvent(eventName);
                }
            }
        });
        initEventListenerProxy();
        // The loader is created last, after every view above has been found.
        initAdLoader();
    }

    /**
     * 将adview添加到布局中
     */
    private void addAdView() {
        mAdView = getAdView();
        CardView cardView = (CardView) findViewById(R.id.cardview);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Index 0 makes the ad view the card's first child, so siblings from the layout draw over
        // it.
        cardView.addView(mAdView, 0, params);
    }

    private void initEventListenerProxy() {
        mEventListenerProxy = new EventListenerProxy();
        // Any reported error resets the empty view's text to the generic load-error string. This
        // callback stays registered until unregisterAll runs on detach.
        mEventListenerProxy.register(ErrorCallbacks.getInstance(), new ErrorCallbacks.ErrorCallback() {
            @Override
            public void onError() {
                try {
                    if (mEmptyView != null) {
                        mEmptyView.setDesc(R.string.admob_load_error);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 卡片刚创建时初始化adLoader
     */
    protected abstract void initAdLoader();

    protected abstract V getAdView();

    public L getAdLoader() {
        return mAdLoader;
    }

    /**
     * A new listener is built on each call. Its callbacks read mAdLoader, so it belongs on the
     * loader held in that field.
     */
    protected AdLoadListener getAdListener() {
        return new AdLoadListener() {

            @Override
            public void onAdLoading() {
                // The loading UI is shown only when the loader does not already report a load in
                // progress.
                if (!mAdLoader.isLoading()) {
                    switchToLoadingUI();
                }
            }

            @Override
            public void onAdLoaded() {
                switchToLoadedUI();
            }

            @Override
            public void onAdFailed(int error) {
                // Posted to the view's queue. The empty view appears only if no load is running;
                // otherwise the wheel is just hidden.
                post(new Runnable() {

                    @Override
                    public void run() {
                        showProgressView(GONE);
                        if (!mAdLoader.isLoading()) {
                            switchToEmptyUI();
                        }
                    }
                });
            }
        };
    }

    /**
     * With no loader this does nothing, and any Exception or Error from the loader is caught and
     * printed.
     */
    public void loadAd() {
        try {
            if (mAdLoader != null) {
                mAdLoader.load();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void setAdLoaderVisible(boolean visible) {
        try {
            if (mAdLoader != null) {
                mAdLoader.setVisible(visible);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否需要销毁AdLoader
     */
    protected boolean needStopAdLoader() {
        // Returning false keeps the loader alive on detach, although stopAdLoader still clears its
        // listener.
        return true;
    }

    private void stopAdLoader() {
        try {
            if (mAdLoader != null) {
                // The listener is cleared first so no callback reaches a detached card.
                mAdLoader.setAdListener(null);
                if (needStopAdLoader()) {
                    mAdLoader.destroy();
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (mHandler != null) {
                // A null token removes every pending callback and message on mHandler.
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mEventListenerProxy != null) {
                mEventListenerProxy.unregisterAll();
            }
            stopAdLoader();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }


    private void showAdView(int visibility) {
        if (mAdView != null) {
            mAdView.setVisibility(visibility);
        }
    }

    protected void showProgressView(int visibility) {
        if (mProgressWheel != null) {
            mProgressWheel.setVisibility(visibility);
        }
    }

    protected void showEmptyView(int visibility) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(visibility);
        }
    }

    public void switchToLoadedUI() {
        showAdView(VISIBLE);
        showProgressView(GONE);
        showEmptyView(GONE);
    }

    public void switchToLoadingUI() {
        // INVISIBLE instead of GONE keeps the ad view's space while the wheel or empty view shows.
        showAdView(INVISIBLE);
        showProgressView(VISIBLE);
        showEmptyView(GONE);
    }

    protected void switchToEmptyUI() {
        showAdView(INVISIBLE);
        showProgressView(GONE);
        showEmptyView(VISIBLE);
    }

    protected String getClickEmptyViewUmengEventId() {
        // An empty id disables tracking of empty-view taps.
        return "";
    }
}
