package com.brivanix.kuaiya.web.ui.activity.send;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.component.admob.adview.express.WsExpressAdView;
import com.brivanix.kuaiya.ws.component.admob.manager.express.ExpressAdManager;
import com.brivanix.kuaiya.ws.component.duappsad.config.AdTypeManager;
import com.brivanix.kuaiya.ws.component.duappsad.nativead.DuNativeAdManager;
import com.brivanix.kuaiya.ws.component.duappsad.nativead.DuNativeAdView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * <p>发送界面</p>
 */
public class SendFragment extends BaseSendFragment {

    /**
     * An ad card, and the loading placeholder before it, are added to this layout below the grid.
     */
    private LinearLayout mScrollLayout;

    private View mLoadingView;
    private boolean mShowDuAd;
    private Disposable mAdTypeDisposable;

    @Override
    public void initView() {
        super.initView();

        // 添加广告
        mScrollLayout = (LinearLayout) getView().findViewById(R.id.layout_scroll);
        // The placeholder is added only when the ad type is not loaded yet, and it is removed once
        // the type arrives.
        showLoadingView();
        // The ad type is read off the main thread. The result is delivered on the main thread,
        // where views can be added.
        mAdTypeDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                emitter.onNext(AdTypeManager.getInstance().getAdType());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer adType) {
                hideLoadingView();
                // Type 1 selects the Du native ad. Any other value selects the express ad.
                if (adType == 1) {
                    // The flag is set before initDuAd, so the visibility calls still run even if
                    // setup throws.
                    mShowDuAd = true;
                    try {
                        Logger.debug(TAG, "initDuAd");
                        initDuAd();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Logger.debug(TAG, "initExpressAdView");
                        initExpressAdView();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * <p>显示预览</p>
     */
    private void showLoadingView() {
        try {
            if (!AdTypeManager.getInstance().isAdTypeLoaded()) {
                // mLoadingView stays null when the type is already loaded, and hideLoadingView
                // then does nothing.
                mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_send_loading, null);
                mScrollLayout.addView(mLoadingView, getAdCardLayoutParams());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>隐藏预览</p>
     */
    private void hideLoadingView() {
        try {
            if (mLoadingView != null) {
                mScrollLayout.removeView(mLoadingView);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化信息流广告
     */
    @Override
    protected void initExpressAdView() {
        try {
            WsExpressAdView adContainer = (WsExpressAdView) ExpressAdManager.getInstance().createAdView(getActivity(), 0);
            mScrollLayout.addView(adContainer, getAdCardLayoutParams());
            adContainer.loadAd();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>初始化du广告</p>
     */
    private void initDuAd() {
        try {
            // setDuNativeAdViewVisibility looks the view up again with the same arguments, so the
            // two calls must stay in step.
            DuNativeAdView adContainer = DuNativeAdManager.getInstance().getAdView(getActivity(), 148920);
            mScrollLayout.addView(adContainer, getAdCardLayoutParams());
            adContainer.load();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private LinearLayout.LayoutParams getAdCardLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every card added to the layout gets the same top margin.
        layoutParams.topMargin = ResourceUtil.getDimensionPixelSize(R.dimen.itemview_margin_vertical_below);
        return layoutParams;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // INVISIBLE hides the ad but keeps its space in the layout.
        setDuNativeAdViewVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        setDuNativeAdViewVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        setDuNativeAdViewVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        if (mAdTypeDisposable != null) {
            mAdTypeDisposable.dispose();
            mAdTypeDisposable = null;
        }
        super.onDestroyView();
    }

    /**
     * This applies only when the Du ad was chosen. The express ad view is never hidden here.
     */
    private void setDuNativeAdViewVisibility(int visibility) {
        if (mShowDuAd) {
            DuNativeAdManager.getInstance().getAdView(getActivity(), 148920).setVisibility(visibility);
        }
    }
}
