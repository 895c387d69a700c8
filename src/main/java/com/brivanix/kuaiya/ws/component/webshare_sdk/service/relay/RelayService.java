/*
 * Android service that registers this device with a relay's controller port and, for each session
 * the relay announces, creates and starts a RelayConnection aimed at the local web or WebSocket
 * port. onStartCommand reads the cid, local ports and relay address from the intent and submits a
 * RelayControllerThread to the thread pool. That runnable connects with retries, sends
 * "ver:02,cid:<cid>", parses ';'-terminated records until the stream ends, and then reconnects. If
 * all attempts of a connect fail, it posts message 0x00, and the handler stops the service on the
 * main thread. onDestroy sets stopping, stops the started connections and closes the controller
 * socket to end the blocking read.
 */
package com.brivanix.kuaiya.ws.component.webshare_sdk.service.relay;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.manager.websocket.WebSocketServerManager;
import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;
import com.brivanix.kuaiya.ws.component.webshare_sdk.webrequest.transfer.status.RequestStatus;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

public class RelayService extends Service {

    private final static String TAG = RelayService.class.getSimpleName();

    private RelayControllerThread controllerThread;

    private String cid;
    private String relayIp;
    private int localWebPort;
    private int localWsPort;
    private int relaySocketPort;
    private int relayControllerPort;

    /**
     * The controller socket and its streams are written by the controller runnable and closed
     * through its close(), which onDestroy also calls from the main thread.
     */
    private Socket socket = null;
    private InputStream input = null;
    private OutputStream output = null;
    /**
     * Volatile because onDestroy writes it on the main thread while the controller runnable reads
     * it in its loops.
     */
    private volatile boolean stopping = false;
    /**
     * True while the controller may still hold an open socket. The failure handler clears it
     * before stopSelf(), so onDestroy then skips closing.
     */
    private boolean canConnect = false;

    /**
     * Guarded by its own monitor: the reader adds connections and onDestroy stops them while
     * holding the same lock.
     */
    private ArrayList<RelayConnection> relays;

