/*
 * Base card view for native ads that holds an ad loader, a progress wheel and an empty view, which
 * subclasses fill in. Constructors only build the frame; subclasses must call init, which
 * registers a language listener that rewrites the empty view's error text. On detach the loader is
 * destroyed and every listener is unregistered, so the card holds no loader or language-manager
 * link after it leaves the window. loadAd does nothing until a subclass has set mAdLoader.
 */
package com.brivanix.kuaiya.ws.component.admob.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.loader.base.BaseAdLoader;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageManager;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;
import com.brivanix.kuaiya.web.ui.view.emptyview.EmptyView;

public class WsBaseCardAdView<T extends BaseAdLoader<?>> extends FrameLayout {
    protected T mAdLoader;

    protected EmptyView mEmptyView;
    protected ProgressWheel mProgressWheel;

    /**
     * Created only in init, so it stays null if a subclass never calls init.
     */
    protected EventListenerProxy mEventListenerProxy;

    protected WsBaseCardAdView(Context context) {
        this(context, null);
    }

    protected WsBaseCardAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected WsBaseCardAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Not called from any constructor here; subclasses call it after construction and override it
     * to inflate their own layout.
     */
    protected void init(Context context) {
        initEventListenerProxy();
    }

    private void initEventListenerProxy() {
        mEventListenerProxy = new EventListenerProxy();
        mEventListenerProxy.register(LanguageManager.getInstance(), new LanguageManager.LanguageListener() {
            @Override
            public void onLanguageChanged() {
                // Runs on every language change; the null check covers a subclass whose layout has
                // no empty view, and the catch keeps a failing view update from breaking the
                // language manager's other listeners.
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
     * Safe to call before the loader exists; the call is then ignored.
     */
    public void loadAd() {
        if (mAdLoader != null) {
            mAdLoader.loadAd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loader is destroyed before listeners are unregistered, and the catch keeps either
        // failure from escaping the detach.
        try {
            if (mAdLoader != null) {
                mAdLoader.destroy();
            }
            mEventListenerProxy.unregisterAll();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

}
