/*
 * Abstract settings screen that measures and clears the Glide disk-cache directory. initData
 * builds the path lists and starts a FileScanner, whose change callback calls refresh(). The weak
 * refresh handler's onRefresh then re-measures the cache. The size is summed on the shared thread
 * pool and handed to the subclass's showCacheSize on the main thread. clearCache deletes the
 * directory contents off the main thread while a progress dialog is shown, and onDestroy stops the
 * scanner.
 */
package com.brivanix.kuaiya.web.ui.setting.clearcache;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.glide.WsAppGlideModule;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.manager.file.FileScanListener;
import com.brivanix.kuaiya.web.manager.file.FileScanner;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import lib.common.support.module.feature.stats.EventTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class ClearCacheActivity extends BaseActivity {
    /**
     * cachePaths lists what is measured, and selectedPaths lists what is watched and cleared. Both
     * start as the same single cache path.
     */
    private String[] cachePaths;
    private FileScanner cacheCleaner;
    private ArrayList<String> selectedPaths;

    @Override
    public void initData() {
        cachePaths = new String[]{WsAppGlideModule.getDiskCachePath(this)};
        selectedPaths = new ArrayList<String>();
        selectedPaths.addAll(Arrays.asList(cachePaths));
        // Must run after selectedPaths is filled, because the scanner starts on that list. A
        // subclass overriding initOthers has to keep that order.
        initOthers();
    }

    protected void initOthers() {
        cacheCleaner = new FileScanner(new FileScanListener() {
            @Override
            public void onFileChanged(boolean isUseful, String foldPath) {
                // Both isUseful and the folder are ignored, so any change in a watched path
                // triggers a refresh.
                refresh();
            }
        });
        cacheCleaner.start(selectedPaths);
    }


    @Override
    public void initRefreshHandler() {
        mRefreshHandler = new RefreshHandler(this, 500);
    }

    /**
     * Holds the activity weakly, so a pending refresh does not keep a finished activity alive.
     */
    private static class RefreshHandler extends WeakFragmentHandler<ClearCacheActivity> {

        public RefreshHandler(ClearCacheActivity clearCacheActivity, int time) {
            super(clearCacheActivity, time);
        }

        @Override
        protected void onRefresh() {
            ClearCacheActivity activity = get();
            // get() can return null once the activity is gone, and then nothing is measured.
            if (activity != null) {
                activity.getCacheSize();
            }
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-measures when the user returns, because the cache may have changed while the screen
        // was stopped.
        getCacheSize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops watching, so the scanner no longer calls refresh on a destroyed activity.
        cacheCleaner.stop();
        selectedPaths.clear();
    }

    //获取缓存大小
    private void getCacheSize() {
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> e) throws Exception {
                // Emitting in finally means a failed measurement still reports a value. If the
                // first path holds 4 MB and the second throws, total is never copied into
                // cacheSize and 0 is shown, not 4 MB.
                long cacheSize = 0;
                try {
                    long total = 0;
                    for (String path : cachePaths) {
                        total += FileUtils.getFileSize(path);
                    }
                    cacheSize = total;
                } catch (Exception | Error error) {
                    error.printStackTrace();
                } finally {
                    e.onNext(cacheSize);
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe((new Consumer<Long>() {
            @Override
            public void accept(Long value) {
                try {
                    // Runs on the main thread, and any exception from the subclass's display code
                    // is caught here.
                    showCacheSize(value);
                } catch (Exception | Error error) {
                    error.printStackTrace();
                }
            }
        }));
    }


    //清理缓存
    protected void clearCache() {
        // The list is copied into an array because deletion runs later on another thread, and
        // onDestroy clears selectedPaths.
        String[] pathArray = new String[selectedPaths.size()];
        pathArray = selectedPaths.toArray(pathArray);
        deleteFiles(pathArray);
        // The event is logged when deletion is started, not when it finishes.
        EventTracker.onEvent("setting_clearcache_clear");
    }

    private void deleteFiles(final String... paths) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                try {
                    for (String path : paths) {
                        FileUtils.deleteContents(path, false);
                    }
                } catch (Exception | Error error) {
                    error.printStackTrace();
                } finally {
                    // Emitting true in finally means the dialog is dismissed even when a deletion
                    // failed.
                    e.onNext(true);
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor()))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The later subscribeOn(mainThread) makes this dialog appear on the main
                        // thread. The earlier subscribeOn still moves the deletion itself to the
                        // pool.
                        showProgressDialog(R.string.clearcache_clearing, true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) {
                        // Skips the dialog call if the activity was destroyed before deletion
                        // finished.
                        if (destroyed) {
                            return;
                        }
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Receives the summed size in bytes on the main thread, and receives 0 when measuring failed.
     */
    protected abstract void showCacheSize(long size);
}
