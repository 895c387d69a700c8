package lib.shared.ws.core.util.network;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;

import com.brivanix.library.app.AppContext;

import java.security.SecureRandom;

/**
 * The phone's Wi-Fi Direct group, which a computer joins like a Wi-Fi network to reach the phone's
 * server. The phone is always the group owner. The state (enabled, name, password, owner address)
 * follows the system's Wi-Fi Direct connection broadcasts.
 */
public final class WifiDirectManager {

    private static final String CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private static volatile WifiDirectManager instance;

    private final WifiP2pManager p2pManager;
    private final WifiP2pManager.Channel channel;

    private volatile boolean enabled;
    private volatile boolean enabling;
    private volatile String networkName;
    private volatile String password;
    private volatile String ownerIp;

    public static WifiDirectManager getInstance() {
        if (instance == null) {
            synchronized (WifiDirectManager.class) {
                if (instance == null) {
                    instance = new WifiDirectManager(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    /** True when the device has Wi-Fi Direct. */
    public static boolean isSupported() {
        Context context = AppContext.getContext();
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT);
    }

    private WifiDirectManager(Context context) {
        Context app = context.getApplicationContext();
        if (isSupported()) {
            p2pManager = (WifiP2pManager) app.getSystemService(Context.WIFI_P2P_SERVICE);
        } else {
            p2pManager = null;
        }
        channel = p2pManager == null ? null : p2pManager.initialize(app, app.getMainLooper(), null);
        if (channel != null) {
            IntentFilter filter = new IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    refresh();
                }
            }, filter);
            refresh();
        }
    }

    private boolean isReady() {
        return p2pManager != null && channel != null;
    }

    /** Group created and this phone is its owner. */
    public boolean isEnabled() {
        return enabled;
    }

    /** A group is being created. */
    public boolean isEnabling() {
        return enabling;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getPassword() {
        return password;
    }

    /** The phone's address in the group, null while there is no group. */
    public String getOwnerIp() {
        return ownerIp;
    }

    /** Replaces the cached owner address; null clears it until the next connection broadcast. */
    public void setOwnerIp(String ip) {
        ownerIp = ip;
    }

    public void createGroup(WifiP2pManager.ActionListener listener) {
        createGroup(listener, false);
    }

    /**
     * Creates a group owned by this phone. With use5g (Android 10 and later) the group runs on the
     * 5 GHz band under a generated name and password; otherwise the system picks both.
     */
    @SuppressLint("MissingPermission")
    public void createGroup(final WifiP2pManager.ActionListener listener, boolean use5g) {
        if (!isReady()) {
            if (listener != null) {
                listener.onFailure(WifiP2pManager.P2P_UNSUPPORTED);
            }
            return;
        }
        enabling = true;
        WifiP2pManager.ActionListener callback = new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                refresh();
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int reason) {
                enabling = false;
                if (listener != null) {
                    listener.onFailure(reason);
                }
            }
        };
        try {
            if (use5g && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WifiP2pConfig config = new WifiP2pConfig.Builder()
                        .setNetworkName("DIRECT-" + randomString(2) + "-" + Build.MODEL.replace(' ', '_'))
                        .setPassphrase(randomString(8))
                        .setGroupOperatingBand(WifiP2pConfig.GROUP_OWNER_BAND_5GHZ)
                        .build();
                p2pManager.createGroup(channel, config, callback);
            } else {
                p2pManager.createGroup(channel, callback);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            callback.onFailure(WifiP2pManager.ERROR);
        }
    }

    /** Removes this phone's group, if any. */
    public void removeGroup(final WifiP2pManager.ActionListener listener) {
        if (!isReady()) {
            if (listener != null) {
                listener.onFailure(WifiP2pManager.P2P_UNSUPPORTED);
            }
            return;
        }
        p2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                clear();
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int reason) {
                refresh();
                if (listener != null) {
                    listener.onFailure(reason);
                }
            }
        });
    }

    private void clear() {
        enabled = false;
        enabling = false;
        networkName = null;
        password = null;
        ownerIp = null;
    }

    @SuppressLint("MissingPermission")
    private void refresh() {
        try {
            p2pManager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    if (group != null && group.isGroupOwner()) {
                        enabled = true;
                        networkName = group.getNetworkName();
                        password = group.getPassphrase();
                    } else {
                        enabled = false;
                        networkName = null;
                        password = null;
                    }
                    enabling = false;
                }
            });
            p2pManager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
                @Override
                public void onConnectionInfoAvailable(WifiP2pInfo info) {
                    ownerIp = info != null && info.groupFormed && info.groupOwnerAddress != null
                            ? info.groupOwnerAddress.getHostAddress() : null;
                }
            });
        } catch (RuntimeException e) {
            // Missing location permission: the state stays as it was.
            e.printStackTrace();
        }
    }

    private static String randomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
