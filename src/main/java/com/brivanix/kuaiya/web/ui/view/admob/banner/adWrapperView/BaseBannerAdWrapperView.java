/*
 * Hosts a native banner ad from the loader that ExpressAdCache holds at index 0, and stays hidden
 * until an ad can be shown. On attach it registers a listener and tries the loader's fallback ad
 * at once. Each later load notification repeats that attempt, and detach removes the listener.
 * setNativeAd creates the subclass's ad view once through createUnifiedAdView and fills it. On the
 * first fill it can run a delayed slide-up fade-in when mAnimFromBottom is set.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import lib.base.core.common.kit.system.PackageHelper;
import i.a.a.a.b.q.c.cache.ExpressAdCache;
import i.a.a.a.b.q.c.nativead.BaseNativeAd;
import i.a.a.a.b.q.c.nativead.NativeAdListener;
import i.a.a.a.b.q.c.nativead.multi.BaseMultiNativeAdLoader;

public abstract class BaseBannerAdWrapperView extends FrameLayout {

    /**
     * Set this before an ad arrives to get the entrance animation; only setNativeAd reads it.
     */
    public boolean mAnimFromBottom = false;
    protected boolean mInRecyclerView = false;

    private NativeAdListener mNativeAdLoadedListener;
    private BaseMultiNativeAdLoader mSendMixAdLoader;
    protected BaseUnifiedAdView mUnifiedAdView;

    /**
     * Keeps the entrance animation to at most one run per view, even when later ads replace the
     * content.
     */
    private boolean mHasAnimFromBottom;

    public BaseBannerAdWrapperView(Context context) {
        this(context, null);
    }

    public BaseBannerAdWrapperView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseBannerAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        FrameLayout.inflate(context, R.layout.native_ad_wrapper, this);
        if (isCardStyle()) {
            setBackgroundResource(R.drawable.shape_admob_banner_bg);
        }
        // Starts as GONE so an empty card takes no space before an ad is filled in.
        setVisibility(View.GONE);
        // May be null; the attach, detach and fill paths check for that.
        mSendMixAdLoader = ExpressAdCache.getInstance().getAd(0);
        mNativeAdLoadedListener = new NativeAdListener() {
            // Ignores the ad it is handed and reloads the loader's current fallback ad instead.
            @Override
            public void onAdReceived(UnifiedNativeAd unifiedNativeAd) {
                setSendBannerAd();
            }
        };
    }

    private void setSendBannerAd() {
        if (mSendMixAdLoader != null) {
            // Passing false means setNativeAd rejects a video fallback ad and leaves the banner
            // unchanged.
            setNativeAd(mSendMixAdLoader.getFallbackAd(), false);
        }
    }

    protected boolean hasNativeWithNoVideo() {
        return mSendMixAdLoader.getFallbackAd() != null;
    }

    protected boolean isCardStyle() {
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Besides listening for later loads, shows any fallback ad the loader already holds when
        // the view attaches.
        if (mSendMixAdLoader != null) {
            mSendMixAdLoader.addLoadedListener(mNativeAdLoadedListener);
            setSendBannerAd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here stops the loader from calling back into a detached view.
        if (mSendMixAdLoader != null) {
            mSendMixAdLoader.removeLoadedListener(mNativeAdLoadedListener);
        }
    }

    protected void setNativeAd(UnifiedNativeAd nativeAd, boolean isRecyclerView) {
        // A null ad returns with visibility and content unchanged. A video ad does the same unless
        // isRecyclerView is true.
        if (nativeAd == null) {
            return;
        }
        // 非视频广告，但是是视频类型广告
        if (!isRecyclerView && BaseNativeAd.isVideoAd(nativeAd)) {
            return;
        }
        if (nativeAd != null) {
            setVisibility(View.VISIBLE);
            // The ad view is created and added once, then reused and repopulated for every later
            // ad.
            if (mUnifiedAdView == null) {
                mUnifiedAdView = createUnifiedAdView();
                addView(mUnifiedAdView);
            }
            mUnifiedAdView.setVisibility(View.VISIBLE);
            mUnifiedAdView.populateContentAdView(nativeAd);
            if (mAnimFromBottom && !mHasAnimFromBottom) {
                animFromBottom();
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * 创建广告视图
     */
    protected abstract BaseUnifiedAdView createUnifiedAdView();

    /**
     * Hides the view with INVISIBLE, which keeps its layout space, then shows it again after 600
     * ms. With system animations on, it slides up from 30 percent of its own height and fades
     * alpha from 0.2 to 1 over 400 ms; for a 100 px tall banner that is a 30 px rise. With
     * animations disabled, it just becomes visible.
     */
    private void animFromBottom() {
        mHasAnimFromBottom = true;
        setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!PackageHelper.isAnimationDisabled(getContext())) {
                    TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF, 0f);
                    AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
                    AnimationSet as = new AnimationSet(true);
                    as.setDuration(400);
                    as.addAnimation(trans);
                    as.addAnimation(aa);
                    setVisibility(View.VISIBLE);
                    startAnimation(as);
                } else {
                    setVisibility(View.VISIBLE);
                }
            }
        }, 600);

    }
}
