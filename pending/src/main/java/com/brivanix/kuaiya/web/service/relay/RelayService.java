/*
 * Keeps a control connection to a relay server and, for each session command it receives, starts a
 * RelayClient that joins a local web or WebSocket port to the relay's socket port. start2 packs
 * the peer address, local ports and relay endpoint into the intent, and onStartCommand copies them
 * into fields and hands a RelayControllerThread to TaskExecutor. That thread connects, reads
 * ';'-terminated commands and reconnects when the stream ends, until the stopping flag is set. A
 * failed connect posts message 0 so the main-thread handler calls stopSelf; onDestroy sets
 * stopping, stops the listed clients under the list lock and closes the control socket.
 */
package com.brivanix.kuaiya.web.service.relay;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brivanix.kuaiya.web.core.link.handler.LinkStateHandler;
import com.brivanix.kuaiya.web.manager.task.TaskExecutor;
import com.brivanix.kuaiya.web.manager.websocket.ServerPortManager;
import com.brivanix.kuaiya.web.service.http.HttpServer;
import com.brivanix.kuaiya.web.ui.activity.link.manager.LinkManager;
import com.brivanix.kuaiya.web.util.log.Logger;
import com.brivanix.library.app.AppContext;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;

public class RelayService extends Service {
    private static final String TAG = RelayService.class.getSimpleName();

    /**
     * Filled from intent extras in onStartCommand; connectionId also forms the prefix the
     * controller thread matches, so it must be set before that thread is built.
     */
    private String connectionId;
    private int localWebPort;
    private int localWsPort;
    private String relayIp;
    private int relayControllerPort;
    private int relaySocketPort;

    /**
     * The current control connection, replaced on each reconnect by connectOnce and closed by
     * closeSocket from either the controller thread or onDestroy.
     */
    private Socket relaySocket = null;
    private InputStream relayInput = null;
    private OutputStream relayOutput = null;

    /**
     * Read by the controller thread and written on the main thread, hence volatile; once true, the
     * reconnect loop ends and no new RelayClient is started.
     */
    private volatile boolean stopping = false;
    /**
     * onDestroy closes the control socket only while this is set; the handler clears it when the
     * service stops itself after failed connects.
     */
    private boolean canConnect = false;

    private RelayControllerThread controllerThread;

    /**
     * Every RelayClient the controller started; guarded by its own monitor so onDestroy cannot
     * miss a client added at the same moment.
     */
    private ArrayList<RelayClient> relayClients;

    private Handler handler;

    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate");
        relayClients = new ArrayList<>();
        // Created without a Looper, so it is bound to the thread running onCreate, the main thread
        // for a Service; message 0 comes from the controller thread after all connect attempts
        // fail.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        Logger.info(TAG, "need to stop service");
                        canConnect = false;
                        stopSelf();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        connectionId = intent.getStringExtra("cid");
        // Each extra falls back to a fixed default when absent; start2 supplies all six keys.
        localWebPort = intent.getIntExtra("lwebport", 9999);
        localWsPort = intent.getIntExtra("lwsport", 9998);
        relayIp = intent.getStringExtra("rip");
        relayControllerPort = intent.getIntExtra("rcport", 5292);
        relaySocketPort = intent.getIntExtra("rsport", 5291);
        Logger.info(TAG, "onStartCommand, cid " + connectionId
                + ", port " + localWebPort
                + ", relay ip " + relayIp
                + ", relay controller port " + relayControllerPort
                + ", relay socket port " + relaySocketPort);

        // A new controller is created on every start command, its prefix built from the
        // connectionId assigned just above.
        controllerThread = new RelayControllerThread("relay_controller_thread");
        TaskExecutor.getInstance().execute(controllerThread);

