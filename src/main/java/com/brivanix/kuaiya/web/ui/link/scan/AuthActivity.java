/*
 * Waits while a scanned QR code is relayed for linking, then closes or shows a prompt depending on
 * what happens next. initData passes the code from the launching intent to ScanRelayManager and
 * arms a 28-second timeout. initListener subscribes to scan-status, share-result and server-state
 * events through the base activity's listener proxy. A passed auth, a failed share result or a
 * stopped HTTP server finishes the screen, while a host or client disconnect shows a
 * non-cancellable failure dialog whose button finishes it. Going back restarts the relay and logs
 * an event.
 */
package com.brivanix.kuaiya.web.ui.link.scan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import lib.common.support.module.feature.stats.EventTracker;
import app.event.auth.ScanStatusTracker;
import app.event.share.ShareEventManager;
import app.base.lib.common.util.os.handler.WeakRefHandler;
import app.scanrelay.ScanRelayManager;
import app.session.ShareSession;
import app.activity.ActivityStateChecker;
import com.brivanix.kuaiya.ws.component.webshareSdk.listener.WebShareStateListener;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;

public class AuthActivity extends BaseActivity {
    private TitleView titleView;
    /**
     * Holds the TimeoutHandler created in startTimeout; onDestroy removes message 1 from it.
     */
    private Handler timeoutHandler;

    // 超时处理（28秒后提示认证超时）
    private void startTimeout() {
        timeoutHandler = new TimeoutHandler(this);
        // Message what 1 is the timeout, delivered after 28000 ms. handleMessage checks the same
        // value and onDestroy removes it, so all three must stay in step.
        timeoutHandler.sendEmptyMessageDelayed(1, 28000);
    }

    // 处理扫描结果Intent
    private void handleScanIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra key must match the one used by the code that launches this screen; a
            // missing extra gives null, which is passed to requestScanRelay as is.
            String qrCode = intent.getStringExtra("data_web_qrcode");
            ScanRelayManager.getInstance().requestScanRelay(qrCode);
        }
    }

    @Override
    public int getLayoutId() {
        return 2131427357;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void initData() {
        // 处理扫描结果并开始超时检测
        handleScanIntent();
        // The relay request is sent first and the clock starts after it, so the 28 seconds count
        // from the request.
        startTimeout();
    }

    @Override
    public void initView() {
        // 初始化标题栏
        setupTitleView();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // 注册扫码认证相关事件监听
        getEventListenerProxy().register(ScanStatusTracker.getInstance(), new ScanStatusTracker.Listener() {
            @Override
            public void onAuthStarted() {

            }

            @Override
            public void onHostDisconnected() {
                // The event is ignored unless this screen is on top, so a disconnect reaching a
                // backgrounded instance raises no dialog over another screen.
                if (ActivityTracker.getTopActivity().getClass() != AuthActivity.class) {
                    return;
                }
                // 显示认证失败提示
                showTipsDialog(2131558455);
                EventTracker.onEvent("link_auth_fail");
            }

            @Override
            public void onAuthPassed() {
                // The relay has joined the browser to this phone: linked, nothing left to wait for.
                finish();
            }

            @Override
            public void onClientDisconnected() {
                if (ActivityTracker.getTopActivity().getClass() != AuthActivity.class) {
                    return;
                }
                // 显示认证失败提示
                showTipsDialog(2131558456);
                EventTracker.onEvent("link_auth_fail");
            }

            // Shared by both disconnect cases. The dialog is posted to the UI thread so it works
            // whichever thread delivers the event. It cannot be cancelled, so its single button,
            // which finishes the activity, is the only way out.
            private void showTipsDialog(final int tipsResId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageDialog.Builder builder = new MessageDialog.Builder(
                                AuthActivity.this);
                        builder.setTitle(2131558685);
                        builder.setMessageRes(tipsResId);

                        builder.setMiddleButton(2131558680, DialogButtonStyle.PRESS_BLUE,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                        builder.setCancelable(false);
                        builder.showDialog();
                    }
                });
            }
        });
        // 注册分享状态监听，结果为 false 时关闭页面
        getEventListenerProxy().register(ShareEventManager.getInstance(), new ShareEventManager.Listener() {

            @Override
            public void onResult(boolean isSuccess) {
                // Only a failed result closes the screen; success is left to onAuthPassed.
                if (!isSuccess) {
                    finish();
                }
            }

            @Override
            public void onRequest(ShareSession session, ShareEventManager.Callback callback) {

            }
        });
        // 注册服务状态监听，服务停止时关闭页面
        getEventListenerProxy().register(WebShareStateListener.getInstance(), new WebShareStateListener.Listener() {
            @Override
            public void onHttpServerStateChanged(HttpServer.State state) {
                // Any state other than STOP is ignored.
                if (state == HttpServer.State.STOP) {
                    finish();
                }
            }
        });
    }

    // 设置标题栏
    protected void setupTitleView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setOnTitleViewListener(new TitleViewListener() {

            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super closes the screen first, then the relay is restarted and the back event is logged.
        // The timeout dialog's button also routes here, so it restarts the relay too.
        super.onBackPressed();
        ScanRelayManager.getInstance().startRelay();
        EventTracker.onEvent("link_auth_back");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout so no dialog is built after destruction. timeoutHandler is
        // assigned in initData.
        timeoutHandler.removeMessages(1);
    }

    // 超时处理Handler
    private static class TimeoutHandler extends WeakRefHandler<AuthActivity> {

        TimeoutHandler(AuthActivity context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            AuthActivity activity = get();
            // If the activity is gone or no longer valid, the timeout is dropped so no dialog is
            // built on a dead window.
            if (ActivityStateChecker.isInvalid(activity)) {
                return;
            }
            // Only what 1 is handled. Its dialog cannot be cancelled, and its button calls
            // onBackPressed, which closes the screen and restarts the relay just like the back
            // button.
            if (msg.what == 1) {
                // 显示认证超时提示
                MessageDialog.Builder builder = new MessageDialog.Builder(
                        activity);
                builder.setTitle(2131558458);
                builder.setMessageRes(2131558457);
                builder.setMiddleButton(2131558680, DialogButtonStyle.PRESS_BLUE,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                activity.onBackPressed();

                            }
                        });
                builder.setCancelable(false);
                builder.showDialog();
            }
        }
    }
}
