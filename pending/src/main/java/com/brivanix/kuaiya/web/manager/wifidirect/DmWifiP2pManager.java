/*
 * Wraps the platform Wi-Fi Direct service in a single enum instance. The constructor runs when the
 * enum class is initialized and first checks device support. Only if the device supports it does
 * the constructor get the service, open a channel on the main looper and register an app-change
 * listener with the event dispatcher. Group calls (create, info, remove) go through isReady, so on
 * a device without Wi-Fi Direct they do nothing. Discovery runs on the shared pool with working
 * marking it busy, and release removes the group and unregisters the listener.
 */
package com.brivanix.kuaiya.web.manager.wifidirect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;

import com.brivanix.kuaiya.web.manager.listener.AppChangeListener;
import com.brivanix.kuaiya.web.manager.event.EventDispatcher;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.library.app.AppContext;

/**
 * @ClassName: DmWifiP2pManager
 * @Description:wifi直连管理类
 */
public enum DmWifiP2pManager {
    INSTANCE;

    /**
     * True only on API 16 or later when the package manager reports the Wi-Fi Direct feature; any
     * Throwable from the lookup leaves it false.
     */
    public static boolean isWifiDirectSupported() {
        boolean supported = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                PackageManager pm = AppContext.getContext().getPackageManager();
                supported = pm.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT);
            } catch (Throwable t) {
                // ignore
            }
        }
        return supported;
    }

    android.net.wifi.p2p.WifiP2pManager p2pManager;
    android.net.wifi.p2p.WifiP2pManager.Channel channel;
    int retryCount = 0;
    boolean working;
    boolean connected;
    String ssid;
    String passphrase;
    String address;
    static final String TAG = DmWifiP2pManager.class.getSimpleName();
    private AppChangeListener listener;

    /**
     * Wraps the caller's listener in a CreateGroupActionListener that receives the result;
     * exceptions from the service are printed and swallowed.
     */
    static void createGroup(DmWifiP2pManager manager, WifiP2pManager.ActionListener listener) {
        try {
            if (manager.isReady()) {
                manager.p2pManager.createGroup(manager.channel, new CreateGroupActionListener(manager, listener));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the busy flag and returns the value just written.
     */
    static boolean resetWorking(DmWifiP2pManager manager) {
        manager.working = false;
        return false;
    }

    static int resetRetryCount(DmWifiP2pManager manager) {
        manager.retryCount = 0;
        return 0;
    }

    DmWifiP2pManager() {
        if (isWifiDirectSupported()) {
            p2pManager = (WifiP2pManager) AppContext.getContext().getSystemService(Context.WIFI_P2P_SERVICE);
            this.channel = p2pManager.initialize(AppContext.getContext(), AppContext.getContext().getMainLooper(), new P2pChannelListener(this));
            listener = new WifiAppChangeListener(this);
            EventDispatcher.getInstance().register(listener);
        }
    }

    /**
     * Both fields are set only in the constructor, so this stays false for the whole life of the
     * instance when Wi-Fi Direct was unsupported.
     */
    final boolean isReady() {
        return p2pManager != null && channel != null;
    }

    public final boolean isWorking() {
        return working;
    }

    public final void setIdle() {
        working = false;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final String getSsid() {
        return ssid;
    }

    public final String getPassphrase() {
        return passphrase;
    }

    public final String getAddress() {
        return address;
    }

    /**
     * Sets working before the runnable is queued, so isWorking reads true even before the pool
     * starts it, until setIdle clears it.
     */
    public final void startDiscovery() {
        working = true;
        ThreadPoolManager.INSTANCE.execute(new DiscoveryRunnable(this));
    }

    public final void requestGroupInfo(WifiP2pManager.GroupInfoListener listener) {
        try {
            if (isReady()) {
                p2pManager.requestGroupInfo(channel, listener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void removeGroup() {
        doRemoveGroup();
    }

    private void doRemoveGroup() {
        try {
            if (isReady()) {
                // A null listener means the outcome of the removal is not reported.
                p2pManager.removeGroup(channel, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void release() {
        doRemoveGroup();
        EventDispatcher.getInstance().unregister(listener);
        listener = null;
    }
}
