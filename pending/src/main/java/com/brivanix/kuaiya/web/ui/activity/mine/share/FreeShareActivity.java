/*
 * Brings up the device hotspot and shows an address where the local HTTP server offers the app's
 * APK, both as text and as a QR code. initData calls startShare. If the hotspot is already on,
 * startShare runs ShareUrlTask at once. Otherwise it either sends the user to system settings or
 * starts the hotspot behind a progress dialog, and the hotspot listener runs ShareUrlTask once the
 * hotspot reports enabled. hotspotWasEnabled is shared between startShare and the exit
 * confirmation, so that leaving the screen closes the hotspot only if this screen turned it on.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.share;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.task.ActivityAsyncTask;
import com.brivanix.kuaiya.web.sdk.transfer.send.SendStatListener;
import com.brivanix.kuaiya.web.sdk.manager.hotspot.HotspotStateListener;
import com.brivanix.kuaiya.web.sdk.service.http.HttpServer;
import com.brivanix.kuaiya.web.sdk.util.WifiApUtil;
import com.brivanix.kuaiya.web.sdk.util.net.hotspot.HotspotManager;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.dialog.DialogUtils;
import com.brivanix.kuaiya.web.ui.view.ProgressWheel;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleView;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleViewListener2;
import com.brivanix.kuaiya.web.util.qrcode.QrCodeUtil;
import com.brivanix.kuaiya.web.util.toast.ToastUtils;
import com.brivanix.kuaiya.web.util.stat.AnalyticsTracker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 免费分享界面
 */
public class FreeShareActivity extends BaseActivity {

    private TextView wifiApTextView;
    private TextView urlTextView;
    private ImageView qrCodeImage;
    private ProgressWheel progressWheel;

    private TitleView titleView;

    /**
     * Set to true only in startShare's first branch and otherwise left at its default false, so
     * false means the hotspot was off when the screen started.
     */
    private boolean hotspotWasEnabled;

    @Override
    public int getLayoutId() {
        return R.layout.activity_freeshare;
    }

    @Override
    public void initView() {
        initTitleView();
        wifiApTextView = (TextView) findViewById(R.id.textview_wifiap);
        urlTextView = (TextView) findViewById(R.id.textview_url);
        qrCodeImage = (ImageView) findViewById(R.id.imageview_qrcode);
        progressWheel = (ProgressWheel) findViewById(R.id.progresswheel);
    }

    @Override
    public void initData() {
        super.initData();
        startShare();
    }

    @Override
    protected void initHotspotListener() {
        // Covers the branches of startShare that do not build the URL themselves: on any status
        // change it checks whether the hotspot is now enabled, and if so it closes the opening
        // dialog and builds the share URL.
        hotspotListener = new HotspotStateListener.HotspotClientCallback() {
            @Override
            public void onStateChanged(ArrayList<Integer> statuses) {
                if (HotspotManager.isHotspotEnabled()) {
                    dismissProgressDialog();
                    new ShareUrlTask(FreeShareActivity.this).execute(new Void[0]);
                }
            }
        };
    }

    @Override
    protected void initSendListener() {
        sendListener = new SendStatListener.SendStatCallback() {
            @Override
            public void onSent() {
                AnalyticsTracker.onEvent("recommend_send_free");
            }
        };
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener2() {
            @Override
            public void onLeft() {
                onBackPressed();
            }
        });
    }

    /**
     * The cases are tried in order: already enabled, manual setup required, opening in progress,
     * and finally opening it from here.
     */
    private void startShare() {
        if (HotspotManager.isHotspotEnabled()) {
            hotspotWasEnabled = true;
            new ShareUrlTask(this).execute(new Void[0]);
        } else if (WifiApUtil.needsManualWifiAp()) {
            HotspotManager.openWifiApSettings(this);
            ToastUtils.show(R.string.freeshare_open_wifiap);
        } else if (HotspotManager.isHotspotOpening()) {
            showProgressDialog(R.string.link_opening_hotspot, true);
        } else {
            showProgressDialog(R.string.link_opening_hotspot, true);
            // A false result dismisses the progress dialog opened above and shows a toast.
            boolean result = HotspotManager.openHotspot();
            if (!result) {
                dismissProgressDialog();
                ToastUtils.show(R.string.link_open_hotspot_error);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving requires confirmation: the wait option is given no listener, while the finished
        // option runs the click handler below.
        DialogUtils.showConfirmDialog(this, R.string.comm_tip, R.string.freeshare_exit_tip, false, R.string.freeshare_wait, null,
                R.string.freeshare_has_finish, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // 热点由本界面打开时，退出时关闭
                        if (!hotspotWasEnabled) {
                            HotspotManager.closeHotspot();
                        }
                        finish();
                    }
                });
    }

    /**
     * Runs in three steps: onPreExecute shows the hotspot name on the UI thread, doInBackground
     * builds the URL, and onResult passes it to showQrCode.
     */
    private class ShareUrlTask extends ActivityAsyncTask {

        public ShareUrlTask(BaseActivity activity) {
            super(activity);
        }

        @Override
        protected void onPreExecute() {
            wifiApTextView.setText(HotspotManager.getHotspotName());
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return buildUrl((Void[]) params);
        }

        protected String buildUrl(Void... params) {
            String host = HotspotManager.getHotspotIp();
            String hostAddress = TextUtils.isEmpty(host) ? "0.0.0.0" : host;
            return "http://" + hostAddress + ":" + HttpServer.getPort() + "/apk";
        }

        @Override
        protected void onResult(Object result) {
            showQrCode((String) result);
        }

        protected void showQrCode(String url) {
            urlTextView.setText(url);
            Bitmap bitmap = QrCodeUtil.createQrCode(url, 0xff424242);
            // The wheel is hidden even when no bitmap comes back; in that case only the URL text
            // is shown and the image keeps its layout visibility.
            progressWheel.setVisibility(View.GONE);
            if (bitmap != null) {
                qrCodeImage.setImageBitmap(bitmap);
                qrCodeImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
