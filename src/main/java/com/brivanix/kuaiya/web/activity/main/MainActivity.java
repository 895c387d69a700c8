/*
 * Hosts the main screen: a server-status fragment declared in the layout, plus three fragments (no
 * network, smart link, WLAN link) that share one container, with at most one of them shown at a
 * time. Connectivity broadcasts, server-change broadcasts and LTE data-state callbacks set
 * mIsNetworkAvailable and then bind or unbind WebService; both paths end in refreshUI, which picks
 * the fragment to show. refreshUI and switchToExitLayout only act while mIsResume is true.
 * Otherwise the work is stored in flags that onResume replays. A scan result leads to
 * AuthActivity, and its connection id is later handed to RelayService.
 */
package com.brivanix.kuaiya.web.activity.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.drawerlayout.widget.DrawerLayout;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.base.BaseFragmentActivity;
import com.brivanix.kuaiya.web.activity.main.fragment.NoNetworkFragment;
import com.brivanix.kuaiya.web.activity.main.fragment.ServerFragment;
import com.brivanix.kuaiya.web.activity.main.fragment.SmartlinkFragment;
import com.brivanix.kuaiya.web.activity.main.fragment.WlanlinkFragment;
import com.brivanix.kuaiya.web.application.AppController;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.util.LayoutUtils;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.component.webshare_sdk.webrequest.transfer.status.RequestStatus;
import com.brivanix.kuaiya.web.manager.websocket.WebSocketManager;
import com.brivanix.kuaiya.web.manager.websocket.WebSocketServerManager;
import com.brivanix.kuaiya.web.manager.DmCameraManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;
import com.brivanix.kuaiya.web.server.httpservice.WebService;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager.PushNotifyManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.service.relay.RelayService;
import com.brivanix.kuaiya.web.ui.link.scan.AuthActivity;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.web.view.dialog.DialogHelper;
import com.brivanix.kuaiya.web.manager.AppContextHolder;

import java.net.InetSocketAddress;
import java.util.Timer;

public class MainActivity extends BaseFragmentActivity {

    static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request codes matched in onActivityResult. A successful scan starts the auth request.
     */
    public static final int REQUEST_CODE_SCAN = 10;
    public static final int REQUEST_CODE_AUTH = 11;
    private DrawerLayout drawerLayout;
    private ImageView menuImageView;
    private View smartlinkLayout;
    private ImageView smartlinkImageView;
    private TextView smartlinkTextView;
    private View wlanlinkLayout;
    private ImageView wlanlinkImageView;
    private TextView wlanlinkTextView;
    private ServerFragment mServerFragment;
    private NoNetworkFragment mNoNetworkFragment;
    private SmartlinkFragment mSmartlinkFragment;
    private WlanlinkFragment mWlanlinkFragment;
    private FragmentManager mFragmentManager;
    private ConnectivityReceiver mBroadCastReceiver;
    private PhoneStateMonitor mPhoneStateListener;
    private TelephonyManager mTelephonyManager;

    /**
     * Chooses which tab switchToExitLayout uses. It is reset to false by exitSmartLink, and by
     * refreshUI whenever the service is unbound.
     */
    private boolean mIsScan;// 是否是扫码连接
    /**
     * The last path segment of the scanned text, sent as the "cid" extra in startRelayService.
     */
    private String mCid;// 此连接id
    public boolean mIsNetworkAvailable;// 网络可用
    /**
     * Pairs bindService with unbindService so the connection is never unbound twice. It is set
     * right after the bind call, whatever that call's outcome.
     */
    private boolean mIsBound;// 服务是否绑定
    /**
     * Set by switchToExitLayout while not resumed. onResume replays it with the stored mPcInfo.
     */
    boolean mNeedSwitchToExitLayout;// 不在前台时暂存，回到前台后再切换
    private String mPcInfo;
    boolean mNeedAutoDisconnect;// 不在前台时暂存，回到前台后再自动断开
    /**
     * True from onResume until onStop, so the UI is updated while the activity is visible even if
     * paused.
     */
    boolean mIsResume = false;

    private Dialog mDisconnectDialog;// PC disconnect

    /**
     * The same instance must be passed to both bindService and unbindService for Android to match
     * the binding.
     */
    private ServiceConnection mServiceConnection = new ServiceConnectionImpl(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the holder already refers to this activity while
        // the base class sets up.
        AppContextHolder.setCurrentActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initData();

        AppController.INSTANCE.onMainCreate();
    }

    @Override
    protected void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        menuImageView = (ImageView) findViewById(R.id.imageview_menu);
        menuImageView.setOnClickListener(this);

