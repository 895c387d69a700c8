/*
 * Shows the manual link steps, meaning which network to join and which URL to open, for WLAN (type
 * 0), hotspot (type 1) or Wi-Fi Direct (type 2). A RefreshHandler polls LinkManager's network
 * type, updates the close and scan buttons on every tick, and redraws the step texts through
 * refreshUI. The hotspot name and URLs are fetched on a background pool by two weakly held tasks.
 * An EventListenerProxy follows Wi-Fi state and language changes; it is dropped on detach and
 * rebuilt on attach.
 */
package com.brivanix.kuaiya.web.ui.activity.link.inner.step;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.view.tipview.TipView;
import com.brivanix.kuaiya.ws.base.animation.ViewAnimUtil;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardHelper;
import com.brivanix.kuaiya.ws.base.device.DensityUtil;
import com.brivanix.kuaiya.ws.base.device.WifiUtils;
import com.brivanix.kuaiya.ws.base.handler.refresh.WeakFragmentHandler;
import com.brivanix.kuaiya.ws.base.network.ApAddressUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.network.PermissionUtil;
import com.brivanix.kuaiya.ws.base.resource.ColorUtil;
import com.brivanix.kuaiya.ws.base.share.EmailSender;
import com.brivanix.kuaiya.ws.base.task.WeakFragmentTask;
import com.brivanix.kuaiya.ws.base.thread.BackgroundExecutor;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.component.activity.ActivityStack;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.dialog.image.ImageDialog;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageManager;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;
import com.brivanix.kuaiya.ws.component.qrcode.QrCodeGenerator;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.wifi.WifiStateEventDispatcher;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkState;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.network.LinkManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.service.http.HttpServer;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.lang.ref.WeakReference;

/**
 * Link Manual View
 */

public class LinkStepManualView extends LinkScanView implements View.OnClickListener {

    private TipView mLinkTipView;
    private Fab mCloseFab;
    private Fab mScanFab;
    private TextView mStep1TextView;
    private TextView mNetworkTextView;
    private LinearLayout mWifiDirectPasswordLayout;
    private TextView mWifiDirectPasswordTextView;
    private ImageView mWifiDirectPasswordImageView;
    private TextView mStep2TextView;
    private TextView mUrlTextView;
    private ProgressWheel mProgressWheel;


    private RefreshHandler mRefreshHandler;
    private EventListenerProxy mEventListenerProxy;

    /**
     * Last network type confirmed up by the refresh handler. It starts at 0, so refreshUI draws
     * the WLAN steps until another type is confirmed, and it keeps its value when the network
     * drops. LoadUrlTask also reads it to choose the URL.
     */
    private int mNetworkType;
    /**
     * The network type last drawn by the refresh handler; -1 until the first draw and after
     * refresh().
     */
    private int mShownNetworkType = -1;
    /**
     * Kept so the Wi-Fi state listener can dismiss the QR dialog once Wi-Fi is enabled.
     */
    private ImageDialog mQrcodeDialog;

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

