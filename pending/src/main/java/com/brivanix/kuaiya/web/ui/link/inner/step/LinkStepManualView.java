/*
 * Guides a user through connecting a browser to this phone by hand: it shows the network to join
 * (Wi-Fi name, hotspot name and password, or Wi-Fi Direct name and password) and the URL to open.
 * A call to refresh() goes through a weak-reference RefreshHandler. The handler reads the network
 * type from NetworkManager, updates the close and scan buttons and the tip padding, stores the
 * type that is really up in mNetworkType, and redraws the step texts through refreshUI. Hotspot
 * details and server URLs are fetched on the IO executor with RxJava and applied on the main
 * thread, and mIpDisposable lets a newer URL request cancel an older one. Listeners for web-link
 * changes and errors live in mEventListenerProxy; they are dropped on detach and rebuilt on
 * re-attach. Tapping the URL opens a QR code dialog, which is closed as soon as a web client
 * connects.
 */
package com.brivanix.kuaiya.web.ui.link.inner.step;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.activity.ActivityHelper;
import com.brivanix.kuaiya.ws.base.anim.ScaleAnimUtils;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.kuaiya.ws.base.device.DimenUtil;
import com.brivanix.kuaiya.ws.base.device.SdkUtils;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakRefreshHandler;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.ws.base.network.NetUtils;
import com.brivanix.kuaiya.ws.base.network.WifiAddressProvider;
import com.brivanix.kuaiya.ws.base.res.ResUtils;
import com.brivanix.kuaiya.ws.base.share.ShareUtils;
import com.brivanix.kuaiya.ws.base.thread.ExecutorManager;
import com.brivanix.kuaiya.ws.base.toast.ToastUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityStack;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.dialog.image.ImageDialog;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper;
import com.brivanix.kuaiya.ws.component.error.ErrorCallbacks;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;
import com.brivanix.kuaiya.ws.component.qrcode.QrCodeEncoder;
import com.brivanix.kuaiya.ws.component.stats.EventReporter;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.tipview.TipView;
import com.brivanix.kuaiya.ws.component.webshareSdk.event.link.WebLinkEvent;
import com.brivanix.kuaiya.ws.component.webshareSdk.manager.link.LinkManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.manager.network.NetworkManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 连接引导
 */
public class LinkStepManualView extends LinkScanView implements View.OnClickListener {

    private TipView mLinkTipView; // 顶部图标和提示

    private Fab mCloseFab; // 关闭Fab

    private Fab mScanFab; // 手动扫描FAB

    private TextView mStep1TextView;

    /**
     * Built in the constructor with a 200 ms delay; refresh() is the only public way to trigger
     * it.
     */
    private RefreshHandler mRefreshHandler;

    private TextView mNetworkTextView; // 网络名

    private LinearLayout mPasswordLayout; // 网络密码组

    private ImageView mPasswordImageView; // 网络密码小图标

    private TextView mPasswordTextView; // 网络密码

    private TextView mStep2TextView;

    private TextView mUrlTextView; // Url

    private ProgressWheel mProgressWheel; // Url处加载进度，获取Url后隐藏

    /**
     * Last QR dialog shown, kept so the WebLinkEvent listener can close it once a browser
     * connects.
     */
    private ImageDialog mQrcodeDialog;

    /**
     * Last network type confirmed as really active: 0 WLAN, 1 hotspot, 2 Wi-Fi Direct. It starts
     * at 0 as an int default. It keeps its old value when the reported type is not actually
     * enabled.
     */
    private int mNetworkType;

    /**
     * Null between onDetachedFromWindow and the next onAttachedToWindow.
     */
    private EventListenerProxy mEventListenerProxy;

    /**
     * Subscription of the newest setIp lookup. It is disposed before a new lookup and when
     * switching to WLAN, so a late hotspot or Wi-Fi Direct URL cannot overwrite another network's
     * URL.
     */
    private Disposable mIpDisposable;

    public LinkStepManualView(Context context) {
        this(context, null);
    }

