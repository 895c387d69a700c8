/*
 * Runs the web QR-code authorization screen: initData passes the "data_web_qrcode" intent extra to
 * QrAuthManager.startAuth and then starts a 28-second timer that shows a failure dialog if the
 * screen is still open. Events from the auth, link and close buses either show a failure dialog or
 * finish the screen. The timer posts to timeoutHandler, whose pending message onDestroy removes.
 * Every back route (title bar, timeout dialog, system back) goes through onBackPressed, which
 * cancels the authorization and logs "link_auth_back".
 */
package com.brivanix.kuaiya.web.ui.activity.link.scan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.activity.ActivityStack;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.stats.Analytics;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.auth.AuthEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.close.CloseEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.auth.QrAuthManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.webrequest.data.request.info.RequestInfo;

public class AuthActivity extends BaseActivity {

    private TitleView titleView;

    /**
     * Created in startTimeout; onDestroy removes its pending message.
     */
    private Handler timeoutHandler;
    private final int timeoutMessage = 1;
    /**
     * 28 * 1000 = 28000 ms, so the timeout dialog appears 28 seconds after initData.
     */
    private final int timeoutDelay = 28 * 1000;

    @Override
    public int getLayoutId() {
        return R.layout.activity_auth;
    }

    @Override
    public void initView() {
        initTitleView();
    }

    @Override
    protected void initTitleView() {
        titleView = findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener2() {
            @Override
            public void onLeft() {
                onBackPressed();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initData() {
        // The auth starts before the timer, so the 28 seconds are counted from the auth request.
        handleAuthIntent();
        startTimeout();
    }

    private void handleAuthIntent() {
        Intent intent = getIntent();
        // With a null intent no auth is started, but the timer below still runs and later shows
        // the failure dialog.
        if (intent != null) {
            // A missing extra yields null, which is passed to startAuth unchanged.
            String data = intent.getStringExtra("data_web_qrcode");
            QrAuthManager.getInstance().startAuth(data);
        }
    }

    // Shows a failure dialog if the authorization has not finished after the delay
    private void startTimeout() {
        // The no-argument Handler binds to the looper of the thread that calls startTimeout, and
        // handleMessage runs on that thread.
        timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // timeoutMessage is a final field initialised with a constant, which Java
                    // requires for a case label.
                    case timeoutMessage: {
                        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(AuthActivity.this);
                        builder.setTitle(R.string.auth_fail_dialog_title);
                        builder.setMessage(R.string.auth_fail_dialog_tip);
                        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing through onBackPressed also cancels the authorization and
                                // logs the back event, unlike showFailDialog, which only calls
                                // finish.
                                onBackPressed();
                            }
                        });
                        // Not cancelable, so the confirm button is the only way out of the dialog.
                        builder.setCancelable(false);
                        builder.show();
                    }
                    break;
                    default:
                        break;
                }
            }
        };

        // One-shot message: it fires once unless onDestroy removes it first.
        timeoutHandler.sendEmptyMessageDelayed(timeoutMessage, timeoutDelay);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        getEventListenerProxy().register(AuthEvent.getInstance(), new AuthEvent.Listener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {
                // The dialog and the "link_auth_fail" event are skipped when another activity is
                // on top of ActivityStack.
                if (ActivityStack.getTopActivity().getClass() == AuthActivity.class) {
                    showFailDialog(R.string.scan_fail_tip1);
                    Analytics.onEvent("link_auth_fail");
                }
            }

            @Override
            public void onRefused() {
                if (ActivityStack.getTopActivity().getClass() == AuthActivity.class) {
                    showFailDialog(R.string.scan_fail_tip2);
                    Analytics.onEvent("link_auth_fail");
                }
            }

            private void showFailDialog(final int msgResId) {
                // runOnUiThread runs the dialog code directly when already on the UI thread and
                // otherwise posts it there.
                AuthActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(AuthActivity.this);
                        builder.setTitle(R.string.comm_tip);
                        builder.setMessage(msgResId);
                        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Calls finish directly, so cancelAuth and the back analytics in
                                // onBackPressed are not run.
                                AuthActivity.this.finish();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                });
            }
        });

        getEventListenerProxy().register(LinkEvent.getInstance(), new LinkEvent.Listener() {
            @Override
            public void onRequest(RequestInfo request, LinkEvent.Remark remark) {

            }

            @Override
            public void onConnectionChanged(boolean success) {
                // Only a lost connection closes the screen; a successful one is ignored.
                if (!success) {
                    finish();
                }
            }
        });

        getEventListenerProxy().register(CloseEvent.getInstance(), new CloseEvent.Listener() {
            @Override
            public void onClose(boolean success) {
                if (success) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the pending timeout so the failure dialog is not shown for a destroyed activity.
        timeoutHandler.removeMessages(timeoutMessage);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the authorization is cancelled and the back
        // event is logged.
        super.onBackPressed();
        QrAuthManager.getInstance().cancelAuth();
        Analytics.onEvent("link_auth_back");
    }
}