    /**
     * Runs from the three-argument constructor, so all child views are found before the handler is
     * built and before any listener is registered.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_linkstep_manual, this);

        mLinkTipView = (TipView) findViewById(R.id.tipview_link);
        mCloseFab = (Fab) findViewById(R.id.fab_close);
        mCloseFab.setIcon(IconUtils.getIcon(R.drawable.vc_link_close, R.color.white));
        mCloseFab.setOnClickListener(this);
        mScanFab = (Fab) findViewById(R.id.fab_scan);
        mScanFab.setOnClickListener(this);
        mStep1TextView = (TextView) findViewById(R.id.textview_step1);
        mNetworkTextView = (TextView) findViewById(R.id.textview_network);
        mWifiDirectPasswordLayout = (LinearLayout) findViewById(R.id.layout_wifidirect_password);
        mWifiDirectPasswordLayout.setOnClickListener(this);
        mWifiDirectPasswordTextView = (TextView) findViewById(R.id.textview_wifidirect_password);
        mWifiDirectPasswordImageView = (ImageView) findViewById(R.id.imageview_wifidirect_password);
        mWifiDirectPasswordImageView.setImageDrawable(IconUtils.getIcon(R.drawable.vc_comm_password, R.color.black_600));
        mStep2TextView = (TextView) findViewById(R.id.textview_step2);
        mUrlTextView = (TextView) findViewById(R.id.textview_url);
        mUrlTextView.setOnClickListener(this);
        mProgressWheel = (ProgressWheel) findViewById(R.id.progresswheel);

        initRefreshHandler();

        initEventListenerProxy();
    }

    private void initEventListenerProxy() {
        mEventListenerProxy = new EventListenerProxy();
        mEventListenerProxy.register(WifiStateEventDispatcher.getInstance(), new WifiStateEventDispatcher.WifiStateListener() {
            @Override
            public void onWifiStateChanged(boolean enabled) {
                // Closes an open URL QR dialog when Wi-Fi turns on; a disable event, or no dialog
                // open, changes nothing.
                if (enabled && mQrcodeDialog != null && mQrcodeDialog.isShowing()) {
                    mQrcodeDialog.dismiss();
                }
            }
        });

        // monitor language
        mEventListenerProxy.register(LanguageManager.getInstance(), new LanguageManager.LanguageListener() {
            @Override
            public void onLanguageChanged() {
                // Text set from resource ids is applied again so it picks up the new language;
                // refreshUI rewrites the step texts for the current mNetworkType.
                mLinkTipView.setTitle(R.string.linkstep_top_tip2);
                refreshUI();
            }
        });
    }

    private void initRefreshHandler() {
        // Built with an interval of 200; refresh() below is what calls startRefresh.
        mRefreshHandler = new RefreshHandler(this, 200);
    }

    public void refresh() {
        // Resetting the shown type makes the next tick's comparison differ, e.g. 2 against -1, so
        // refreshUI runs at once even when the type has not changed.
        mShownNetworkType = -1;
        if (mRefreshHandler != null) {
            mRefreshHandler.startRefresh();
        }
    }

    public void hideScanFab() {
        if (mScanFab != null) {
            // Only the scale is set to zero; visibility is left untouched.
            mScanFab.setScaleX(0);
            mScanFab.setScaleY(0);
        }
    }

    private void refreshUI() {
        // Only 0, 1 and 2 are handled, and these are the only values the handler ever stores.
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
        mNetworkTextView.setText(NetworkUtils.getWlanName());
        mWifiDirectPasswordLayout.setVisibility(View.GONE);
        mStep2TextView.setText(R.string.linkstep_wlan_step2);
        // WLAN reads the server URL directly on the UI thread and hides the wheel, so unlike the
        // other two types it never waits on LoadUrlTask.
        mUrlTextView.setText(HttpServer.getUrl());
        mProgressWheel.setVisibility(View.GONE);
    }

    private void setWifiApUI() {
        mStep1TextView.setText(R.string.linkstep_wifiap_step1);
        try {
            // The hotspot name and the URL are both fetched off the UI thread; a failure to submit
            // either task is only printed.
            new FetchNetworkNameTask(mNetworkTextView).executeOnExecutor(BackgroundExecutor.getInstance().getThreadPool(), new Void[0]);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        mWifiDirectPasswordLayout.setVisibility(View.GONE);
        mStep2TextView.setText(R.string.linkstep_wifiap_step2);
        try {
            new LoadUrlTask(this).executeOnExecutor(BackgroundExecutor.getInstance().getThreadPool(), new Void[0]);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * onPreExecute clears the URL text and shows the wheel, loadUrl picks the URL by mNetworkType
     * in the background, and showUrl writes it and hides the wheel. While the text is empty, each
     * handler tick calls refreshUI again and so starts another task.
     */
    private static class LoadUrlTask extends WeakFragmentTask {