        smartlinkLayout = findViewById(R.id.layout_smartlink);
        smartlinkLayout.setOnClickListener(this);
        smartlinkImageView = (ImageView) findViewById(R.id.imageview_smartlink);
        smartlinkTextView = (TextView) findViewById(R.id.textview_smartlink);

        wlanlinkLayout = findViewById(R.id.layout_wlanlink);
        wlanlinkLayout.setOnClickListener(this);
        wlanlinkImageView = (ImageView) findViewById(R.id.imageview_wlanlink);
        wlanlinkTextView = (TextView) findViewById(R.id.textview_wlanlink);

        // When the default text size is not in use, both tab labels get a fixed 15dip size.
        if (!LayoutUtils.useDefaultTextSize()) {
            smartlinkTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            wlanlinkTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

        mFragmentManager = getSupportFragmentManager();
        // Only the server fragment comes from the layout. Each getter below lazily adds its
        // fragment to layout_fragments, and hideAllFragment then hides all three until refreshUI
        // picks one.
        mServerFragment = (ServerFragment) mFragmentManager.findFragmentById(R.id.fragment_serverstatus);
        getNoNetworkFragment();
        getSmartlinkFragment();
        getWlanlinkFragment();
        hideAllFragment();
    }

    @Override
    protected void initData() {
        mBroadCastReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The SERVER_CHANGE action carries a "state" extra that ConnectivityReceiver switches on.
        filter.addAction("com.brivanix.webserver.SERVER_CHANGE");
        registerReceiver(mBroadCastReceiver, filter);

        // phone state listener
        mPhoneStateListener = new PhoneStateMonitor();
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Only data-connection changes are delivered to PhoneStateMonitor. onDestroy removes the
        // listener with LISTEN_NONE.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview_menu:
                // Toggles the drawer, and records an event only when it opens.
                if (drawerLayout.isDrawerVisible(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                    umengEvent("main_openmenu");
                }
                break;
            case R.id.layout_smartlink:
                // Switches only from a visible WLAN tab that has no active link. So an active WLAN
                // link locks the tab, and from the no-network view this tab does nothing.
                if (!getWlanlinkFragment().isLinked() && getWlanlinkFragment().isVisible()) {
                    showSmartlinkFragment();
                }
                umengEvent("main_smarttab");
                break;
            case R.id.layout_wlanlink:
                // Blocked while a smart link is active. Without Wi-Fi the WLAN tab is never shown,
                // and on mobile data only a toast explains that smart link is the only option.
                if (!getSmartlinkFragment().isLinked()) {
                    if (NetworkUtils.isWifiConnected()) {
                        if (getSmartlinkFragment().isVisible()) {
                            showWlanlinkFragment();
                        }
                    } else if (NetworkUtils.isMobileConnected()) {
                        ToastHelper.show(R.string.main_4g_only_smartlink);
                    }
                }
                umengEvent("main_wlantab");
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware menu key reuses the drawer toggle.
            case KeyEvent.KEYCODE_MENU:
                onClick(menuImageView);
                break;
            case KeyEvent.KEYCODE_BACK:
                if (drawerLayout.isDrawerVisible(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    // With the drawer closed, back asks for confirmation before leaving.
                    showExitAppDialog();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitAppDialog() {
        DialogHelper.showDialog(this, R.string.main_exit_app, R.string.comm_sure, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tears down in order: the link and its sockets, then the relay (stopped on its
                // own thread), then app-level exit. ExitDelayTask is posted for 500 ms later and
                // the activity is backed out at once.
                exitLink();
                stopRelayService();
                AppController.INSTANCE.onExit();

                umengEvent("main_exit");
                new Handler().postDelayed(new ExitDelayTask(this), 500);

                onBackPressed();
            }
        }, R.string.comm_cancel, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before bindService or unBindService so that the refreshUI they call actually updates
        // the views.
        mIsResume = true;
        if (isNetworkAvailable()) {
            mIsNetworkAvailable = true;
            bindService();
        } else {
            mIsNetworkAvailable = false;
            unBindService();
            showDisconnectDialog();
        }
        // Replays a link-established layout switch that arrived while the activity was in the
        // background.
        if (mNeedSwitchToExitLayout) {
            switchToExitLayout(mPcInfo);
            mNeedSwitchToExitLayout = false;
        }
        // Replays an auto-disconnect that fired while the activity was in the background.
        if (mNeedAutoDisconnect) {
            autoDisconnect();
            mNeedAutoDisconnect = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes what initData set up and stops any running auto-disconnect timer.
        unBindService();
        unregisterReceiver(mBroadCastReceiver);
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        mTimer.cancel();
    }

    private Dialog mSwitchLanguageDialog;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a system language change, restarts at once unless RequestStatus reports a transfer
        // in progress. In that case it asks first and reuses the one dialog instead of stacking
        // new ones.
        if (mIsLanguageChanged) {
            if (!RequestStatus.isBusy()) {
                restartApp();
            } else {
                if (null == mSwitchLanguageDialog) {
                    mSwitchLanguageDialog = DialogHelper.showDialog(this, R.string.main_switch_system_language,
                            R.string.main_switch, new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    restartApp();
                                }
                            }, R.string.comm_cancel, null);
                } else {
                    if (!mSwitchLanguageDialog.isShowing()) {
                        mSwitchLanguageDialog.show();
                    }
                }
            }
        } else {
            // With no language change, any pending restart prompt is dismissed and dropped.
            if (null != mSwitchLanguageDialog && mSwitchLanguageDialog.isShowing()) {
                mSwitchLanguageDialog.dismiss();
                mSwitchLanguageDialog = null;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Always saved. So any recreation that restores state goes through restartApp and begins
        // fresh.
        outState.putBoolean("needRestart", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState && savedInstanceState.getBoolean("needRestart")) {
            restartApp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "request code " + requestCode + ", result code " + resultCode);
        switch (requestCode) {
            case REQUEST_CODE_SCAN:
                if (resultCode == RESULT_OK) {
                    String scanResult = data.getStringExtra("scan_result");
                    // Keeps the text after the last '/', e.g. "a/b/xyz" gives "xyz". With no '/',
                    // lastIndexOf gives -1, so the whole string is kept.
                    mCid = scanResult.substring(scanResult.lastIndexOf('/') + 1, scanResult.length());
                    Intent intent = new Intent(this, AuthActivity.class);
                    intent.putExtra("request_url", scanResult);
                    // AuthActivity receives both the scanned URL and the local web address
                    // currently shown by the WLAN tab.
                    intent.putExtra("web_url", getWlanlinkFragment().getWebUrl());
                    startActivityForResult(intent, REQUEST_CODE_AUTH);
                }
                break;
            case REQUEST_CODE_AUTH:
                // Any auth outcome other than RESULT_OK tears down the relay.
                if (resultCode != RESULT_OK) {
                    stopRelayService();
                }
                break;
        }
    }

    public void setIsScanLink(boolean isScan) {
        mIsScan = isScan;
        Logger.debug(TAG, "setIsScan " + isScan + ", " + mIsScan);
    }

    public boolean getIsScanLink() {
        return mIsScan;
    }

    /**
     * Reports a cloud link only while the smart-link tab is the visible one, and false in every
     * other case.
     */
    public boolean getIsClounLink() {
        if (getSmartlinkFragment().isVisible()) {
            return getSmartlinkFragment().isClounLink();
        }
        return false;
    }

    /**
     * Closes all web sockets, finishes this instance and starts a new MainActivity.
     */
    final void restartApp() {
        WebSocketManager.INSTANCE.closeAll();
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * 接受广播 监听网络状态
     */
    private final class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (isNetworkAvailable()) {
                    mIsNetworkAvailable = true;
                    bindService();
                } else {
                    mIsNetworkAvailable = false;
                    unBindService();
                    showDisconnectDialog();
                }
            } else if (action.equals("com.brivanix.webserver.SERVER_CHANGE")) {
                // State 0 means the server started, so the views refresh. State 1 means it
                // stopped, so the binding is dropped. The default -1 and any other value are
                // ignored.
                int state = intent.getIntExtra("state", -1);
                if (state == 0) {
                    Logger.debug(TAG, "on started");
                    refreshUI();
                } else if (state == 1) {
                    Logger.debug(TAG, "on stopped");
                    unBindService();
                }
            }
        }

    }

    /* 电话监听 */
    private final class PhoneStateMonitor extends PhoneStateListener {
        @Override
        public final void onDataConnectionStateChanged(int state, int networkType) {
            super.onDataConnectionStateChanged(state, networkType);
            // Only an LTE data connection marks the network available and binds. Losing the
            // network is left to the connectivity broadcast.
            if (state == TelephonyManager.DATA_CONNECTED && networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                mIsNetworkAvailable = true;
                bindService();
            }
        }
    }

    public boolean isNetworkAvailable() {
        // Either Wi-Fi or mobile data counts as available.
        return (NetworkUtils.isWifiConnected() || NetworkUtils.isMobileConnected());
    }

    public void bindService() {
        // The first call binds with BIND_AUTO_CREATE and starts ConnectionListener on the thread
        // pool. Later calls only refresh the UI.
        if (!mIsBound) {
            Logger.debug(TAG, "bind service");
            bindService(new Intent(this, WebService.class), mServiceConnection, BIND_AUTO_CREATE);
            mIsBound = true;
            ThreadPoolManager.INSTANCE.execute(new ConnectionListener(this));
        } else {
            refreshUI();
        }
    }

    public void unBindService() {
        // Sockets are closed both before and after unbinding, and the web socket server is
        // stopped. refreshUI runs even when nothing was bound.
        WebSocketManager.INSTANCE.closeAll();

        if (mIsBound) {
            Logger.debug(TAG, "unbind service");
            mIsBound = false;
            unbindService(mServiceConnection);
        }
        refreshUI();
        WebSocketManager.INSTANCE.closeAll();
        WebSocketServerManager.INSTANCE.stopServer();
    }

    private void showDisconnectDialog() {
    }

    public boolean isServiceBind() {
        return mIsBound;
    }

    /**
     * Passes the connection id, the local HTTP port, the local web socket port (-1 when the server
     * has no address) and the remote IP with its control and data ports.
     */
    public void startRelayService(String pcIp, int pcCtrlPort, int pcDataPort) {
        Intent serviceIntent = new Intent(this, RelayService.class);
        serviceIntent.putExtra("cid", mCid);
        serviceIntent.putExtra("lwebport", HttpServer.getPort());
        InetSocketAddress address = WebSocketServerManager.INSTANCE.getServerAddress();
        serviceIntent.putExtra("lwsport", address != null ? address.getPort() : -1);
        serviceIntent.putExtra("rip", pcIp);
        serviceIntent.putExtra("rcport", pcCtrlPort);
        serviceIntent.putExtra("rsport", pcDataPort);
        startService(serviceIntent);
    }

    public void stopRelayService() {
        // The relay is stopped on a new thread through RelayStopTask, so callers do not wait for
        // it.
        new Thread(new RelayStopTask(this)).start();
    }

    private NoNetworkFragment getNoNetworkFragment() {
        // The add is only committed, so it runs later. isAdded may still be false right after the
        // first call.
        if (mNoNetworkFragment == null) {
            mNoNetworkFragment = new NoNetworkFragment();
            mFragmentManager.beginTransaction().add(R.id.layout_fragments, mNoNetworkFragment).commit();
        }
        return mNoNetworkFragment;
    }

    /**
     * Both tabs are greyed out, because neither link type applies without a network.
     */
    private void showNoNetworkFragment() {
        if (!getNoNetworkFragment().isVisible()) {
            hideAllFragment();
            smartlinkImageView.setImageResource(R.drawable.ic_main_smartlink_normal);
            smartlinkTextView.setTextColor(Color.parseColor("#aaaaaa"));
            wlanlinkImageView.setImageResource(R.drawable.ic_main_wlanlink_normal);
            wlanlinkTextView.setTextColor(Color.parseColor("#aaaaaa"));
            FragmentTransaction t = mFragmentManager.beginTransaction();
            t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            t.show(getNoNetworkFragment()).commit();
        }
    }

    final SmartlinkFragment getSmartlinkFragment() {
        if (mSmartlinkFragment == null) {
            mSmartlinkFragment = new SmartlinkFragment();
            mFragmentManager.beginTransaction().add(R.id.layout_fragments, mSmartlinkFragment).commit();
        }
        return mSmartlinkFragment;
    }

    private void showSmartlinkFragment() {
        // Highlights the smart tab, greys the WLAN tab and resets the fragment to its start layout
        // before showing it.
        if (!getSmartlinkFragment().isVisible()) {
            hideAllFragment();
            smartlinkImageView.setImageResource(R.drawable.ic_main_smartlink_pressed);
            smartlinkTextView.setTextColor(getResources().getColor(R.color.primary));
            wlanlinkImageView.setImageResource(R.drawable.ic_main_wlanlink_normal);
            wlanlinkTextView.setTextColor(Color.parseColor("#aaaaaa"));
            getSmartlinkFragment().switchToStartLayout();
            FragmentTransaction t = mFragmentManager.beginTransaction();
            t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            t.show(getSmartlinkFragment()).commit();
        }
    }

    final WlanlinkFragment getWlanlinkFragment() {
        if (mWlanlinkFragment == null) {
            mWlanlinkFragment = new WlanlinkFragment();
            mFragmentManager.beginTransaction().add(R.id.layout_fragments, mWlanlinkFragment).commit();
        }
        return mWlanlinkFragment;
    }

    private void showWlanlinkFragment() {
        // Mirrors showSmartlinkFragment with the highlight on the WLAN tab and a different slide
        // animation.
        if (!getWlanlinkFragment().isVisible()) {
            hideAllFragment();
            smartlinkImageView.setImageResource(R.drawable.ic_main_smartlink_normal);
            smartlinkTextView.setTextColor(Color.parseColor("#aaaaaa"));
            wlanlinkImageView.setImageResource(R.drawable.ic_main_wlanlink_pressed);
            wlanlinkTextView.setTextColor(getResources().getColor(R.color.primary));
            getWlanlinkFragment().switchToStartLayout();
            FragmentTransaction t = mFragmentManager.beginTransaction();
            t.setCustomAnimations(R.anim.slide_in_right, android.R.anim.slide_in_left);
            t.show(getWlanlinkFragment()).commit();
        }
    }

    private void hideAllFragment() {
        // Unlike the show transactions, this one uses commitAllowingStateLoss, so hiding still
        // goes through after state has been saved.
        FragmentTransaction t = mFragmentManager.beginTransaction();
        t.hide(getNoNetworkFragment());
        t.hide(getSmartlinkFragment());
        t.hide(getWlanlinkFragment());
        t.commitAllowingStateLoss();
    }

    public void exitSmartLink() {
        // Unlike exitWlanLink, this also clears the scan flag and stops the relay. Both re-enable
        // the server switch.
        setIsScanLink(false);
        mServerFragment.enableSwitch(true);
        stopRelayService();
        exitLink();
    }

    public void exitWlanLink() {
        mServerFragment.enableSwitch(true);
        exitLink();
    }

    final void exitLink() {
        DmCameraManager.getInstance().closeCamera();
        PushNotifyManager.getInstance().stopListenerService();
        // The close message is sent before closeAll, while the sockets are still open to carry it.
        WebSocketManager.INSTANCE.sendCloseMessage();
        WebSocketManager.INSTANCE.closeAll();
    }

    public void switchToExitLayout(String pcName) {
        Logger.debug(TAG, "switchToExitLayout mIsResume = " + mIsResume + ", mIsScan = " + mIsScan);
        // Starts push listening right away. When not resumed, it stores the PC name for onResume
        // and clears any pending auto-disconnect so it does not drop the new link.
        PushNotifyManager.startListenerService();
        if (mIsResume) {
            if (mIsScan) {
                showSmartlinkFragment();
                getSmartlinkFragment().switchToExitLayout(pcName);
            } else {
                showWlanlinkFragment();
                getWlanlinkFragment().switchToExitLayout(pcName);
            }
            mServerFragment.enableSwitch(false);
        } else {
            mNeedSwitchToExitLayout = true;
            mPcInfo = pcName;
            mNeedAutoDisconnect = false;
        }
    }

    @SuppressWarnings("deprecation")
    private void refreshUI() {
        // Does nothing while not resumed; onResume calls it again through bindService or
        // unBindService. When bound with a network, it shows the smart tab if neither tab is
        // visible or only mobile data is up. It also updates the WLAN address from the Wi-Fi IP
        // plus the HTTP port. Without a network it shows the no-network view.
        if (mIsResume) {
            mServerFragment.refreshUI();
            if (!mIsBound) {
                WebSocketManager.INSTANCE.closeAll();
                setIsScanLink(false);
            }
            if (mIsNetworkAvailable) {
                if (mIsBound) {
                    if (getSmartlinkFragment().isHidden() && getWlanlinkFragment().isHidden()) {
                        showSmartlinkFragment();
                    }
                    if (!NetworkUtils.isWifiConnected() && NetworkUtils.isMobileConnected()) {
                        showSmartlinkFragment();
                    }
                    if (getWlanlinkFragment().isAdded()) {
                        String ip = Formatter.formatIpAddress(((WifiManager) getSystemService(Context.WIFI_SERVICE))
                                .getConnectionInfo().getIpAddress());
                        getWlanlinkFragment().setWebUrl(ip, HttpServer.getPort());
                    }
                }
            } else {
                showNoNetworkFragment();
            }
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so startTimer replaces it with a new one.
     */
    private Timer mTimer = new Timer();

    public void startTimer() {
        Logger.debug(TAG, "start timer");
        mTimer.cancel();
        // restart the repeating 10-second timer
        mTimer = new Timer();
        // The task first runs after 10 s and then every 10 s until it is cancelled.
        mTimer.schedule(new AutoDisconnectTimerTask(this), 10 * 1000, 10 * 1000);
    }

    final void autoDisconnect() {
        // The timer is cancelled so the task does not fire again, and the disconnect then runs on
        // the UI thread.
        mTimer.cancel();
        runOnUiThread(new AutoDisconnectTask(this));
    }
}
