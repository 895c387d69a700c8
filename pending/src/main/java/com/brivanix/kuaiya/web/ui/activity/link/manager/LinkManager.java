/*
 * Holds the single shared record of the current browser link: peer, account, client list, link
 * mode and persisted network type. onLinkEstablished classifies the link mode from the network
 * state, counts stats, registers the client, starts client and notification services and starts
 * the heartbeat. The heartbeat handler runs on the main looper every five seconds and calls
 * disconnect when the chosen source has been silent past its timeout. disconnect tears down those
 * services, clears the link fields and saves the network type; per-mode link counts live in the
 * same SharedPreferences file as that network type.
 */
package com.brivanix.kuaiya.web.ui.activity.link.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.DmCameraManager;
import com.brivanix.kuaiya.web.manager.client.ClientManager;
import com.brivanix.kuaiya.web.manager.event.EventDispatcher;
import lib.shared.ws.core.util.network.WifiDirectManager;
import com.brivanix.kuaiya.web.manager.websocket.NotificationSender;
import com.brivanix.kuaiya.web.service.CameraService;
import com.brivanix.kuaiya.web.ui.activity.link.scan.ScanActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager.PushNotifyManager;
import com.brivanix.kuaiya.ws.component.setting.SettingsManager;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.web.util.stats.EventStats;
import com.brivanix.library.app.AppContext;

import java.util.ArrayList;
import java.util.List;

public class LinkManager {
    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static LinkManager instance;

    private String accountId = "";

    private boolean wlanLink;

    /**
     * Client ids in the order they linked; hasClients decides whether stats count a link as the
     * first one and whether disconnect does anything.
     */
    private List<String> connectedClients = new ArrayList<String>();

    private String peerAddress;

    private String peerName;

    private boolean isPhone;

    private String browserName = "";

    private final int defaultValue = 0;

    /**
     * 0 when unlinked, otherwise 1 to 4 as set by onLinkEstablished and tested by the is...Mode
     * methods and linkCountKey.
     */
    private int linkMode;
    /**
     * Loaded from preferences at construction, default 0, and written back by saveNetworkType.
     */
    private int networkType;

    private Handler heartbeatHandler;
    private final int heartbeatInterval = 5000; // 5 seconds
    private final int httpHeartbeatTimeout = 55000; // 55 seconds
    private final int wsHeartbeatTimeout = 15000; // 15 seconds
    /**
     * Both the active timeout and the selector of the heartbeat source: the handler compares it
     * with the two constants to decide which timestamp to refresh or check.
     */
    private long heartbeatTimeout;
    private long lastHttpHeartbeat;
    private long lastWsHeartbeat;

    public enum LinkHeartBeatSource {
        HTTP,
        WEBSOCKET
    }

    private LinkManager() {
        SharedPreferences pref = AppContext.getContext().getSharedPreferences(
                "pref_name_linkfragment", Context.MODE_PRIVATE);
        networkType = pref.getInt("pref_key_networktype", defaultValue);
    }

    public static LinkManager getInstance() {
        if (instance == null) {
            synchronized (LinkManager.class) {
                if (instance == null) {
                    instance = new LinkManager();
                }
            }
        }
        return instance;
    }