        private LoadUrlTask(LinkStepManualView stepManualView) {
            super(stepManualView);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LinkStepManualView manualView = (LinkStepManualView) getHost();
            if (manualView != null) {
                manualView.mUrlTextView.setText("");
                manualView.mProgressWheel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadUrl((Void[]) params);
        }

        @Override
        protected void onResult(Object url) {
            showUrl((String) url);
        }

        /**
         * The view being gone, a type other than 1 or 2, or an exception from the server all yield
         * an empty string. An empty URL keeps the handler's empty-text check true.
         */
        protected String loadUrl(Void... params) {
            try {
                LinkStepManualView manualView = (LinkStepManualView) getHost();
                if (manualView != null) {
                    // Type 1 (hotspot) uses the LAN URL, and type 2 (Wi-Fi Direct) uses the Wi-Fi
                    // URL.
                    if (manualView.mNetworkType == 1) {
                        return HttpServer.getLanUrl();
                    } else if (manualView.mNetworkType == 2) {
                        return HttpServer.getWifiUrl();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        protected void showUrl(String url) {
            LinkStepManualView manualView = (LinkStepManualView) getHost();
            manualView.mUrlTextView.setText(url);
            manualView.mProgressWheel.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the hotspot name in the background and writes it into the TextView given as host. The
     * context is also held weakly; if it has been collected, null is passed to getWifiApName.
     */
    private static class FetchNetworkNameTask extends WeakFragmentTask {

        private WeakReference<Context> contextRef;

        private FetchNetworkNameTask(TextView textView) {
            super(textView);
            contextRef = new WeakReference<>(textView.getContext());
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadNetworkName((Void[]) params);
        }

        @Override
        protected void onResult(Object networkName) {
            showNetworkName((String) networkName);
        }

        protected String loadNetworkName(Void... params) {
            return PermissionUtil.getWifiApName(contextRef.get());
        }

        protected void showNetworkName(String networkName) {
            TextView textView = (TextView) getHost();
            textView.setText(networkName);
        }
    }

    private void setWifiDirectUI() {
        mStep1TextView.setText(R.string.linkstep_wifidirect_step1);
        mNetworkTextView.setText(ApAddressUtils.getInstance().getWifiDirectName());
        // The password row appears only when a non-empty password is available; null or empty
        // hides it.
        String password = ApAddressUtils.getInstance().getWifiDirectPassword();
        if (!TextUtils.isEmpty(password)) {
            mWifiDirectPasswordLayout.setVisibility(View.VISIBLE);
            mWifiDirectPasswordTextView.setText(password);
        } else {
            mWifiDirectPasswordLayout.setVisibility(View.GONE);
        }
        mStep2TextView.setText(R.string.linkstep_wifidirect_step2);
        try {
            new LoadUrlTask(this).executeOnExecutor(BackgroundExecutor.getInstance().getThreadPool(), new Void[0]);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the view weakly; a tick after the view has been collected does nothing.
     */
    private static class RefreshHandler extends WeakFragmentHandler<LinkStepManualView> {

        public RefreshHandler(LinkStepManualView manualView, int refreshInterval) {
            super(manualView, refreshInterval);
        }

        private boolean isViewInvalid(LinkStepManualView manualView) {
            return (manualView == null);
        }

        @Override
        public void onRefresh() {
            LinkStepManualView manualView = getOwner();
            if (isViewInvalid(manualView)) {
                return;
            }

            // The fabs and padding follow the raw type on every tick. mNetworkType changes only
            // when that type's network is confirmed up. refreshUI runs when that type changes,
            // while the URL is still empty, and on every tick for WLAN.
            int type = LinkManager.getInstance().getNetworkType();
            manualView.refreshCloseFab(type);
            manualView.refreshScanFab(type);
            manualView.setLinkTipViewPadding();
            // Type 3, or a type whose network is not up yet, leaves mNetworkType unchanged.
            // Example: going from WLAN to hotspot keeps 0 until isWifiApEnabled returns true, then
            // stores 1.
            if (type == 0 && NetworkUtils.isWlanConnected()) {
                manualView.mNetworkType = 0;
            } else if (type == 2 && ApAddressUtils.getInstance().isWifiDirectOn()) {
                manualView.mNetworkType = 2;
            } else if (type == 1 && PermissionUtil.isWifiApEnabled()) {
                manualView.mNetworkType = 1;
            }
            // Example: after the hotspot was drawn once and its URL has arrived, 1 equals 1, the
            // type is not 0 and the text is non-empty, so the tick skips refreshUI.
            if (manualView.mNetworkType != manualView.mShownNetworkType || manualView.mNetworkType == 0
                    || TextUtils.isEmpty(manualView.mUrlTextView.getText())) {
                manualView.mShownNetworkType = manualView.mNetworkType;
                manualView.refreshUI();
            }
        }
    }

    private void refreshCloseFab(int type) {
        // The close button appears only for hotspot or Wi-Fi Direct while that network is up;
        // WLAN, type 3 and any other type hide it.
        if (type == 0 || type == 3) {
            mCloseFab.setVisibility(View.GONE);
        } else if (type == 1 && PermissionUtil.isWifiApEnabled()) {
            mCloseFab.setVisibility(View.VISIBLE);
        } else if (type == 2 && ApAddressUtils.getInstance().isWifiDirectOn()) {
            mCloseFab.setVisibility(View.VISIBLE);
        } else {
            mCloseFab.setVisibility(View.GONE);
        }
    }

    private void refreshScanFab(int type) {
        // The scan button is animated in only for type 0; every other type animates it out, on
        // each tick.
        boolean enable = type == 0;
        if (enable) {
            ViewAnimUtil.show(mScanFab);
        } else {
            ViewAnimUtil.hide(mScanFab);
        }
    }

    private void setLinkTipViewPadding() {
        int type = LinkManager.getInstance().getNetworkType();
        // Right padding is 64 dp for WLAN, 0 for type 3 and 44 dp otherwise, converted to pixels.
        // The type is read again here rather than taken from the tick.
        int rightPadding = DensityUtil.dipToPx(44.0F);
        if (type == 0) {
            rightPadding = DensityUtil.dipToPx(64.0F);
        } else if (type == 3) {
            rightPadding = 0;
        }
        mLinkTipView.setPadding(0, ColorUtil.getDimensionPixelSize(R.dimen.itemview_margin_vertical), rightPadding, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listeners dropped on a detach are registered again on the next attach.
        if (mEventListenerProxy == null) {
            // Detach nulls the proxy, so a non-null proxy here means the constructor's
            // registration is still active and must not be doubled.
            initEventListenerProxy();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            // Nulling the field after unregistering lets onAttachedToWindow know it must register
            // again; if unregister throws, the error is printed and the field stays set.
            mEventListenerProxy.unregister();
            mEventListenerProxy = null;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_wifidirect_password:
                copyAndShareWifiDirectPassword();
                break;
            case R.id.textview_url:
                showScanQrcodeDialog();
                break;
            case R.id.fab_close:
                closeNetwork();
                break;
            case R.id.fab_scan:
                scanQrCode();
                Analytics.onEvent("link_wlan_click_scan");
                break;
            default:
                break;
        }
    }

    private void closeNetwork() {
        // Reads the type afresh instead of using mNetworkType; WLAN and type 3 do nothing, and for
        // those types the close button is hidden anyway.
        int type = LinkManager.getInstance().getNetworkType();
        if (type == 1) {
            closeWifiAp();
        } else if (type == 2) {
            closeWifiDirect();
        }
    }

    private void closeWifiAp() {
        // While LinkState reports a switch in progress, a toast is shown instead of closing the
        // network.
        if (LinkState.getInstance().isSwitching()) {
            ToastHelper.show(R.string.link_switch_network_tip);
        } else if (WifiUtils.canOpenApSettings()) {
            PermissionUtil.openApSettings(ActivityStack.getTopActivity());
        } else {
            MessageDialog.Builder builder = new MessageDialog.Builder((Activity) getContext());
            builder.setTitle(R.string.comm_tip);
            builder.setMessage(R.string.link_stop_hotspot);
            builder.setNegativeButton(R.string.comm_cancel, null);
            builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // check permission
                    ((BaseActivity) getContext()).requestPermission(Manifest.permission.WRITE_SETTINGS,
                            R.string.permission_explain_wifiap_close, new PermissionCallback() {
                                @Override
                                public void onGranted(String... permissions) {
                                    BackgroundExecutor.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            PermissionUtil.stopWifiAp();
                                        }
                                    });
                                }

                                @Override
                                public void onDenied(String... permissions) {

                                }
                            });
                    // Logged on confirm whether or not the permission is later granted.
                    Analytics.onEvent("link_hotspot_close");
                }
            });
            builder.setCancelable(true);
            builder.show();
        }
    }

    private void closeWifiDirect() {
        if (LinkState.getInstance().isSwitching()) {
            ToastHelper.show(R.string.link_switch_network_tip);
        } else {
            MessageDialog.Builder builder = new MessageDialog.Builder((Activity) getContext());
            builder.setTitle(R.string.comm_tip);
            builder.setMessage(R.string.link_stop_wifidirect);
            builder.setNegativeButton(R.string.comm_cancel, null);
            builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After this call the tick handler sees Wi-Fi Direct off and hides the close
                    // button.
                    ApAddressUtils.getInstance().stopWifiDirect(null);
                    Analytics.onEvent("link_wifip2p_close");
                }
            });
            builder.setCancelable(true);
            builder.show();
        }
    }

