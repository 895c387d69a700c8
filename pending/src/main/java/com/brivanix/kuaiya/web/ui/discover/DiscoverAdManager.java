package com.brivanix.kuaiya.web.ui.discover;

import lib.common.base.core.pattern.observer.ObservableManager;

/**
 * Single shared instance that passes ad-loaded callbacks on to every registered listener.
 */
public class DiscoverAdManager extends ObservableManager<DiscoverAdManager.AdLoadedListener> {

	private static DiscoverAdManager instance;

	public static DiscoverAdManager getInstance() {
		if (instance == null) {
			synchronized (DiscoverAdManager.class) {
				if (instance == null) {
					instance = new DiscoverAdManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Dropping the reference makes the next getInstance call build a new manager.
	 */
	@Override
	protected void clearInstance() {
		instance = null;
	}

	// Tells every registered listener that an ad has been loaded
	public void loadAd() {
		notifyObservers(new ObservableManager.Notifier<AdLoadedListener>() {
			@Override
			public void call(AdLoadedListener listener) {
				listener.onAdLoaded();
			}
		});
	}

	public interface AdLoadedListener {
		void onAdLoaded();
	}
}