    public void setNetworkType(int type) {
        networkType = type;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setWlanLink(boolean wlanLink) {
        this.wlanLink = wlanLink;
    }

    public boolean isWlanLink() {
        return wlanLink;
    }

    public void setPeerAddress(String peerAddress) {
        this.peerAddress = peerAddress;
    }

    public String getPeerAddress() {
        return peerAddress;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public void setPhone(boolean isPhone) {
        this.isPhone = isPhone;
    }

    public boolean isPhone() {
        return isPhone;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setBrowserName(String name) {
        browserName = name;
    }

    public void addConnectedClient(String client) {
        connectedClients.add(client);
    }

    public String getFirstClient() {
        return connectedClients.size() > 0 ? connectedClients.get(0) : "";
    }

    public boolean hasClient(String client) {
        return connectedClients.contains(client);
    }

    public boolean hasClients() {
        return !connectedClients.isEmpty();
    }

    public boolean isWlanMode() {
        return linkMode == 1;
    }

    public boolean isWifiApMode() {
        return linkMode == 3;
    }

    public boolean isWifiDirectMode() {
        return linkMode == 2;
    }

    public boolean isCellularMode() {
        return linkMode == 4;
    }

    public boolean isCloudMode() {
        // An account id is treated as cloud unless it contains '@'.
        return !accountId.contains("@");
    }

    /**
     * Sets the timeout and timestamp for the given source, then schedules a single check five
     * seconds out; since heartbeatTimeout is shared, the source of the latest call wins.
     */
    public void startHeartbeat(LinkHeartBeatSource source) {
        if (source == LinkHeartBeatSource.HTTP) {
            heartbeatTimeout = httpHeartbeatTimeout;
            lastHttpHeartbeat = System.currentTimeMillis();
        } else if (source == LinkHeartBeatSource.WEBSOCKET) {
            heartbeatTimeout = wsHeartbeatTimeout;
            lastWsHeartbeat = System.currentTimeMillis();
        } else {
            throw new IllegalArgumentException("Error LinkHeartBeatSource, must be HTTP or WEBSOCKET");
        }
        if (heartbeatHandler == null) {
            // Built once on the main looper and reused, so checks run on the main thread whichever
            // thread calls startHeartbeat.
            heartbeatHandler = new Handler(AppContext.getContext().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        // While NotificationSender is active, the current source's timestamp is
                        // refreshed, so no timeout can fire.
                        if (NotificationSender.getInstance().active) {
                            if (heartbeatTimeout == httpHeartbeatTimeout) {
                                lastHttpHeartbeat = System.currentTimeMillis();
                            } else {
                                lastWsHeartbeat = System.currentTimeMillis();
                            }
                            sendEmptyMessageDelayed(0, heartbeatInterval);
                        } else {
                            boolean isHttpTimeout = false;
                            boolean isWsTimeout = false;
                            long currTime = System.currentTimeMillis();
                            if (heartbeatTimeout == httpHeartbeatTimeout) {
                                // Example: HTTP started at t=0 with no refresh; the 55 s check
                                // sees 55000 ms, which is not past the timeout, so disconnect
                                // fires at the 60 s check.
                                if (currTime - lastHttpHeartbeat > heartbeatTimeout) {
                                    isHttpTimeout = true;
                                }
                            }
                            if (heartbeatTimeout == wsHeartbeatTimeout) {
                                if (currTime - lastWsHeartbeat > heartbeatTimeout) {
                                    isWsTimeout = true;
                                }
                            }
                            if (isHttpTimeout || isWsTimeout) {
                                // Stops further checks before teardown, since disconnect removes
                                // message 0 only when clients exist.
                                removeMessages(0);
                                disconnect();
                            } else {
                                sendEmptyMessageDelayed(0, heartbeatInterval);
                            }
                        }
                    }
                }
            };
        }
        // Clearing pending checks keeps one chain of delayed messages however often startHeartbeat
        // is called.
        heartbeatHandler.removeMessages(0);
        heartbeatHandler.sendEmptyMessageDelayed(0, heartbeatInterval);
    }

    public long getLastHttpHeartbeat() {
        return lastHttpHeartbeat;
    }

    /**
     * Mode choice: wlanLink with Wi-Fi connected gives 1 and without gives 4; otherwise an enabled
     * hotspot gives 3, Wi-Fi Direct with peerName equal to the owner ip gives 2, anything else 1.
     * Mode stats count only the first client, since hasClients is checked before
     * addConnectedClient.
     */
    public void onLinkEstablished(String client) {
        EventStats.count("link_linked");
        if (wlanLink) {
            if (NetworkUtils.isWifiConnected()) {
                linkMode = 1;
                if (!hasClients()) {
                    if (isCloudMode()) {
                        EventStats.count("link_wlan_cloud_mode");
                    } else {
                        EventStats.count("link_wlan_local_mode_scan");
                    }
                }
            } else {
                linkMode = 4;
                if (!hasClients()) {
                    EventStats.count("link_4g_mode");
                }
            }
        } else if (HotspotUtils.isHotspotEnabled()) {
            linkMode = 3;
            if (!hasClients()) {
                EventStats.count("link_hotspot_mode");
            }
        } else if (WifiDirectManager.getInstance().isEnabled()
                && peerName.equals(WifiDirectManager.getInstance().getOwnerIp())) {
            linkMode = 2;
            if (!hasClients()) {
                EventStats.count("link_wifip2p_mode");
            }
        } else {
            linkMode = 1;
            if (!hasClients()) {
                EventStats.count("link_wlan_local_mode");
            }
        }
        if(!hasClients()) {
            EventStats.count(isPhone ? "link_phone" : "link_pc");
        }
        EventStats.record("link_browser", browserName);

        addConnectedClient(client);

        ClientManager.getInstance().start();
        PushNotifyManager.startListenerService();

        startHeartbeat(LinkHeartBeatSource.HTTP);

        EventDispatcher.getInstance().setLinkActive(true);

        // linkMode is 1 to 4 on every path above, so linkCountKey does not throw here.
        incrementLinkCount(linkMode);

        SettingsManager.getInstance().setFlag(0, true);
    }

    /**
     * Acts only when a client is linked, so a second call does nothing.
     */
    public void disconnect() {
        if (hasClients()) {
            NotificationSender.getInstance().stop();

            wlanLink = false;
            peerAddress = "";
            peerName = "";
            isPhone = false;
            accountId = "";
            connectedClients.clear();
            linkMode = 0;

            if(heartbeatHandler!=null){
                heartbeatHandler.removeMessages(0);
            }

            // The camera is closed and reset unless the current activity is ScanActivity.
            BaseActivity activity = (BaseActivity) AppContext.getCurrentActivity();
            if (activity != null) {
                if (activity.getClass() != ScanActivity.class) {
                    DmCameraManager.getInstance().closeCamera();
                    DmCameraManager.getInstance().reset();
                }
            }
            CameraService.stop();

            PushNotifyManager.getInstance().stopListenerService();
            ClientManager.getInstance().stop();

            // NotificationSender was stopped at the start of teardown and is started again here
            // once link state is cleared.
            NotificationSender.getInstance().start();

            EventDispatcher.getInstance().setLinkActive(false);

            saveNetworkType();
        }
    }

    /**
     * Saves the network type even when there are no clients, where disconnect returns early.
     */
    public void reset() {
        disconnect();
        saveNetworkType();
    }

    private void saveNetworkType() {
        SharedPreferences pref = AppContext.getContext().getSharedPreferences(
                "pref_name_linkfragment", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("pref_key_networktype", networkType);
        editor.apply();
    }

    public String getLocalIp() {
        String ip = "0.0.0.0";
        if(isWlanMode()) {
            ip = NetworkUtils.getLocalIp();
        }else if(isWifiApMode()) {
            ip = HotspotUtils.getHotspotIp();
        }else if(isWifiDirectMode()){
            ip = WifiDirectManager.getInstance().getOwnerIp();
        }else if(HotspotUtils.isHotspotEnabled()) {
            ip = HotspotUtils.getHotspotIp();
        }else if(isWifiApMode()){
            ip = HotspotUtils.getHotspotIp();
        }else if(WifiDirectManager.getInstance().isEnabled()){
            ip = WifiDirectManager.getInstance().getOwnerIp();
        }
        return ip;
    }

    /**
     * Sums the per-mode counters, leaving out Wi-Fi Direct and hotspot counts on devices that do
     * not support them.
     */
    public int getTotalLinkCount() {
        int total = 0;
        total += getLinkCount(1);
        if (WifiDirectManager.isSupported()) {
            total += getLinkCount(2);
        }
        if (HotspotUtils.isHotspotSupported()) {
            total += getLinkCount(3);
        }
        total += getLinkCount(4);
        return total;
    }

    public int getLinkCount(int linkMode) {
        String key = linkCountKey(linkMode);
        SharedPreferences pref = AppContext.getContext().getSharedPreferences(
                "pref_name_linkfragment", Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    /**
     * Each mode's counter is stored under the key from linkCountKey and starts from 0.
     */
    private void incrementLinkCount(int linkMode) {
        String key = linkCountKey(linkMode);
        SharedPreferences pref = AppContext.getContext().getSharedPreferences(
                "pref_name_linkfragment", Context.MODE_PRIVATE);
        int count = pref.getInt(key, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, count + 1);
        editor.apply();
    }

    /**
     * Maps modes 1 to 4 to their counter keys and throws for any other value, including 0.
     */
    private String linkCountKey(int linkMode) {
        String key;
        if (linkMode == 1) {
            key = "pref_key_num_wlan";
        } else if (linkMode == 2) {
            key = "pref_key_num_wifi_direct";
        } else if (linkMode == 3) {
            key = "pref_key_num_wifi_ap";
        } else if (linkMode == 4) {
            key = "pref_key_num_4g";
        } else {
            throw new IllegalArgumentException("Error linkMode.");
        }
        return key;
    }

    /**
     * Maps a link mode to its pie chart color resource and resolves it through AppContextHolder.
     */
    public int getLinkColor(int linkMode) {
        int color = 0;
        if (linkMode == 1) {
            color = R.color.piechart_link_wlan;
        } else if (linkMode == 2) {
            color = R.color.piechart_link_wifidirect;
        } else if (linkMode == 3) {
            color = R.color.piechart_link_wifiap;
        } else if (linkMode == 4) {
            color = R.color.piechart_link_4g;
        }
        return AppContextHolder.getColor(color);
    }

    public String getModeName() {
        return isPhone ? "phone" : "pc";
    }
}
