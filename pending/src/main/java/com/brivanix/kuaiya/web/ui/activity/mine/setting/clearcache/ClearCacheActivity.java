/*
 * Tracks and clears the app's cache directories for a subclass screen. initData gathers eleven
 * paths from SettingsManager into two arrays and one combined list, then starts a file observer on
 * that list; its change events go to triggerHandler. CacheSizeTask sums sizes on a background
 * executor, holds the activity only through WeakFragmentTask, and hands the total to the subclass
 * through updateCacheSizeDesc. clearAllCache deletes every path on a separate AsyncTask. onDestroy
 * stops the observer and empties the list.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.setting.clearcache;

import android.os.AsyncTask;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.executor.BackgroundExecutor;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.file.observer.FileObserverListener;
import com.brivanix.kuaiya.ws.base.file.observer.FileObserverManager;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.ws.base.task.WeakFragmentTask;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.config.SettingsManager;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class ClearCacheActivity extends BaseActivity {
	/**
	 * Six paths from getCachePath1 to getCachePath6, plus five from getAppCachePath1 to
	 * getAppCachePath5 in the next field; the size task sums the two groups separately.
	 */
	private String[] firstCachePaths;
	private String[] secondCachePaths;

	private FileObserverManager cacheCleaner;
	
	/**
	 * Both arrays joined in order, first then second; used for the observer and for clearing, and
	 * emptied in onDestroy.
	 */
	private ArrayList<String> allCachePaths;

	@Override
	public void initData() {
		this.firstCachePaths = new String[] {
				SettingsManager.getInstance().getCachePath1(),
				SettingsManager.getInstance().getCachePath2(),
				SettingsManager.getInstance().getCachePath3(),
				SettingsManager.getInstance().getCachePath4(),
				SettingsManager.getInstance().getCachePath5(),
				SettingsManager.getInstance().getCachePath6() 
				};
		
		this.secondCachePaths = new String[] {
				SettingsManager.getInstance().getAppCachePath1(),
				SettingsManager.getInstance().getAppCachePath2(),
				SettingsManager.getInstance().getAppCachePath3(),
				SettingsManager.getInstance().getAppCachePath4(),
				SettingsManager.getInstance().getAppCachePath5() 
				};
		
		// 所有的缓存路径
		this.allCachePaths = new ArrayList<>();
		this.allCachePaths.addAll(Arrays.asList(this.firstCachePaths));
		this.allCachePaths.addAll(Arrays.asList(this.secondCachePaths));

		// Must come after allCachePaths is filled, because the observer starts watching that list.
		this.initCleaner();
	}

	@Override
	protected void initCleaner() {
		this.cacheCleaner = new FileObserverManager(
				new FileObserverListener() {
					@Override
					public void onFileChanged(boolean add, String paths) {
						// Any add or remove under a watched path goes to triggerHandler; the
						// changed path and the add flag are not used.
						ClearCacheActivity.this.triggerHandler();
					}
				});
		
		// 开启监听器
		this.cacheCleaner.start(this.allCachePaths);
	}

	@Override
	public void initHandler() {
		// Passes the activity and a cool-down of 500 to WeakFragmentHandler.
		this.cacheSizeHandler = new CacheSizeHandler(this, 500);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// 重新计算缓存的大小
		this.getCacheSize();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Runs after super.onDestroy and stops the observer so no more change events are delivered
		// for this activity.
		this.cacheCleaner.stop();
		this.allCachePaths.clear();
	}

	/**
	 * Starts a fresh CacheSizeTask on the shared BackgroundExecutor; a failure to start, including
	 * an Error, is printed and swallowed, and the shown size then stays as it was.
	 */
	private void getCacheSize() {
		try {
			new CacheSizeTask(this).executeOnExecutor(BackgroundExecutor
					.getInstance().getExecutor(), new Void[0]);
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}

	protected void clearAllCache() {
		// The list is copied into an array because clearCaches takes varargs.
		String[] allCachePaths = new String[this.allCachePaths.size()];
		this.clearCaches(this.allCachePaths.toArray(allCachePaths));

		// Logged in addition to the setting_clearcache_clear event that clearCaches logs, so one
		// clear-all records both events.
		Analytics.logEvent("setting_clearcache_clearall");
	}

	// 清除缓存文件
	private void clearCaches(final String... paths) {
		try {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					// Shows the clearing progress dialog on the UI thread before any deletion
					// starts.
					ClearCacheActivity.this.showProgressDialog(
							R.string.clearcache_clearing, true);
				}

				@Override
				protected Void doInBackground(Void... params) {
					for (String path : paths) {
						// Paths are deleted one by one in the order given.
						FileTypeUtils.deleteFile(path, false);
					}

					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					this.onClearFinished(aVoid);
				}

				protected void onClearFinished(Void aVoid) {
					// Skipped when the activity was destroyed during the delete, so
					// refreshAfterClear is never called on a dead screen.
					if(!ClearCacheActivity.this.isDestroyed) {
						ClearCacheActivity.this.refreshAfterClear();
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Logged as soon as the task is scheduled, before the files are actually gone.
		Analytics.logEvent("setting_clearcache_clear");
	}

	protected abstract void updateCacheSizeDesc(long cacheSize);

	private static class CacheSizeTask extends WeakFragmentTask {
		@Override
		protected void onTaskResult(Object cacheSize) {
			this.onCacheSizeResult((Long) cacheSize);
		}
		
		@Override
		protected Object doInBackground(Object[] param) {
			return this.computeCacheSize((Void[])param);
		}

		private CacheSizeTask(ClearCacheActivity activity) {
			super(activity);
		}

		/**
		 * Returns null when the activity is gone or destroyed, and onCacheSizeResult then leaves
		 * the row unchanged. On cancellation the result depends on where the loop stopped: during
		 * the first group it is 0, and during the second group it is the first group's total, for
		 * example 4096 if the six first paths summed to 4096.
		 */
		protected Long computeCacheSize(Void... params) {
			long totalCacheSize = 0;

			ClearCacheActivity activity = (ClearCacheActivity) this
					.getActivity();
			if (activity == null || activity.isDestroyed) {
				return null;
			}

			long firstPartCacheSize = 0;
			for (String path : activity.firstCachePaths) {
				if (this.isCancelled()) {
					return 0L;
				}

				firstPartCacheSize += FileTypeUtils.getFileSize(path);
			}

			totalCacheSize += firstPartCacheSize;

			long secondPartCacheSize = 0;
			for (String path : activity.secondCachePaths) {
				if (this.isCancelled()) {
					return totalCacheSize;
				}

				secondPartCacheSize += FileTypeUtils.getFileSize(path);
			}

			totalCacheSize += secondPartCacheSize;

			return totalCacheSize;
		}

		protected void onCacheSizeResult(Long cacheSize) {
			if (cacheSize != null) {
				((ClearCacheActivity) this.getActivity())
						.updateCacheSizeDesc(cacheSize);
			}
		}
	}

	private static class CacheSizeHandler extends
			WeakFragmentHandler<ClearCacheActivity> {

		public CacheSizeHandler(ClearCacheActivity activity, int coolDown) {
			super(activity, coolDown);
		}

		/**
		 * Each refresh the handler delivers starts a new size computation on the activity.
		 */
		@Override
		public void refreshCacheSize() {
			((ClearCacheActivity) this.getActivity()).getCacheSize();
		}
	}

}
