/*
 * Wraps a native app-install ad layout in a FrameLayout. Construction inflates the layout into
 * this view and keeps its ad view, progress view and empty view. Getters hand these out so other
 * code can fill in the ad and switch between the loading, loaded and error displays. A
 * language-change listener keeps the empty view's error text in the current language, and
 * detaching from the window unregisters it.
 */
package com.brivanix.kuaiya.ws.component.admob.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;
import com.brivanix.kuaiya.ws.component.AppResources;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageEvent;
import com.brivanix.kuaiya.ws.component.view.emptyview.EmptyView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

public class WsAppInstallAdView extends FrameLayout {

    private NativeAppInstallAdView mAdView;
    private View mProgressview;
    private EmptyView mEmptyView;

    private EventListenerProxy mEventListenerProxy;

    public WsAppInstallAdView(Context context) {
        this(context, null);
    }

    public WsAppInstallAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WsAppInstallAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * All three constructors end here. The lookups must come after inflate, because before it the
     * children do not exist and findViewById returns null.
     */
    private void init(Context context, AttributeSet attributeSet) {

        inflate(context, AppResources.layout.admob_appinstall_ad, this);
        mAdView = (NativeAppInstallAdView) findViewById(AppResources.id.appinstall_adview);
        mProgressview = findViewById(AppResources.id.progresswheel_appinstallad);
        mEmptyView = (EmptyView) findViewById(AppResources.id.emptyview);

        initEventListenerProxy();

    }

    private void initEventListenerProxy() {

        mEventListenerProxy = new EventListenerProxy();
        // On a language change only the empty view's description is reset to the ad-load error
        // string resource, so that text is looked up again in the new language. The catch keeps a
        // failure here from escaping the listener.
        mEventListenerProxy.register(LanguageEvent.getInstance(), new LanguageEvent.Listener() {
            @Override
            public void onLanguageChanged() {
                try {
                    if (mEmptyView != null) {
                        mEmptyView.setDesc(AppResources.string.admob_load_error);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }

            }
        });

    }



    public NativeAppInstallAdView getAdView() {
        return mAdView;
    }

    public View getProgressView() {
        return mProgressview;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Unregisters the language listener registered at construction, so the proxy stops
            // calling into this view after detach.
            mEventListenerProxy.unregisterAll();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }
}
