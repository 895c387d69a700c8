/*
 * Base screen for the use-record pages, built on the share screen. initView sets up the title bar:
 * left goes back, the inner right icon opens an app market to rate the app, and the right icon
 * opens the share popup placed under it. initSharePath makes sure UseRecordManager has its counts
 * before calling the subclass's shareLink; if they are missing, it loads them on the shared pool
 * behind a progress dialog. Leaving by back clears the new-added counts unless a browser is
 * linked, and onDestroy cancels a pending load.
 */
package com.brivanix.kuaiya.web.ui.useRecord;

import android.content.Intent;
import android.net.Uri;

import com.brivanix.kuaiya.web.ui.shareFriend.BaseShareActivity;
import com.brivanix.kuaiya.web.ui.useRecord.counter.UseRecordManager;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListPopupWindow;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import app.channel.ChannelUtil;
import lib.common.support.module.feature.stats.EventTracker;
import lib.common.base.core.logic.drawable.DrawableLoader;
import shared.base.core.lib.logic.market.MarketLauncher;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;

import java.util.ArrayList;

public abstract class BaseUseRecordActivity extends BaseShareActivity {

    private TitleView titleView;

    private Disposable loadDisposable;

    /**
     * Returns the five indices 0 to 4 in order, as a new list on each call.
     */
    protected ArrayList<Integer> getDataList() {
        ArrayList<Integer> data = new ArrayList<>(5);
        data.add(0);
        data.add(1);
        data.add(2);
        data.add(3);
        data.add(4);
        return data;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        shareApk();
    }

    @Override
    public void onBackPressed() {
        // New-added counts are reset on leaving only while no browser is linked.
        if (!LinkManager.getInstance().isLinked()) {
            UseRecordManager.getInstance().clearNewAddedCounts();
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending load from dismissing the dialog or calling shareLink on a
        // destroyed screen.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }

    protected void initSharePath() {
        // When the counts are already loaded, for example after UseRecordManager.startObserving,
        // the background load and dialog are skipped.
        if (UseRecordManager.getInstance().isLoaded()) {
            shareLink();
        } else {
            loadDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) {
                    // Blocks the pool thread until every tracker has seeded its counts; the
                    // emitted true only signals completion.
                    UseRecordManager.getInstance().loadCounts();
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor()))
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            // Runs as the chain is subscribed, which the later subscribeOn puts on
                            // the main thread, so the dialog is shown there; the earlier
                            // subscribeOn keeps the loading itself on the pool.
                            showProgressDialog(2131558575, false);
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean value) {
                            // Delivered on the main thread by observeOn, so the dialog is closed
                            // and shareLink runs there.
                            dismissProgressDialog();
                            shareLink();
                        }
                    });
        }
    }

    /**
     * Subclasses share their link here, once the use counts are ready.
     */
    protected abstract void shareLink();

    protected void shareApk() {
        titleView = (TitleView) findViewById(2131231269);
        titleView.setRightImageView(DrawableLoader.getTintedDrawable(2131165584, 2131034519));
        titleView.setRightInnerImageView(DrawableLoader.getTintedDrawable(2131165588, 2131034519));
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                BaseUseRecordActivity.this.onBackPressed();
            }

            @Override
            public void onRightInnerClick() {

                // The Play store build opens the default market, a third-party store build the native market,
                // anything else a market: link to this package.
                if (ChannelUtil.isPlayStoreChannel()) {
                    MarketLauncher.openDefaultMarket();
                } else if (ChannelUtil.isThirdPartyStoreChannel()) {
                    MarketLauncher.openNativeMarket();
                } else {
                    String packageName = PackageUtils.getCurrentPackageName();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Starts the link only when some installed app handles it, since starting an
                    // unhandled intent throws; otherwise it falls back to the default market.
                    if (ActivityTracker.getCurrentActivity().getPackageManager().queryIntentActivities(i, 0).size() > 0) {
                        startActivity(i);
                    } else {
                        MarketLauncher.openDefaultMarket();
                    }
                }
                // Recorded for every rate tap, whichever market path was taken.
                EventTracker.onEvent("me_rate");
            }

            @Override
            public void onRightClick() {
                onShareClicked();
            }
        });
    }


    @Override
    protected String getUmengEventIdForShareApk() {
        return "me_share_apk";
    }

    @Override
    protected String getUmengEventIdForShareLink() {
        return "me_share_link";
    }

    @Override
    protected void showPopup(DmListPopupWindow dmListPopup) {
        // Offsets of -176 dp and -4 dp shift the popup left of and up over the share icon.
        dmListPopup.showAsDropDown(titleView.getRightImageView(), ScreenUtil.dpToPx(-176), ScreenUtil.dpToPx(-4));
    }
}