    private void copyAndShareWifiDirectPassword() {
        // The same password is copied to the clipboard, with a confirming message id, and also
        // passed to EmailSender.shareText.
        String password = ApAddressUtils.getInstance().getWifiDirectPassword();
        ClipboardHelper.copyText(password, R.string.link_network_wifidirect_password_copied);
        EmailSender.shareText(password);
        Analytics.onEvent("link_wifip2p_click_password");
    }

    private void showScanQrcodeDialog() {
        // The URL is read from the text view, so nothing happens while LoadUrlTask has it cleared.
        String url = mUrlTextView.getText().toString();
        if (!TextUtils.isEmpty(url)) {
            try {
                Bitmap qrcodeBitmap = QrCodeGenerator.generate(url, -12434878);
                // Half the screen height is used for both sides, so the dialog image is square.
                int width = DensityUtil.getInstance().screenHeight / 2;
                ImageDialog.Builder builder = new ImageDialog.Builder((Activity) getContext());
                builder.setText(url);
                builder.setImage(qrcodeBitmap);
                builder.setSize(width, width);
                builder.setNegativeButton(R.string.comm_cancel, null);
                builder.setCancelable(true);
                // Stored so the Wi-Fi listener can dismiss it. If generating or showing fails, the
                // error is printed and the previous reference stays. The event below is logged
                // either way.
                mQrcodeDialog = builder.show();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            Analytics.onEvent("link_make_peer_scan");
        }
    }
}
