/*
 * Card view that shows a native content ad from a loader shared through AdLoaderFactory.
 * initAdLoader binds the loader for the given type, registers the base card's listener and calls
 * refresh. refresh fills mAdView at once when the loader already holds an ad; otherwise it shows
 * the loading state, swaps in a fresh one-shot listener and starts a load. The listener is removed
 * again in onDetachedFromWindow.
 */
package com.brivanix.kuaiya.ws.component.admob.cardadview.base.multi;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseContentAdView;
import com.brivanix.kuaiya.ws.component.admob.manager.loader.AdLoader;
import com.brivanix.kuaiya.ws.component.admob.manager.loader.AdLoaderFactory;
import com.brivanix.kuaiya.ws.component.admob.cardadview.base.BaseCardView;
import com.google.android.gms.ads.formats.NativeContentAd;

public abstract class BaseMultiContentCardView extends
		BaseCardView<AdLoader, BaseContentAdView> {
	/**
	 * The listener waiting for the current load; at most one is registered by this view, because
	 * refresh removes the old one first.
	 */
	protected NativeContentAd.OnContentAdLoadedListener mContentListener;

	public BaseMultiContentCardView(Context context) {
		super(context);
	}

	public BaseMultiContentCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseMultiContentCardView(Context context, AttributeSet attrs,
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
			// The cast needs the loader for this type to hold a NativeContentAd; any other ad
			// class throws ClassCastException.
			mAdView.populateContentAdView((NativeContentAd) loader.getAd());
		} else {
			switchToLoadingUI();
			if (null != mContentListener) {
				mAdLoader.removeListener(mContentListener);
			}
			mContentListener = new NativeContentAd.OnContentAdLoadedListener() {
				@Override
				public void onContentAdLoaded(NativeContentAd contentAd) {
					// Removes itself through this, so it is unregistered after its first callback.
					mAdLoader.removeListener(this);
					mAdView.populateContentAdView((NativeContentAd) loader
							.getAd());
				}
			};
			mAdLoader.addListener(mContentListener);
			mAdLoader.load();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (null != mAdLoader) {
			mAdLoader.removeListener(mContentListener);
		}
	}
}
