/*
 * Measures and empties the Glide disk cache directory for a settings screen. The constructor
 * resolves that directory, creates a delayed refresh task and starts a FileScanner on it; each
 * change the scanner reports asks the task for a refresh, and the task then calls
 * computeCacheSize. Size computation and deletion both run on the thread pool's executor and
 * deliver their results on the main thread. The size goes to the CacheSizeListener; deletion shows
 * and dismisses a progress dialog on the activity if it still exists and then requests a refresh.
 * release stops the scanner and drops the listener and the activity.
 */
package com.brivanix.kuaiya.web.ui.setting.cache;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.glide.WsAppGlideModule;

import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.manager.file.FileScanListener;
import com.brivanix.kuaiya.web.manager.file.FileScanner;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import lib.common.support.module.feature.stats.EventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CacheCleaner {

    /**
     * The activity is held weakly so that the cleaner does not keep it alive; it is used only for
     * the progress dialog.
     */
    private WeakReference<BaseActivity> activityRef;
    private FileScanner fileScanner;
    private CacheSizeListener sizeListener;
    private WeakFragmentHandler<CacheCleaner> delayTask;
    /**
     * The array is used to compute the size, while the list is used for scanning and clearing;
     * release empties only the list.
     */
    private String[] cachePaths;
    private ArrayList<String> cachePathList;

    public CacheCleaner(BaseActivity activity, CacheSizeListener sizeListener) {
        this.activityRef = new WeakReference<>(activity);
        this.sizeListener = sizeListener;
        cachePaths = new String[1];
        // The activity is still strongly held by the caller here, so the cache path can be
        // resolved from it.
        cachePaths[0] = WsAppGlideModule.getDiskCachePath(activityRef.get());
        cachePathList = new ArrayList<String>();
        cachePathList.addAll(Arrays.asList(cachePaths));
        // The delayed task must exist before startScan, because scanner callbacks call
        // delayTask.requestRefresh().
        createDelayedTask();
        startScan();
    }

    private void createDelayedTask() {
        delayTask = new DelayedRefreshTask(this, 500);
    }

    // Recomputes the cache size once the delay has passed.
    private static class DelayedRefreshTask extends WeakFragmentHandler<CacheCleaner> {
        /**
         * As a static nested class it keeps no hidden reference to an outer instance; the cleaner
         * is passed in as the target.
         */
        private DelayedRefreshTask(CacheCleaner target, int delay) {
            super(target, delay);
        }

        @Override
        public void onRefresh() {
            get().computeCacheSize();
        }
    }

    private void startScan() {
        fileScanner = new FileScanner(new FileScanListener() {
            @Override
            public void onFileChanged(boolean more, String term) {
                // Any change report, whatever its arguments, only requests a refresh; the size is
                // recomputed from scratch, not adjusted by the change.
                delayTask.requestRefresh();
            }
        });
        fileScanner.start(cachePathList);
    }

    public void clearCache() {
        // Copies the paths into an array at click time, and that array is what the background
        // deletion works on.
        String[] paths = new String[cachePathList.size()];
        deleteFiles(cachePathList.toArray(paths));
        // The event is recorded as soon as clearing starts, before the deletion has finished.
        EventTracker.onEvent("setting_clearcache_clear");
    }

    public void computeCacheSize() {
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> observableEmitter) {
                // The total is copied to size only after the loop, so a failure on any path
                // reports 0; for example, A = 10 bytes followed by B throwing yields 0, not 10.
                long size = 0;
                try {
                    // A failure on any path reports a size of 0.
                    long total = 0;
                    for (String path : cachePaths) {
                        total += FileUtils.getFileSize(path);
                    }
                    size = total;
                } catch (Exception | Error e) {
                    e.printStackTrace();
                } finally {
                    // Emitting in finally makes sure the subscriber receives exactly one value,
                    // even after a failure.
                    observableEmitter.onNext(size);
                    observableEmitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long size) {
                try {
                    // After release the listener is null, so a result that arrives late is
                    // ignored.
                    if (sizeListener != null) sizeListener.onCacheSizeComputed(size);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void release() {
        // Stopping the scanner ends the change reports, so no more refreshes are requested through
        // it.
        fileScanner.stop();
        cachePathList.clear();
        sizeListener = null;
        activityRef.clear();
    }

    private void deleteFiles(final String... paths) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) {
                try {
                    // An exception on one path ends the loop and skips the remaining paths, but
                    // finally still emits true.
                    for (String path : paths) {
                        FileUtils.deleteContents(path, false);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                } finally {
                    observableEmitter.onNext(true);
                    observableEmitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor())).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                // This runs on the main thread because of the later subscribeOn(mainThread), while
                // the earlier subscribeOn keeps the deletion itself on the executor.
                final BaseActivity activity = activityRef.get();
                if (activity != null) {
                	activity.showProgressDialog(R.string.clearing,true);
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean value) {
                final BaseActivity activity = activityRef.get();
                if (activity != null) {
                    activity.dismissProgressDialog();
                }
                // Requests a size recomputation so that the settings row shows the size after
                // clearing.
                delayTask.requestRefresh();
            }
        });
    }
}
