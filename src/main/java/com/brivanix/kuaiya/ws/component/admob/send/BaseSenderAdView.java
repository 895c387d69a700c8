/*
 * Frame layout that stays hidden until AdLoaderFactory2's loader 0 has a native ad, then shows
 * either its content child or its app-install child. The constructor has the subclass inflate its
 * layout and assign both child views, hides the frame, shows any ad the loader already holds, and
 * registers a listener that repeats that step after each later load. setNativeAd picks the child
 * by the ad's class and hides the other one. Detaching removes the listener and drops the loader,
 * and animFromBottom is an optional slide-and-fade entrance.
 */
package com.brivanix.kuaiya.ws.component.admob.send;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.ws.component.admob.loader.nativead.AdLoaderFactory2;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseAppAdView;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseContentAdView;
import com.brivanix.kuaiya.ws.component.admob.manager.loader.AdLoadListeners.NativeAdLoadedListener;
import com.brivanix.kuaiya.ws.component.admob.loader.nativead.NativeAdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public abstract class BaseSenderAdView extends FrameLayout {

    protected BaseAppAdView mAppAdView;
    protected BaseContentAdView mContentAdView;

    private NativeAdLoader mSendMixAdLoader;
    /**
     * Kept in a field so the same instance can be removed in onDetachedFromWindow.
     */
    private NativeAdLoadedListener mNativeAdLoadedListener;

    public BaseSenderAdView(Context context) {
        this(context, null);
    }

    public BaseSenderAdView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseSenderAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Must run before setSendBannerAd, which uses the mAppAdView and mContentAdView that
        // inflateView assigns.
        inflateView(context);
        setVisibility(GONE);

        mSendMixAdLoader = AdLoaderFactory2.getInstance().getLoader(0);
        mNativeAdLoadedListener = new NativeAdLoadedListener() {
            @Override
            public void onAdLoaded(NativeAd adWrapper) {
                setSendBannerAd();
            }
        };

        // Shows an ad the loader already holds before registering, so a view created after a load
        // does not wait for the next one.
        setSendBannerAd();
        mSendMixAdLoader.addListener(mNativeAdLoadedListener);
    }

    private void setSendBannerAd() {
        // After detach the loader reference is null, so a late call does nothing.
        if (null != mSendMixAdLoader) {
            setNativeAd(mSendMixAdLoader.getAd(), false);
        }
    }

    private void setNativeAd(NativeAd adWrapper, boolean fromCache) {
        if (null == adWrapper) {
            return;
        }

        // A null ad, or one the loader reports as empty, returns early and leaves the frame's
        // visibility as it was; fromCache true skips only the empty check.
        if (!fromCache && NativeAdLoader.isEmptyAd(adWrapper)) {
            return;
        }

        // Example: a NativeContentAd makes the frame and mContentAdView VISIBLE and mAppAdView
        // GONE, while a NativeAd of any other class hides the whole frame.
        if (adWrapper instanceof NativeContentAd) {
            setVisibility(VISIBLE);
            mContentAdView.setVisibility(VISIBLE);
            mContentAdView.populateContentAdView((NativeContentAd) adWrapper);
            mAppAdView.setVisibility(GONE);
        } else if (adWrapper instanceof NativeAppInstallAd) {
            setVisibility(VISIBLE);
            mAppAdView.setVisibility(VISIBLE);
            mAppAdView.populateAppAdView((NativeAppInstallAd) adWrapper);
            mContentAdView.setVisibility(GONE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mSendMixAdLoader) {
            mSendMixAdLoader.removeListener(mNativeAdLoadedListener);
            // Clearing the loader also turns setSendBannerAd into a no-op from now on.
            mSendMixAdLoader = null;
        }
    }

    public void animFromBottom(){
        // INVISIBLE rather than GONE keeps the view's layout space during the 600 ms delay, so
        // showing it later does not shift neighbouring views.
        setVisibility(View.INVISIBLE);
        // A Handler built without a Looper binds to the calling thread's looper, so this method
        // needs a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Moves from 30% of its own height below its place up to its place while alpha
                // rises from 0.2 to 1, both over 400 ms because the set's duration applies to each
                // child animation.
                TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.3f, Animation.RELATIVE_TO_SELF, 0.0f);
                AlphaAnimation fadeAnim = new AlphaAnimation(0.2f, 1);
                AnimationSet anis = new AnimationSet(true);
                anis.setDuration(400);
                anis.addAnimation(anim);
                anis.addAnimation(fadeAnim);
                BaseSenderAdView.this.setVisibility(View.VISIBLE);
                BaseSenderAdView.this.startAnimation(anis);
            }
        }, 600);
    }

    /**
     * Runs from the base constructor, before subclass field initialisers; it must inflate the
     * layout into this frame and assign both mAppAdView and mContentAdView, as setNativeAd uses
     * them without null checks.
     */
    protected abstract void inflateView(Context context);
}
