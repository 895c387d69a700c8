package app.scanrelay;

import android.net.Uri;
import android.text.TextUtils;

import app.event.auth.ScanStatusTracker;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.service.relay.RelayService;
import com.brivanix.kuaiya.ws.component.webshare_sdk.service.relay.RelaySettings;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Linking by scanning the code on the relay's web page. The code is an address on the relay host,
 * "http://host[:port]/scan?sid=...", naming the browser's session. The phone keeps its control
 * connection to the relay and asks the relay to join that session to this phone (its cid); the
 * browser then reaches the phone through the relay.
 */
public final class ScanRelayManager {
    private static final String TAG = ScanRelayManager.class.getSimpleName();

    private static final String SCAN_PATH = "/scan";
    private static final String SESSION_PARAM = "sid";
    private static final String CID_PARAM = "cid";

    private static final ScanRelayManager INSTANCE = new ScanRelayManager();

    private ScanRelayManager() {
    }

    public static ScanRelayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the scanned text is a link code of the relay the settings name.
     */
    public boolean isScanPath(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Uri uri = Uri.parse(text);
        String scheme = uri.getScheme();
        return ("http".equals(scheme) || "https".equals(scheme))
                && RelaySettings.getHost().equalsIgnoreCase(uri.getHost())
                && SCAN_PATH.equals(uri.getPath())
                && !TextUtils.isEmpty(uri.getQueryParameter(SESSION_PARAM));
    }

    /**
     * Connects this phone to the relay (its control connection).
     */
    public void startRelay() {
        RelayService.startRelay();
    }

    /**
     * Starts the relay connection and asks the relay, on a worker thread, to join the browser
     * session in qrCode to this phone. A code that is not a link code is ignored. ScanStatusTracker
     * hears the outcome: passed when the relay joins the session, host disconnected when the relay
     * keeps refusing it, client disconnected when the relay cannot be reached.
     */
    public void requestScanRelay(final String qrCode) {
        if (!isScanPath(qrCode)) {
            Logger.info(TAG, "not a scan code, ignore");
            return;
        }
        startRelay();
        ScanStatusTracker.getInstance().notifyAuthStarted();
        ThreadPoolManager.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                String url = Uri.parse(qrCode).buildUpon()
                        .appendQueryParameter(CID_PARAM, LinkManager.getInstance().getCid())
                        .build().toString();
                // The relay accepts the join only once the phone's control connection is up, so
                // the request is retried for a few seconds while that connection is being made.
                boolean refused = false;
                for (int i = 0; i < 10; i++) {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        int code = connection.getResponseCode();
                        Logger.info(TAG, "scan relay request, response " + code);
                        if (code == HttpURLConnection.HTTP_OK) {
                            ScanStatusTracker.getInstance().notifyAuthPassed();
                            return;
                        }
                        refused = true;
                    } catch (Exception e) {
                        Logger.error(TAG, "scan relay request failed, " + e);
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (refused) {
                    ScanStatusTracker.getInstance().notifyHostDisconnected();
                } else {
                    ScanStatusTracker.getInstance().notifyClientDisconnected();
                }
            }
        });
    }
}