    public LinkStepManualView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkStepManualView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Must run first, because every findViewById below reads from this inflated layout.
        inflate(context, R.layout.view_linkstep_manual, this);

        mLinkTipView = (TipView) findViewById(R.id.tipview_link);

        mCloseFab = (Fab) findViewById(R.id.fab_close);
        mCloseFab.setIcon(DrawableHelper.getTintedDrawable(R.drawable.vc_link_close, R.color.white));
        mCloseFab.setOnClickListener(this);

        mScanFab = (Fab) findViewById(R.id.fab_scan);
        mScanFab.setOnClickListener(this);

        mStep1TextView = (TextView) findViewById(R.id.textview_linkstep_step1_manual);

        mNetworkTextView = (TextView) findViewById(R.id.textview_linkstep_network);

        mPasswordLayout = (LinearLayout) findViewById(R.id.linearlayout_linkstep_password);
        mPasswordLayout.setOnClickListener(this);

        mPasswordImageView = (ImageView) findViewById(R.id.imageview_linkstep_password);
        mPasswordImageView.setImageDrawable(DrawableHelper.getTintedDrawable(R.drawable.vc_comm_password, R.color.black_600));

        mPasswordTextView = (TextView) findViewById(R.id.textview_linkstep_password_value);

        mStep2TextView = (TextView) findViewById(R.id.textview_linkstep_step2_manual);

        mUrlTextView = (TextView) findViewById(R.id.textview_linkstep_url);
        mUrlTextView.setOnClickListener(this);

        mProgressWheel = (ProgressWheel) findViewById(R.id.progresswheel);