    private Handler handler;

    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate");
        relays = new ArrayList<RelayConnection>();
        // Made in onCreate, so it uses the main looper, and stopSelf() runs on the main thread
        // even though the message comes from the controller runnable.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0x00: {
                        Logger.info(TAG, "need to stop service");
                        canConnect = false;
                        RelayService.this.stopSelf();
                        break;
                    }
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        cid = intent.getStringExtra("cid");
        // Missing extras fall back to fixed defaults: web 9999, WebSocket 9998, controller 5292
        // and relay socket 5291.
        localWebPort = intent.getIntExtra("lwebport", 9999);
        localWsPort = intent.getIntExtra("lwsport", 9998);
        relayIp = intent.getStringExtra("rip");
        relayControllerPort = intent.getIntExtra("rcport", 5292);
        relaySocketPort = intent.getIntExtra("rsport", 5291);
        Logger.info(TAG, "onStartCommand, cid " + cid + ", port " + localWebPort + ", relay ip " + relayIp
                + ", relay controller port " + relayControllerPort + ", relay socket port " + relaySocketPort);
        controllerThread = new RelayControllerThread("relay_controller_thread");
        ThreadPoolManager.INSTANCE.execute(controllerThread);
        stopping = false;
        canConnect = true;
        LinkManager.getInstance().setRelayActive(true);
        // START_NOT_STICKY keeps the system from recreating the service after its process is
        // killed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy, canConnect = " + canConnect);
        // Set before taking the relays lock. The reader checks stopping under that lock, so it
        // cannot start a new connection after this loop has stopped the existing ones.
        stopping = true;
        LinkManager.getInstance().setRelayActive(false);
        synchronized (relays) {
            for (RelayConnection rc : relays) {
                rc.stop();
            }
        }
        if (canConnect) {
            try {
                controllerThread.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class RelayControllerThread implements Runnable {
        /**
         * Used only in log lines. The runnable runs on a pool thread and does not rename it.
         */
        private String threadName;
        private byte[] readBuffer;
        /**
         * Built when the runnable is constructed, after onStartCommand has set cid. For example,
         * cid "abc" gives "cid:abc,sid:", and records for any other cid fail the prefix test.
         */
        private final String prefix = "cid:" + cid + ",sid:";

        public RelayControllerThread(String threadName) {
            this.threadName = threadName;
            readBuffer = new byte[128];
        }

        @Override
        public void run() {
            Logger.info(TAG, threadName + " showCameraView");
            // Each pass connects and reads until the stream ends or fails, then connects again.
            // The loop ends when stopping is set or a full round of connect attempts fails.
            while (!stopping) {
                if (connectRelay()) {
                    readLoop();
                } else {
                    handler.sendEmptyMessage(0x00);
                    break;
                }
            }
            Logger.info(TAG, threadName + " stop");
        }

        private boolean connectOnce() {
            boolean success = true;
            // The previous connection's socket is closed before it is replaced.
            close();
            try {
                socket = new Socket(relayIp, relayControllerPort);
                input = socket.getInputStream();
                output = socket.getOutputStream();

                String reg = "ver:02,cid:" + cid;
                output.write(reg.getBytes());
                output.flush();
                Logger.info(TAG, "connect relay controller, send \"" + reg + "\"");
            } catch (Exception e) {
                success = false;
                // A partly opened socket is closed before failure is reported.
                close();
                Logger.error(TAG, "connect catch " + e.toString());
            }
            return success;
        }

        private boolean connectWithRetry(int retry) {
            boolean success = false;
            int i = 1;
            while (!success && i <= retry) {
                success = connectOnce();
                if (!success) {
                    try {
                        // The wait grows by 500 ms per attempt. With retry 3 the waits are 500,
                        // 1000 and 1500 ms, including one after the last failure, so a full
                        // failure takes about 3 s plus connect times.
                        Thread.sleep(i * 500);
                    } catch (InterruptedException e) {
                    }
                }
                i++;
            }
            return success;
        }

        private boolean connectRelay() {
            return connectWithRetry(3);
        }

        private void readLoop() {
            int readBytes;
            // Holds text read but not yet ended by ';', so a record split across reads is joined.
            // For example, "…,pr" followed by "ot:1;" yields one full record.
            String readRemain = "";
            while (true) {
                try {
                    // Reads at most 128 bytes. A return of -1 means the relay closed the stream,
                    // and a socket closed by onDestroy makes read throw; either one ends this
                    // loop.
                    readBytes = input.read(readBuffer, 0, readBuffer.length);
                    if (readBytes != -1) {

                        if (readBytes > 0) {
                            readRemain += new String(readBuffer, 0, readBytes);
                            Logger.info(TAG, this.threadName + " read \"" + readRemain + "\"");
                            // Handles every complete record in readRemain. Once stopping is set,
                            // the remaining records are left unparsed.
                            while (!stopping) {
                                int pos1, pos2, pos3, port;

                                pos1 = readRemain.indexOf(';');

                                if (pos1 == -1) {
                                    break;
                                }
                                String record = readRemain.substring(0, pos1);
                                readRemain = readRemain.substring(pos1 + 1);
                                // Records for another cid, or with nothing after the prefix, are
                                // dropped without logging.
                                if (!record.startsWith(prefix) || record.length() <= prefix.length()) {
                                    continue;
                                }
                                pos1 = record.indexOf(",ip:");
                                if (pos1 == -1) {
                                    Logger.info(TAG, "no ip, ignore");
                                    continue;
                                }
                                // Without ",prot:", pos2 is -1 and pos3 is 5. The parsed text then
                                // still contains the ":" of "sid:", so parseInt throws into the
                                // catch, which logs and drops the record.
                                pos2 = record.indexOf(",prot:");
                                pos3 = pos2 + 6;
                                // 1 http; 2 websocket
                                try {
                                    // Everything after ",prot:" is parsed as hexadecimal. "1"
                                    // selects localWebPort and "2" selects localWsPort; any other
                                    // value, such as "a" = 10, is rejected.
                                    int prot = Integer.parseInt(record.substring(pos3), 16);
                                    if (prot == 1) {
                                        port = localWebPort;
                                    } else if (prot == 2) {
                                        port = localWsPort;
                                    } else {
                                        throw new RuntimeException("bad protocol: " + prot);
                                    }
                                    Logger.info(TAG, "new Relay with \"" + record + "\", pos1 = " + pos1 + ", pos2 = " + pos2
                                            + ", port = " + port + ", localWebPort = " + localWebPort + ", localWSPort = " + localWsPort);
                                    RelayConnection rc = new RelayConnection(record.substring(0, pos1),
                                            port, record.substring(pos1 + 4, pos2), relaySocketPort);
                                    synchronized (relays) {
                                        if (!stopping) {
                                            rc.start();
                                            relays.add(rc);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.error(TAG, "no or bad protocol, ignore");
                                }
                            }
                        }
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, this.threadName + " catch " + e.toString());
                    break;
                }
            }
        }

        public void close() {
            try {
                // Before the first connect the socket is null, and the resulting exception is
                // swallowed like any other close failure.
                socket.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Connects to the relay the settings name (this machine unless changed).
     */
    public static void startRelay() {
        startRelay(RelaySettings.getHost(), RelaySettings.getControllerPort(), RelaySettings.getSocketPort());
    }

    /**
     * Passes the current HTTP and WebSocket server ports, so onStartCommand can pick the local
     * target for each protocol.
     */
    public static void startRelay(String relayIp, int controllerPort, int socketPort) {
        AppContextHolder.getContext().startService(
                new Intent(AppContextHolder.getContext(), RelayService.class)
                        .putExtra("cid", LinkManager.getInstance().getCid())
                        .putExtra("lwebport", HttpServer.getPort())
                        .putExtra("lwsport", WebSocketServerManager.INSTANCE.getPort())
                        .putExtra("rip", relayIp)
                        .putExtra("rcport", controllerPort)
                        .putExtra("rsport", socketPort));
    }

    public static void stopRelay() {
        // Runs on a new thread, so the caller does not block during the wait.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 等待Relay链接上传输任务全部完成后关闭连接
                int i = 0;
                // Checks at most four times, 150 ms apart, so the service is stopped after about
                // 600 ms at the latest even if RequestStatus still reports busy.
                while (RequestStatus.isBusy() && i < 4) {
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                    }
                    i++;
                }
                AppContextHolder.getContext().stopService(
                        new Intent(AppContextHolder.getContext(), RelayService.class));
            }
        }).start();
    }

}
