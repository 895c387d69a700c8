/*
 * Lets a nearby device download this app's APK over a network the phone hosts, either a Wi-Fi
 * hotspot (WifiApManager) or a Wi-Fi Direct group (WifiDirectManager). initData reuses a network
 * that is already up or starts one, and the choice depends on the platform checks. Each
 * NetworkEvent re-checks whether that network is enabled and, if so, calls refreshShareInfo.
 * refreshShareInfo reads the SSID, password and server URL on the thread pool and shows them, with
 * a QR code, on the main thread. Three flags link these steps: hotspotStarted chooses the network
 * to tear down, wasConnected keeps an existing network running on exit, and sharingStarted makes
 * Back ask for confirmation.
 */
package com.brivanix.kuaiya.web.ui.shareFriend;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.p2p.WifiP2pManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.BigBannerAdWrapperView;
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;

import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import lib.base.core.common.kit.system.PackageHelper;
import app.base.text.StringResHelper;
import app.layout.RtlUtils;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import lib.shared.ws.core.util.network.WifiDirectManager;
import com.brivanix.kuaiya.ws.base.network.event.NetworkEvent;
import lib.common.base.core.logic.drawable.DrawableLoader;
import com.brivanix.kuaiya.ws.component.qrcode.QrCodeEncoder;
import shared.core.android.lib.extra.server.transfer.event.TransferEvent;
import lib.common.support.module.feature.stats.EventTracker;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class FreeShareActivity extends BaseActivity {

    private TitleView titleView;
    private TextView addressText;
    private TextView passwordText;
    private TextView urlText;
    private ImageView iconImage;
    private ImageView qrImage;
    private ProgressWheel progressWheel;

    private LinearLayout passwordLayout;

    /**
     * True when this screen uses the hotspot rather than a P2P group. It is set before the hotspot
     * is actually up, so stopSharing shuts the hotspot down even if starting it never succeeded.
     */
    private boolean hotspotStarted;
    /**
     * Set in initData when a hotspot or group already existed. exitSharing then only finishes,
     * leaving that network running.
     */
    private boolean wasConnected;
    /**
     * Set by each TransferEvent and never cleared, so once any transfer has happened onBackPressed
     * asks before leaving.
     */
    private boolean sharingStarted;
    private BigBannerAdWrapperView bannerAdView;

    /**
     * Tears down the network this screen brought up, then closes. For the hotspot, finish runs
     * right after the shutdown is queued on the pool, not after it completes.
     */
    private void stopSharing() {
        if (hotspotStarted) {
            // Shut the hotspot down off the UI thread
            ThreadPoolManager.INSTANCE.execute(new Runnable() {
                @Override
                public void run() {
                    WifiApManager.INSTANCE.shutdown(FreeShareActivity.this);
                }
            });
        } else {
            // Without hotspotStarted, initData's only start path was startP2pConnection, so the
            // group is what needs removing.
            WifiDirectManager.getInstance().removeGroup((WifiP2pManager.ActionListener) null);
        }
        finish();
    }

    /**
     * Only networks this screen created are torn down; a network found already running on entry is
     * left up.
     */
    private void exitSharing() {
        if (wasConnected) {
            finish();
        } else {
            stopSharing();
        }
    }

    /**
     * Picks one of three start modes reported by WifiApManager. If a start is already in progress,
     * it only shows the loading dialog, and the NetworkEvent listener dismisses that dialog once
     * the hotspot is enabled. Denying location leaves the screen open with nothing started, while
     * denying WRITE_SETTINGS closes it.
     */
    private void requestPermissionsAndStart() {
        if (WifiApManager.INSTANCE.isAndroid8Active()) {
            if (WifiApManager.INSTANCE.isStarting()) {
                showLoading();
                return;
            }
            requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                    StringResHelper.getString(2131559050),
                    new PermissionCallback() {
                        @Override
                        public void onGranted(String... permissions) {
                            showLoading();
                            // Here start runs on the calling thread and its result is ignored;
                            // success is seen only through onNetworkChanged.
                            WifiApManager.INSTANCE.start(FreeShareActivity.this);
                        }

                        @Override
                        public void onDenied(String... permissions) {
                        }
                    });
        } else if (WifiApManager.INSTANCE.isAltImplActive()) {
            // This mode needs no permission and shows no progress dialog; only a toast follows the
            // start call.
            WifiApManager.INSTANCE.start(FreeShareActivity.this);
            ToastHelper.show(2131558766);
        } else {
            if (WifiApManager.INSTANCE.isStarting()) {
                showLoading();
                return;
            }
            requestPermission(Manifest.permission.WRITE_SETTINGS, StringResHelper.getString(2131559055),
                    new PermissionCallback() {

                        @Override
                        public void onDenied(String... permissions) {
                            finish();
                        }

                        @Override
                        public void onGranted(String... permissions) {
                            startHotspotAsync();
                        }
                    });
        }
    }

    /**
     * Runs the blocking hotspot start on the pool and reports its boolean result. On success the
     * progress dialog stays open until onNetworkChanged sees the hotspot enabled and dismisses it.
     */
    private void startHotspotAsync() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // Any P2P group is removed first so this screen does not leave a group running
                // next to the hotspot.
                WifiDirectManager.getInstance().removeGroup((WifiP2pManager.ActionListener) null);
                boolean single = WifiApManager.INSTANCE.start(FreeShareActivity.this);
                emitter.onNext(single);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor())).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                showProgressDialog(2131558717, true);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) {
                // On failure a toast is shown and the progress dialog is dismissed.
                if (!success) {
                    dismissProgressDialog();
                    ToastHelper.showLong(2131558716);
                }
            }
        });
    }

    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        // The title's left button goes through onBackPressed, so it gets the same confirmation and
        // teardown as the system Back key.
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        getEventListenerProxy().register(NetworkEvent.getInstance(), new NetworkEvent.Listener() {
            @Override
            public void onNetworkChanged(ArrayList<Integer> events) {
                // Runs on every network change, so the info can be reloaded several times while
                // the network stays up. A P2P group counts even when hotspotStarted is true.
                if ((hotspotStarted && WifiApManager.INSTANCE.isEnabled()) || WifiDirectManager.getInstance().isEnabled()) {
                    dismissProgressDialog();
                    refreshShareInfo();
                }
            }
        });
        getEventListenerProxy().register(TransferEvent.getInstance(), new TransferEvent.Listener() {
            @Override
            public void onTransfer() {
                sharingStarted = true;
                EventTracker.onEvent("recommend_send_free");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After a transfer, only the dialog's right button leads to exitSharing; the left one is
        // given no listener.
        if (sharingStarted) {
            MessageDialog.Builder builder = new MessageDialog.Builder(this);
            builder.setTitle(2131558685);
            builder.setMessageRes(2131558765);
            builder.setLeftButton(2131558712, null);
            builder.setRightButton(2131558558, DialogButtonStyle.BLUE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitSharing();
                }
            });
            builder.showDialog();
        } else {
            exitSharing();
        }
    }

    @Override
    public int getLayoutId() {
        return 2131427363;
    }

    @Override
    public void initData() {
        super.initData();
        // Both states are read once here and decide between reusing a network and starting one.
        boolean apEnabled = WifiApManager.INSTANCE.isEnabled();
        boolean p2pCreated = WifiDirectManager.getInstance().isEnabled();
        if (apEnabled || p2pCreated) {
            if (apEnabled) {
                // When both are up, the hotspot wins, and loadAddressInfo and loadShareUrl also
                // prefer it.
                hotspotStarted = true;
            }
            wasConnected = true;
            refreshShareInfo();
        } else {
            // Trace: on an isOreoOrAbove device where PackageHelper.isSystemApp returns true, the
            // P2P path is taken; otherwise the hotspot path is. Below that, the hotspot is used
            // only if HotspotUtils reports support, else P2P.
            if (RtlUtils.isOreoOrAbove()) {
                if (PackageHelper.isSystemApp(this)) {
                    startP2pConnection();
                } else {
                    hotspotStarted = true;
                    requestPermissionsAndStart();
                }
            } else if (HotspotUtils.isHotspotSupported()) {
                hotspotStarted = true;
                requestPermissionsAndStart();
            } else {
                startP2pConnection();
            }
        }
    }

    /**
     * The dialog is shown even when a group is already being created; in that case the existing
     * attempt is awaited and onNetworkChanged later dismisses the dialog.
     */
    private void startP2pConnection() {
        showProgressDialog(2131558721, true);
        if (WifiDirectManager.getInstance().isEnabling()) {
            return;
        }
        WifiDirectManager.getInstance().createGroup(null, false);
    }

    @Override
    public void initView() {
        initTitleView();
        addressText = (TextView) findViewById(R.id.tv_address);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
        passwordText = (TextView) findViewById(R.id.tv_password);
        iconImage = (ImageView) findViewById(R.id.img_logo);
        iconImage.setImageDrawable(DrawableLoader.getTintedDrawable(2131165570, 2131034171));
        // Tapping the password row copies the shown password to the clipboard and toasts it.
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = passwordText.getText().toString();
                ToastHelper.show(text, 2131558592);
                ClipboardUtils.copy(text);
            }
        });
        urlText = (TextView) findViewById(R.id.tv_url);
        qrImage = (ImageView) findViewById(R.id.img_logo_qr);
        progressWheel = (ProgressWheel) findViewById(R.id.pw_qr);
        // The banner is attached only when ads are enabled; otherwise ll_ad stays as laid out.
        if (AdMobHelper.Companion.isAdEnabled()) {
            addBannerAd();
        }
    }

    /**
     * For the hotspot, SSID (key 0) and password (key 1) are read on the pool. If either read
     * throws, nothing is emitted and the fields keep their old text. For P2P, both values are read
     * directly on the calling thread.
     */
    private void loadAddressInfo() {
        if (WifiApManager.INSTANCE.isEnabled()) {
            Observable.create(new ObservableOnSubscribe<SparseArray<String>>() {
                @Override
                public void subscribe(ObservableEmitter<SparseArray<String>> emitter) {
                    try {
                        SparseArray<String> sparseArray = new SparseArray<String>();
                        sparseArray.put(0, WifiApManager.INSTANCE.getSsid(FreeShareActivity.this));
                        sparseArray.put(1, WifiApManager.INSTANCE.getPassword(FreeShareActivity.this));
                        emitter.onNext(sparseArray);
                        emitter.onComplete();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SparseArray<String>>() {
                @Override
                public void accept(SparseArray<String> sparseArray) {
                    if (sparseArray != null) {
                        try {
                            addressText.setText(sparseArray.get(0));
                            setPassword(sparseArray.get(1));
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            addressText.setText(WifiDirectManager.getInstance().getNetworkName());
            setPassword(WifiDirectManager.getInstance().getPassword());
        }
    }

    /**
     * A null or empty password hides the whole password row instead of showing a blank value.
     */
    private void setPassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            passwordLayout.setVisibility(View.VISIBLE);
            passwordText.setText(password);
        } else {
            passwordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the download link from the server URL for the active network plus "/apk"; for a base
     * U the result is U + "/apk".
     */
    private void loadShareUrl() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                String url = "";
                try {
                    if (WifiApManager.INSTANCE.isEnabled()) {
                        url = HttpServer.getHotspotUrl();
                    } else {
                        url = HttpServer.getWifiUrl();
                    }
                    url = url.concat("/apk");
                } catch (Exception | Error e) {
                    e.printStackTrace();
                } finally {
                    // Emitting in finally means the subscriber still runs when the URL lookup
                    // throws, in which case url is still the empty string.
                    emitter.onNext(url);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String urlString) {
                try {
                    urlText.setText(urlString);

                    // Uses the same colour value as ShareActivity's QR code.
                    Bitmap bit = QrCodeEncoder.encode(urlString, -12434878);
                    // The spinner is hidden whether or not encoding produced a bitmap; the QR view
                    // is shown only for a non-null bitmap.
                    progressWheel.setVisibility(View.GONE);
                    if (bit != null) {
                        qrImage.setImageBitmap(bit);
                        qrImage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The banner fills the width of ll_ad below a top margin read from a dimension resource, and
     * animates in from the bottom.
     */
    private void addBannerAd() {
        bannerAdView = new BigBannerAdWrapperView(this);
        bannerAdView.mAnimFromBottom = true;
        LinearLayout mAdLayout = (LinearLayout) findViewById(R.id.ll_ad);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResourceUtil.getDimensionPixelSize(2131099779);
        mAdLayout.addView(bannerAdView, layoutParams);
    }

    /**
     * The two loads are independent pool tasks, so address and URL can appear in either order.
     */
    private void refreshShareInfo() {
        loadAddressInfo();
        loadShareUrl();
    }

    private void showLoading() {
        showProgressDialog(2131558717, true);
    }

    /**
     * Returns true exactly when initData would start a hotspot: no hotspot or group is up, and
     * either the device passes isOreoOrAbove and isSystemApp is false, or it is older and supports
     * a hotspot.
     */
    public static boolean isFreeShareAvailable(Context context) {
        boolean apEnabled = WifiApManager.INSTANCE.isEnabled();
        boolean p2pCreated = WifiDirectManager.getInstance().isEnabled();
        if (apEnabled || p2pCreated) {
            return false;
        }
        if (RtlUtils.isOreoOrAbove()) {
            return !PackageHelper.isSystemApp(context);
        }
        return HotspotUtils.isHotspotSupported();
    }

}