        // Created only after all views are bound, since both the handler and the listeners touch
        // these views.
        initRefreshHandler();
        initEventListenerProxy();
    }

    private void initEventListenerProxy() {
        mEventListenerProxy = new EventListenerProxy();

        // 监听WEB连接状态
        mEventListenerProxy.addListener(WebLinkEvent.getInstance(), new WebLinkEvent.Listener() {
            @Override
            public void onChanged(boolean webConnected) {
                // Only the connect transition matters; a disconnect leaves any open dialog alone.
                if (webConnected) {
                    if (mQrcodeDialog != null && mQrcodeDialog.isShowing()) {
                        mQrcodeDialog.dismiss();
                    }
                }
            }
        });

        // 监听连接错误
        mEventListenerProxy.addListener(ErrorCallbacks.getInstance(), new ErrorCallbacks.ErrorCallback() {
            @Override
            public void onError() {
                // Changes the tip title and redraws the last known network's texts without reading
                // the network type again.
                mLinkTipView.setTitle(R.string.linkstep_top_tip2);
                refreshUI();
            }
        });
    }

    private void initRefreshHandler() {
        mRefreshHandler = new RefreshHandler(this, 200);
    }

    public void refresh() {
        if (mRefreshHandler != null) {
            mRefreshHandler.refresh();
        }
    }

    /**
     * Collapses the scan button instantly, without animation; the next refreshScanFab pass decides
     * whether it scales back in.
     */
    public void hideScanFab() {
        if (mScanFab != null) {
            mScanFab.setScaleX(0.0F);
            mScanFab.setScaleY(0.0F);
        }
    }

    private static class RefreshHandler extends WeakRefreshHandler<LinkStepManualView> {

        public RefreshHandler(LinkStepManualView view, int delayMillis) {
            super(view, delayMillis);
        }

        @Override
        public void onRefresh() {
            // The owner is held weakly, so this is null once the view has been collected.
            LinkStepManualView view = getOwner();
            if (isViewInvalid(view)) {
                return;
            }

            // Read once here and passed to both button refreshers; setLinkTipViewPadding reads the
            // type again on its own.
            int networkType = NetworkManager.getInstance().getNetworkType();
            view.refreshCloseFab(networkType);
            view.refreshScanFab(networkType);
            view.setLinkTipViewPadding();

            // A type is accepted only when its link is really up. For example, type 1 with the
            // hotspot off leaves mNetworkType unchanged, so the previous network's texts stay on
            // screen. Type 3 never changes mNetworkType.
            if (networkType == 0 && NetUtils.isWifiConnected()) {
                view.mNetworkType = 0;
            } else if (networkType == 2 && WifiAddressProvider.getInstance().isEnabled()) {
                view.mNetworkType = 2;
            } else if (networkType == 1 && HotspotUtils.isHotspotEnabled()) {
                view.mNetworkType = 1;
            }

            view.refreshUI();
        }

        private boolean isViewInvalid(LinkStepManualView view) {
            return view == null;
        }
    }

    private void refreshUI() {
        // 0: WLAN，1: 热点，2: WiFi直连
        if (mNetworkType == 0) {
            setWlanUI();
        } else if (mNetworkType == 1) {
            setWifiApUI();
        } else if (mNetworkType == 2) {
            setWifiDirectUI();
        }
    }

    private void setWlanUI() {
        mStep1TextView.setText(R.string.linkstep_wlan_step1);

        mNetworkTextView.setText(NetUtils.getWifiName());

        mPasswordLayout.setVisibility(View.GONE);

        mStep2TextView.setText(R.string.linkstep_wlan_step2);

        // Cancels a pending hotspot or Wi-Fi Direct URL lookup so it cannot replace the WLAN URL
        // set next, which is read synchronously.
        if (mIpDisposable != null) {
            mIpDisposable.dispose();
        }
        mUrlTextView.setText(HttpServer.getServerUrl());

        // Hides the spinner that an earlier setIp may have left visible.
        mProgressWheel.setVisibility(View.GONE);
    }

    private void setWifiApUI() {
        mStep1TextView.setText(R.string.linkstep_wifiap_step1);

        // The password row stays hidden unless the background read returns a non-empty password.
        mPasswordLayout.setVisibility(View.GONE);

        // Hotspot name (key 0) and password (key 1) are read on the IO executor and applied on the
        // main thread. If reading fails, an empty result is emitted and the old name is cleared.
        Observable.create(new ObservableOnSubscribe<SparseArray<String>>() {
            @Override
            public void subscribe(ObservableEmitter<SparseArray<String>> e) throws Exception {
                try {
                    SparseArray<String> sparseArray = new SparseArray<String>();
                    sparseArray.put(0, HotspotUtils.getHotspotName(getContext()));
                    sparseArray.put(1, HotspotUtils.getHotspotPassword(getContext()));
                    e.onNext(sparseArray);
                    e.onComplete();
                } catch (Exception | Error exception) {
                    exception.printStackTrace();
                    e.onNext(new SparseArray<String>());
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.from(ExecutorManager.getInstance().getIoExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SparseArray<String>>() {
            @Override
            public void accept(SparseArray<String> sparseArray) {
                try {
                    if (sparseArray != null) {
                        mNetworkTextView.setText(sparseArray.get(0));
                        String password = sparseArray.get(1);
                        // An empty password leaves the row hidden, as set above.
                        if (!TextUtils.isEmpty(password)) {
                            mPasswordLayout.setVisibility(VISIBLE);
                            mPasswordTextView.setText(password);
                        }
                    }
                } catch (Exception | Error error) {
                    error.printStackTrace();
                }
            }
        });

        mStep2TextView.setText(R.string.linkstep_wifiap_step2);

        // The URL lookup runs alongside the name and password read; the two results arrive
        // independently.
        setIp(1);
    }

    private void setWifiDirectUI() {
        mStep1TextView.setText(R.string.linkstep_wifidirect_step1);

        mNetworkTextView.setText(WifiAddressProvider.getInstance().getNetworkName());

        // Unlike the hotspot case, the Wi-Fi Direct name and password are read synchronously on
        // the main thread.
        String password = WifiAddressProvider.getInstance().getPassword();
        if (!TextUtils.isEmpty(password)) {
            mPasswordLayout.setVisibility(View.VISIBLE);
            mPasswordTextView.setText(password);
        } else {
            mPasswordLayout.setVisibility(GONE);
        }

        mStep2TextView.setText(R.string.linkstep_wifidirect_step2);
        setIp(2);
    }

    /**
     * Expects 1 (hotspot) or 2 (Wi-Fi Direct); any other value ends with an empty URL shown. Each
     * call cancels the previous lookup before starting its own.
     */
    public void setIp(final int networkType) { // 在子线程获取地址
        if (mIpDisposable != null) {
            mIpDisposable.dispose();
        }
        mIpDisposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Defaults to empty, so an unknown type or a caught Exception shows no URL. With
                // no URL, showScanQrcodeDialog does nothing.
                String ip = "";
                try {
                    if (networkType == 1) {
                        ip = HttpServer.getHotspotUrl();
                    } else if (networkType == 2) {
                        ip = HttpServer.getWifiUrl();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                } catch (Error error) {
                    // Emits an empty URL and completes before rethrowing, so the spinner is still
                    // hidden on the main thread.
                    e.onNext("");
                    e.onComplete();
                    throw error;
                }
                e.onNext(ip);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.from(ExecutorManager.getInstance().getIoExecutor())).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                mUrlTextView.setText("");
                mProgressWheel.setVisibility(View.VISIBLE);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                // Drops the result if the hosting Activity has finished; the cast assumes the
                // view's context is an Activity.
                if (ActivityHelper.isActivityFinished((Activity) getContext())) {
                    return;
                }

                mUrlTextView.setText(s);
                mProgressWheel.setVisibility(GONE);
            }
        });
    }

    private void refreshCloseFab(int currentNetworkType) {
        // The close button shows only when the hotspot (1) or Wi-Fi Direct (2) is both reported
        // and actually on. WLAN (0), type 3 and any other state hide it.
        if (currentNetworkType == 0
                || currentNetworkType == 3) {
            mCloseFab.setVisibility(View.GONE);
        } else if (currentNetworkType == 1 && HotspotUtils.isHotspotEnabled()) {
            mCloseFab.setVisibility(View.VISIBLE);
        } else if (currentNetworkType == 2 && WifiAddressProvider.getInstance().isEnabled()) {
            mCloseFab.setVisibility(View.VISIBLE);
        } else {
            mCloseFab.setVisibility(View.GONE);
        }
    }

    private void refreshScanFab(int currentNetworkType) {
        boolean showAnim = false;

        // The scan button scales in only for WLAN (0) and scales out for every other type.
        if (currentNetworkType == 0) {
            showAnim = true;
        }

        if (showAnim) {
            ScaleAnimUtils.scaleIn(mScanFab);
        } else {
            ScaleAnimUtils.scaleOut(mScanFab);
        }
    }

    private void setLinkTipViewPadding() {
        // Right padding depends on the type: 64 dp for 0, none for 3, and 44 dp for any other
        // value.
        int networkType = NetworkManager.getInstance().getNetworkType();

        int rightPadding = 0;
        if (networkType == 0) {
            rightPadding = DimenUtil.dpToPx(64.0F);
        } else if (networkType == 3) {
            rightPadding = 0;
        } else {
            rightPadding = DimenUtil.dpToPx(44.0F);
        }

        mLinkTipView.setPadding(0, ResUtils.getDimenPx(R.dimen.itemview_margin_vertical), rightPadding, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // After a detach the proxy is null, so re-attaching registers the listeners again. On the
        // first attach the constructor's proxy is kept, so nothing is registered twice.
        if (mEventListenerProxy == null) {
            initEventListenerProxy();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            // Listeners are registered in the constructor and registered again on re-attach.
            mEventListenerProxy.removeAllListeners();
            mEventListenerProxy = null;
        } catch (Exception | Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_close:
                closeNetwork();
                break;
            case R.id.fab_scan:
                scanQrCode();
                // Reported after the scan is started.
                EventReporter.report("link_wlan_click_scan");
                break;
            case R.id.linearlayout_linkstep_password:
                copyAndSharePassword();
                break;
            case R.id.textview_linkstep_url:
                showScanQrcodeDialog();
                break;
            default:
                break;
        }
    }

    private void closeNetwork() {
        // Only hotspot (1) and Wi-Fi Direct (2) can be closed; any other type does nothing.
        int networkType = NetworkManager.getInstance().getNetworkType();
        if (networkType == 1) {
            closeWifiAp();
        } else if (networkType == 2) {
            closeWifiDirect();
        }
    }

    private void closeWifiAp() {
        // Refuses to act while LinkManager is switching networks and shows a toast instead.
        if (LinkManager.getInstance().isSwitchingNetwork()) {
            ToastUtils.show(R.string.link_switch_network_tip);
            return;
        }

        // On Oreo and later it only opens the hotspot settings. Earlier versions confirm first,
        // then request WRITE_SETTINGS, then close the hotspot.
        if (SdkUtils.isOreoOrLater()) {
            HotspotUtils.openHotspotSettings(ActivityStack.getTopActivity());
        } else {
            MessageDialog.Builder builder = new MessageDialog.Builder((Activity) getContext());
            builder.setTitle(R.string.comm_tip);
            builder.setMessage(R.string.link_stop_hotspot);
            builder.setNegativeButton(R.string.comm_cancel, null);
            builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) getContext()).requestPermission(Manifest.permission.WRITE_SETTINGS,
                            R.string.permission_explain_wifiap_close, new PermissionCallback() {

                                @Override
                                public void onGranted(String... permissions) {
                                    // Closing the hotspot runs on the executor, off the main
                                    // thread.
                                    ExecutorManager.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            HotspotUtils.closeHotspot();
                                        }
                                    });
                                }

                                @Override
                                public void onDenied(String... permissions) {

                                }
                            });

                    // Reported as soon as the user confirms, before the permission result is
                    // known.
                    EventReporter.report("link_hotspot_close");
                }
            });
            builder.setCancelable(true);
            builder.show();
        }
    }

    private void closeWifiDirect() {
        if (LinkManager.getInstance().isSwitchingNetwork()) {
            ToastUtils.show(R.string.link_switch_network_tip);
            return;
        }

        MessageDialog.Builder builder = new MessageDialog.Builder((Activity) getContext());
        builder.setTitle(R.string.comm_tip);
        builder.setMessage(R.string.link_stop_wifidirect);
        builder.setNegativeButton(R.string.comm_cancel, null);
        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WifiAddressProvider.getInstance().close(null);
                EventReporter.report("link_wifip2p_close");
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    private void copyAndSharePassword() {
        // Uses the password text currently displayed, whether it came from the hotspot or from
        // Wi-Fi Direct.
        String password = mPasswordTextView.getText().toString();
        ClipboardUtils.copy(password, R.string.link_network_wifidirect_password_copied);
        ShareUtils.shareText(password);

        EventReporter.report("link_wifip2p_click_password");
    }

    private void showScanQrcodeDialog() {
        String url = mUrlTextView.getText().toString();
        // The URL is empty while a lookup is pending or after a failure; then no dialog opens and
        // no event is reported.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Bitmap bitmap = QrCodeEncoder.encode(url, -12434878);
            // The QR image is square with a side of half the screen width; for example, 1080 px
            // wide gives 540×540.
            int dialogWidth = (int) (DimenUtil.getScreenSize().width / 2);
            ImageDialog.Builder builder = new ImageDialog.Builder((Activity) getContext());
            builder.setTitle(url);
            builder.setImage(bitmap);
            builder.setImageSize(dialogWidth, dialogWidth);
            builder.setNegativeButton(R.string.comm_cancel, null);
            builder.setCancelable(true);

            // Stored so the web-link listener can dismiss it when a browser connects.
            mQrcodeDialog = builder.show();
        } catch (Exception | Error error) {
            // If encoding or showing fails, no dialog appears, but the event below is still
            // reported.
            error.printStackTrace();
        }

        EventReporter.report("link_make_peer_scan");
    }
}
