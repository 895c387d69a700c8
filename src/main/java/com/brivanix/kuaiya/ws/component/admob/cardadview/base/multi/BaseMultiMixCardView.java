/*
 * Card view that shows either an app-install or a content native ad from one shared loader,
 * keeping one child view for each kind and showing whichever matches the ad's class. initAdLoader
 * binds the loader for a type, registers the base card's listener and calls refresh. refresh first
 * drops any earlier pending listener, then either populates at once or shows the loading state,
 * registers a one-shot MultiAdLoadListener and starts a load. Subclasses must set mAppAdView and
 * mContentAdView before an ad is populated, since populateAdView uses both.
 */
package com.brivanix.kuaiya.ws.component.admob.cardadview.base.multi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseAppAdView;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseContentAdView;
import com.brivanix.kuaiya.ws.component.admob.manager.loader.AdLoader;
import com.brivanix.kuaiya.ws.component.admob.manager.loader.AdLoader.MultiAdLoadListener;
import com.brivanix.kuaiya.ws.component.admob.manager.loader.AdLoaderFactory;
import com.brivanix.kuaiya.ws.component.admob.cardadview.base.BaseCardView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public abstract class BaseMultiMixCardView extends BaseCardView<AdLoader, View> {
	protected BaseAppAdView mAppAdView;
	protected BaseContentAdView mContentAdView;
	protected MultiAdLoadListener mMultiAdLoadListener;

	public BaseMultiMixCardView(Context context) {
		super(context);
	}

	public BaseMultiMixCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseMultiMixCardView(Context context, AttributeSet attrs,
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
		// Removed before the isLoaded check, so no earlier listener stays registered even when the
		// ad is already loaded.
		if (mMultiAdLoadListener != null) {
			loader.removeListener(mMultiAdLoadListener);
		}
		if (loader.isLoaded()) {
			switchToLoadedUI();
			populateAdView((NativeAd) loader.getAd());
		} else {
			switchToLoadingUI();
			mMultiAdLoadListener = new MultiAdLoadListener() {
				@Override
				public void onAdLoaded(NativeAd ad) {
					mAdLoader.removeListener(this);
					populateAdView((NativeAd) loader.getAd());
				}

				// A failed load neither unregisters the listener nor changes the loading UI; only
				// a successful load removes it.
				@Override
				public void onAdFailed() {
				}
			};
			mAdLoader.addListener(mMultiAdLoadListener);
			mAdLoader.load();
		}
	}

	/**
	 * 在AdView中填充广告数据
	 */
	protected void populateAdView(NativeAd ad) {
		// A null ad, or a NativeAd of any other class, changes nothing, so both child views keep
		// their previous visibility.
		if (ad != null) {
			// Example: an app-install ad fills mAppAdView, makes it VISIBLE and sets
			// mContentAdView to GONE, so exactly one child shows.
			if (ad instanceof NativeAppInstallAd) {
				mAppAdView.populateAppAdView((NativeAppInstallAd) ad);
				mAppAdView.setVisibility(View.VISIBLE);
				mContentAdView.setVisibility(View.GONE);
			} else if (ad instanceof NativeContentAd) {
				mContentAdView.populateContentAdView((NativeContentAd) ad);
				mContentAdView.setVisibility(View.VISIBLE);
				mAppAdView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (null != mAdLoader) {
			mAdLoader.removeListener(mMultiAdLoadListener);
		}
	}
}
