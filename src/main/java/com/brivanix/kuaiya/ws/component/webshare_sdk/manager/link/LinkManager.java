package com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link;

import android.os.Handler;
import android.os.Looper;

import com.brivanix.kuaiya.web.manager.websocket.WebSocketManager;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.component.webshareSdk.listener.WebShareStateListener;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.model.link.device.DeviceInfo;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.security.SecureRandom;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.shared.ws.core.util.network.WifiDirectManager;

/**
 * Process-wide state of the browser link. A browser is linked from the moment its verify request
 * is accepted ({@link #onLinked}) until the app disconnects it, its heartbeats stop (55 s over
 * HTTP, 15 s over the websocket, see {@link HeartBeatManager}) or the HTTP server goes down.
 * Listeners hear every change on the main thread.
 */
public class LinkManager implements EventListenerProxy.Source<LinkManager.LinkStateChangeListener> {

    public interface LinkStateChangeListener {
        void onLinkStateChanged(boolean isConnected);
    }

    /**
     * 0 = no link, 1 = WLAN, 2 = Wi-Fi Direct, 3 = hotspot, 4 = mobile data. Picked when the first
     * browser links and reset to 0 on disconnect.
     */
    public static final int LINK_MODE_NONE = 0;
    public static final int LINK_MODE_WLAN = 1;
    public static final int LINK_MODE_WIFI_DIRECT = 2;
    public static final int LINK_MODE_HOTSPOT = 3;
    public static final int LINK_MODE_MOBILE_DATA = 4;

    private static volatile LinkManager instance;

    private final CopyOnWriteArrayList<LinkStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Addresses of the browsers that passed verification, in link order.
     */
    private final Set<String> clients = new LinkedHashSet<>();
    private DeviceInfo linkedDevice;
    private int linkMode = LINK_MODE_NONE;
    /**
     * Set while the link runs through the relay (the browser reaches the phone over the internet).
     */
    private boolean cloudLink;
    private volatile boolean relayActive;
    private String cid;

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

    private LinkManager() {
        // No link outlives the server: a stopped or failed server drops every browser.
        WebShareStateListener.getInstance().addListener(new WebShareStateListener.Listener() {
            @Override
            public void onHttpServerStateChanged(HttpServer.State state) {
                if (state != HttpServer.State.START) {
                    disconnect();
                }
            }
        });
    }

    @Override
    public void addListener(LinkStateChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(LinkStateChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called when a browser at clientIp has been verified. The first browser picks the link mode
     * and starts the heartbeat check; later ones only join the client list.
     */
    public void onLinked(String clientIp, DeviceInfo device) {
        boolean first;
        synchronized (this) {
            first = clients.isEmpty();
            clients.add(clientIp);
            if (device != null) {
                linkedDevice = device;
            }
            if (first) {
                cloudLink = relayActive && isLoopback(clientIp);
                linkMode = pickLinkMode();
            }
        }
        if (first) {
            // Websocket beats are listened for while a browser is linked.
            HeartBeatManager.getInstance().start();
        }
        HeartBeatManager.getInstance().recordHeartBeat(HeartBeatManager.LinkHeartBeatSource.HTTP);
        if (first) {
            notifyLinkStateChanged(true);
        }
    }

    private int pickLinkMode() {
        if (cloudLink) {
            return NetworkUtils.isWifiConnected() ? LINK_MODE_WLAN : LINK_MODE_MOBILE_DATA;
        }
        if (HotspotUtils.isHotspotEnabled()) {
            return LINK_MODE_HOTSPOT;
        }
        if (WifiDirectManager.getInstance().isEnabled()) {
            return LINK_MODE_WIFI_DIRECT;
        }
        if (NetworkUtils.isWifiConnected()) {
            return LINK_MODE_WLAN;
        }
        return NetworkUtils.isMobileConnected() ? LINK_MODE_MOBILE_DATA : LINK_MODE_WLAN;
    }

    private static boolean isLoopback(String ip) {
        return ip != null && (ip.startsWith("127.") || ip.equals("::1") || ip.equals("0:0:0:0:0:0:0:1"));
    }

    /**
     * Called by HeartBeatManager when the browser has gone quiet for longer than its timeout.
     */
    public void onHeartBeatTimeout() {
        disconnect();
    }

    /**
     * Drops every linked browser. Does nothing while no browser is linked.
     */
    public void disconnect() {
        synchronized (this) {
            if (clients.isEmpty()) {
                return;
            }
            clients.clear();
            linkedDevice = null;
            linkMode = LINK_MODE_NONE;
            cloudLink = false;
        }
        HeartBeatManager.getInstance().stopCheck();
        HeartBeatManager.getInstance().stop();
        // The browser is told on its link-state socket, then every socket of the link is closed.
        WebSocketManager.INSTANCE.sendCloseMessage();
        WebSocketManager.INSTANCE.closeAll();
        notifyLinkStateChanged(false);
    }

    private void notifyLinkStateChanged(final boolean linked) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (LinkStateChangeListener listener : listeners) {
                    listener.onLinkStateChanged(linked);
                }
                LinkStateEvent.getInstance().notifyStateChanged(linked);
            }
        });
    }

    public synchronized boolean isLinked() {
        return !clients.isEmpty();
    }

    /**
     * Whether the browser at clientIp has passed verification and is still linked.
     */
    public synchronized boolean hasClient(String clientIp) {
        return clients.contains(clientIp);
    }

    public synchronized DeviceInfo getLinkedDevice() {
        return linkedDevice;
    }

    public synchronized int getLinkMode() {
        return linkMode;
    }

    public synchronized boolean isWlanMode() {
        return linkMode == LINK_MODE_WLAN;
    }

    public synchronized boolean isWifiDirectMode() {
        return linkMode == LINK_MODE_WIFI_DIRECT;
    }

    public synchronized boolean isHotspotMode() {
        return linkMode == LINK_MODE_HOTSPOT;
    }

    public synchronized boolean isMobileDataMode() {
        return linkMode == LINK_MODE_MOBILE_DATA;
    }

    public synchronized boolean isCloudMode() {
        return cloudLink;
    }

    /**
     * Whether the linked browser runs on a phone; false while nothing is linked.
     */
    public synchronized boolean isPhoneMode() {
        return linkedDevice != null && linkedDevice.isPhone();
    }

    /**
     * True while the hotspot or the Wi-Fi Direct group is being brought up, when the network under
     * the link must not be closed.
     */
    public boolean isSwitchingNetwork() {
        return HotspotUtils.isHotspotEnabling() || WifiDirectManager.getInstance().isEnabling();
    }

    /**
     * Set by the relay service while its control connection runs; a browser that then links from
     * the loopback address came through the relay.
     */
    public void setRelayActive(boolean active) {
        relayActive = active;
    }

    public boolean isRelayActive() {
        return relayActive;
    }

    /**
     * This phone's id on the relay: 16 hex digits, made once per process.
     */
    public synchronized String getCid() {
        if (cid == null) {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            cid = builder.toString();
        }
        return cid;
    }
}
