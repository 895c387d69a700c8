/*
 * Lazily created process-wide registry of AdLoadedListener observers. loadAd pushes an onAdLoaded
 * callback through dispatch to each listener. onRelease clears the static instance, so the next
 * getInstance call builds a fresh, empty manager.
 */
package com.brivanix.kuaiya.web.ui.discover;

import app.observer.base.ObserverManager;

public class DiscoverAdManager extends ObserverManager<DiscoverAdManager.AdLoadedListener> {

	private static volatile DiscoverAdManager instance;

	public static DiscoverAdManager getInstance() {
		// Double-checked locking: the volatile field and the second null check inside the lock
		// mean concurrent first callers create only one instance.
		if (instance == null) {
			synchronized (DiscoverAdManager.class) {
				if (instance == null) {
					instance = new DiscoverAdManager();
				}
			}
		}
		return instance;
	}

	@Override
	protected void onRelease() {
		instance = null;
	}

	// Tells every registered listener that an ad has been loaded
	public void loadAd() {
		dispatch(new ObserverManager.Action() {
			@Override
			public void perform(Object listener) {
				((AdLoadedListener) listener).onAdLoaded();
			}
		});
	}

	public interface AdLoadedListener {
		void onAdLoaded();
	}
}
