/*
 * Card view that shows a native app-install ad from a loader shared through AdLoaderFactory. A
 * subclass calls initAdLoader with a type, which binds the loader, registers the base card's
 * listener and runs refresh. refresh either fills mAdView at once from an ad the loader already
 * holds, or shows the loading state, queues a one-shot listener and starts a load. mAppListener is
 * the one pending listener this view owns, and it is removed again when the view leaves the
 * window.
 */
package com.brivanix.kuaiya.ws.component.admob.cardadview.base.multi;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseAppAdView;
import com.brivanix.kuaiya.ws.component.admob.manager.loader.AdLoader;
import com.brivanix.kuaiya.ws.component.admob.manager.loader.AdLoaderFactory;
import com.brivanix.kuaiya.ws.component.admob.cardadview.base.BaseCardView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public abstract class BaseMultiAppCardView extends BaseCardView<AdLoader, BaseAppAdView> {
	/**
	 * The pending load listener; refresh removes the previous one before creating a new one, so
	 * this view registers at most one at a time.
	 */
	protected NativeAppInstallAd.OnAppInstallAdLoadedListener mAppListener;
	public BaseMultiAppCardView(Context context) {
		super(context);
	}

	public BaseMultiAppCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseMultiAppCardView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 初始，初始广告类型及加载器，选择广告加载监听集合
	 */
	protected void initAdLoader(int adType) {
		this.mAdLoader = AdLoaderFactory.getInstance().getLoader(adType);
		mAdLoader.addListener(getAdListener());
		refresh();
	}

	
	public void refresh() {
		final AdLoader loader = this.mAdLoader;
        if (loader.isLoaded()) {
        	switchToLoadedUI();
        	// The cast assumes the loader for this type holds a NativeAppInstallAd; an ad of
        	// another class here throws ClassCastException.
        	mAdView.populateAppAdView((NativeAppInstallAd)loader.getAd());
        }else{
        	switchToLoadingUI();
        	if (null != mAppListener) {
        		loader.removeListener(mAppListener);
        	}
        	mAppListener = new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
    			@Override
    			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
    				// Unregistering first makes the listener fire only once per refresh, so a
    				// later load does not populate through it again.
    				mAdLoader.removeListener(mAppListener);
    				mAdView.populateAppAdView((NativeAppInstallAd)loader.getAd());
    			}
    		};
    		mAdLoader.addListener(mAppListener);
    		mAdLoader.load();
        }
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (null != mAdLoader) {
			mAdLoader.removeListener(mAppListener);
		}
	}
}