        stopping = false;
        canConnect = true;

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy, canConnect = " + canConnect);
        // Set before draining the list: readCommands checks it inside the same lock before
        // starting a client, so no client can be added after this loop has stopped the existing
        // ones.
        stopping = true;
        synchronized (relayClients) {
            Iterator<RelayClient> itr = relayClients.iterator();
            while (itr.hasNext()) {
                itr.next().stop();
            }
        }
        if (canConnect) {
            try {
                controllerThread.closeSocket();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class RelayControllerThread implements Runnable {
        private String threadName;
        private byte[] buffer;
        /**
         * Built once at construction; a command counts only when it starts with this text and has
         * more characters after it.
         */
        private final String prefix = "cid:" + connectionId + ",sid:";

        public RelayControllerThread(String threadName) {
            this.threadName = threadName;
            this.buffer = new byte[128];
        }

        @Override
        public void run() {
            Logger.info(TAG, this.threadName + " start");
            // Each pass connects, reads until the stream ends or fails, closes, then reconnects
            // unless stopping was set meanwhile.
            while (!stopping) {
                // After the retries fail, the service is asked to stop instead of looping again.
                if (!this.connect()) {
                    handler.sendEmptyMessage(0);
                    break;
                }
                this.readCommands();
                this.closeSocket();
            }
            Logger.info(TAG, this.threadName + " stop");
        }

        private boolean connectOnce() {
            boolean stat = true;
            try {
                relaySocket = new Socket(relayIp, relayControllerPort);
                relayInput = relaySocket.getInputStream();
                relayOutput = relaySocket.getOutputStream();
                String cmd = "ver:02,cid:" + connectionId;
                relayOutput.write(cmd.getBytes());
                relayOutput.flush();
                Logger.info(TAG, "connect relay controller, send \"" + cmd + "\"");
            } catch (Exception e) {
                stat = false;
                Logger.error(TAG, "connect catch " + e.toString());
                this.closeSocket();
            }
            return stat;
        }

        /**
         * Tries up to times connections, sleeping retries × 500 ms after each failure; with times
         * 3 and no success that is 500, 1000 and 1500 ms, including a pause after the last
         * attempt.
         */
        private boolean connectRetry(int times) {
            int retries = 1;
            boolean stat = false;
            while (!stat && retries <= times) {
                stat = this.connectOnce();
                if (!stat) {
                    try {
                        Thread.sleep(retries * 500);
                    } catch (InterruptedException e) {
                    }
                }
                retries += 1;
            }
            return stat;
        }

        private boolean connect() {
            return this.connectRetry(3);
        }

        /**
         * Splits the stream on ';' and starts a RelayClient per matching command; bytes after the
         * last ';' stay in prevCmd and are prefixed to the next read, so "x;ab" then "c;" yields
         * commands "x" and "abc". Returns when read reports end of stream or throws, as when
         * closeSocket runs from onDestroy.
         */
        private void readCommands() {
            int readLen = 0;
            String prevCmd = "";
            while (readLen != -1) {
                try {
                    readLen = relayInput.read(buffer, 0, buffer.length);
                    if (readLen > 0) {
                        String fullCmd = prevCmd + new String(buffer, 0, readLen);
                        Logger.info(TAG, this.threadName + " read \"" + fullCmd + "\"");

                        int index = 0;
                        while (true) {
                            if (stopping) {
                                // once stopping, the previous remainder is kept
                                fullCmd = prevCmd;
                                break;
                            }
                            if ((index = fullCmd.indexOf(';')) == -1) {
                                break;
                            }
                            String singleCmd = fullCmd.substring(0, index);
                            fullCmd = fullCmd.substring(index + 1);
                            if (singleCmd.startsWith(prefix) && singleCmd.length() > prefix.length()) {
                                int pos1 = singleCmd.indexOf(",ip:");
                                if (pos1 == -1) {
                                    Logger.info(TAG, "no ip, ignore");
                                } else {
                                    int pos2 = singleCmd.indexOf(",prot:");
                                    try {
                                        // A parse failure or a protocol value other than 1 or 2
                                        // reaches the catch below and the command is skipped.
                                        int protocol = Integer.parseInt(
                                                singleCmd.substring(pos2 + 6), 16);
                                        int port;
                                        if (protocol == 1) {
                                            port = localWebPort;
                                        } else if (protocol == 2) {
                                            port = localWsPort;
                                        } else {
                                            throw new RuntimeException("bad protocol: " + protocol);
                                        }
                                        Logger.info(TAG, "new Relay with \"" + singleCmd
                                                + "\", pos1 = " + pos1 + ", pos2 = " + pos2
                                                + ", port = " + port + ", localWebPort = " + localWebPort
                                                + ", localWSPort = " + localWsPort);
                                        RelayClient relayClient = new RelayClient(
                                                singleCmd.substring(0, pos1), port,
                                                singleCmd.substring(pos1 + 4, pos2), relaySocketPort);
                                        // Start and add happen under the lock and only while not
                                        // stopping, matching the drain in onDestroy.
                                        synchronized (relayClients) {
                                            if (!stopping) {
                                                relayClient.start();
                                                relayClients.add(relayClient);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Logger.error(TAG, "no or bad protocol, ignore");
                                    }
                                }
                            }
                        }

                        prevCmd = fullCmd;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, this.threadName + " catch " + e.toString());
                    break;
                }
            }
        }

        /**
         * Errors from close, including a socket never opened, are swallowed; closing also ends a
         * blocked read in readCommands.
         */
        public void closeSocket() {
            try {
                relaySocket.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the service with the current peer address as cid, the HTTP and WebSocket server ports
     * as local targets, and the given relay endpoint.
     */
    public static void start2(String ip, int controlPort, int socketPort) {
        Context context = AppContext.getInstance();
        Intent intent = new Intent(AppContext.getInstance(), RelayService.class);
        intent.putExtra("cid", LinkManager.getInstance().getPeerAddress())
                .putExtra("lwebport", HttpServer.getPort())
                .putExtra("lwsport", ServerPortManager.getInstance().getWsPort())
                .putExtra("rip", ip)
                .putExtra("rcport", controlPort)
                .putExtra("rsport", socketPort);
        context.startService(intent);
    }

    /**
     * On a new thread, waits while LinkStateHandler.active holds, polling every 150 ms for at most
     * four polls (about 600 ms), then stops the service regardless.
     */
    public static void stop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int retries = 0;
                while (LinkStateHandler.active && retries < 4) {
                    retries++;
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                    }
                }
                Context context = AppContext.getInstance();
                Intent intent = new Intent(AppContext.getInstance(), RelayService.class);
                context.stopService(intent);
            }
        }).start();
    }
}
