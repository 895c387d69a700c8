package com.brivanix.kuaiya.web.sdk.service.relay;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brivanix.kuaiya.web.sdk.ContextHolder;
import com.brivanix.kuaiya.web.sdk.core.link.handler.LinkStateHandler;
import com.brivanix.kuaiya.web.sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.web.sdk.manager.task.TaskExecutor;
import com.brivanix.kuaiya.web.sdk.manager.websocket.PortManager;
import com.brivanix.kuaiya.web.sdk.service.http.HttpServer;
import com.brivanix.kuaiya.web.sdk.util.log.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Keeps a control connection to a relay. For each stream the relay announces, it opens a
 * RelayConnection to the local web or websocket port.
 */
public class RelayService extends Service
{
    private static final String TAG = RelayService.class.getSimpleName();

    private Socket socket = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private int relayControllerPort;
    private int relaySocketPort;
    private String relayIp;
    private String cid;
    private int localWebPort;
    private int localWsPort;
    private ControllerThread controllerThread;
    private volatile boolean destroyed = false;
    private ArrayList<RelayConnection> relays;
    private boolean canConnect = false;
    private Handler handler;

    @Override
    public void onCreate()
    {
        Logger.debug(TAG, "onCreate");
        relays = new ArrayList<RelayConnection>();
        // This Handler is created in onCreate, so it runs on the main thread. Message 0 comes from
        // the controller thread after connecting fails; it clears canConnect, so onDestroy skips
        // closing the socket, and then stops the service.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        Logger.debug(TAG, "need to stop service");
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
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_NOT_STICKY keeps the system from recreating the service with a null intent.
        // Missing extras fall back to 9999/9998 for the local ports and 5292/5291 for the relay
        // ports.
        cid = intent.getStringExtra("cid");
        localWebPort = intent.getIntExtra("lwebport", 9999);
        localWsPort = intent.getIntExtra("lwsport", 9998);
        relayIp = intent.getStringExtra("rip");
        relayControllerPort = intent.getIntExtra("rcport", 5292);
        relaySocketPort = intent.getIntExtra("rsport", 5291);
        Logger.debug(TAG, "onStartCommand, cid " + cid + ", port " + localWebPort + ", relay ip " + relayIp +
                ", relay controller port " + relayControllerPort + ", relay socket port " + relaySocketPort);
        controllerThread = new ControllerThread("relay_controller_thread");
        TaskExecutor.getInstance().execute(controllerThread);
        destroyed = false;
        canConnect = true;
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        Logger.debug(TAG, "onDestroy, canConnect = " + canConnect);
        // destroyed is set first so readCommands stops parsing new entries. Closing the socket is
        // what unblocks its pending read.
        destroyed = true;
        synchronized (relays) {
            for (RelayConnection relay: relays) {
                relay.stop();
            }
        }
        if (canConnect) {
            try {
                controllerThread.closeSocket();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The cid and local ports are captured when this is called, not when the service starts.
     */
    public static void start2(String ip, int controllerPort, int socketPort)
    {
        Context c = ContextHolder.getInstance().getContext();
        c.startService(new Intent(c, RelayService.class)
                .putExtra("cid", LinkManager.getInstance().getCid())
                .putExtra("lwebport", HttpServer.getPort())
                .putExtra("lwsport", PortManager.getInstance().getWsPort())
                .putExtra("rip", ip)
                .putExtra("rcport", controllerPort)
                .putExtra("rsport", socketPort));
    }


    public static void stop()
    {
        // Runs on its own thread so the caller is not blocked. It waits up to 4 × 150 ms = 600 ms
        // for LinkStateHandler, then stops the service regardless.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                int i = 0;
                while (LinkStateHandler.isRunning()) {
                    if (i < 4) {
                        try {
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                        }
                        i++;
                    } else {
                        break;
                    }
                }
                Context c = ContextHolder.getInstance().getContext();
                c.stopService((new Intent(c, RelayService.class)));
            }
        }).start();
    }

    class ControllerThread implements Runnable
    {
        private String name;
        private byte[] buffer;
        /**
         * Built when the thread object is constructed, from the cid set just before in
         * onStartCommand.
         */
        private final String cidPrefix = "cid:" + cid + ",sid:";

        @Override
        public void run()
        {
            Logger.debug(TAG, name + " showCameraView");

            // Reconnects each time the read loop ends. Three failed attempts in a row ask the main
            // thread to stop the service.
            while (!destroyed) {
                if (!connectToRelay()) {
                    handler.sendEmptyMessage(0);
                    break;
                }
                readCommands();
            }
            Logger.debug(TAG, name + " stop");
        }

        public ControllerThread(String name)
        {
            this.name = name;
            this.buffer = new byte[128];
        }

        private boolean connectOnce()
        {
            boolean rc = true;
            closeSocket();
            try {
                socket = new Socket(relayIp, relayControllerPort);
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                // The handshake is "ver:02,cid:<cid>" with no ';' terminator.
                String msg = "ver:02,cid:" + cid;
                outputStream.write(msg.getBytes());
                outputStream.flush();
                Logger.debug(TAG, "connect relay controller, send \"" + msg + "\"");
            } catch (Exception e) {
                rc = false;
                closeSocket();
                Logger.error(TAG, "connect catch " + e.toString());
            }
            return rc;
        }

        private boolean connectWithRetry(int repeat)
        {
            boolean rc = false;
            int count = 1;
            while (!rc && count <= repeat) {
                rc = connectOnce();
                if (rc == false) {
                    try {
                        // Waits 500, 1000 and 1500 ms after failed attempts 1 to 3, which is 3000
                        // ms in all, including a wait after the last attempt.
                        Thread.sleep(((int)count * 500));
                    } catch (InterruptedException e) {
                    }
                }
                count++;
            }
            return rc;
        }

        private boolean connectToRelay()
        {
            final int retry = 3;
            return connectWithRetry(retry);
        }

        private void readCommands()
        {
            int rc = 0;
            // Holds an unterminated tail between reads. It is reset on every reconnect, so a
            // partial entry from a dropped connection is discarded.
            String remains = "";

            while (rc != -1) {
                try {
                    rc = inputStream.read(buffer, 0, buffer.length);
                    if (rc > 0) {
                        // Entries end with ';' and can be split across 128-byte reads, so the
                        // previous tail is prepended.
                        String buf = new String(remains + new String(buffer, 0, rc));
                        Logger.debug(TAG, name + " read \"" + buf + "\"");
                        while (true) {
                            if (destroyed) {
                                // keep the previous remains when stopping
                                buf = remains;
                                break;
                            }
                            int index = buf.indexOf(';');
                            if (index != -1) {
                                String data = buf.substring(0, index);
                                buf = buf.substring(index + 1);
                                // Only entries for this cid with content after "sid:" are handled.
                                // Others are dropped without logging.
                                if (data.startsWith(cidPrefix) && data.length() > cidPrefix.length()) {
                                    // "cid:xxx,sid:yyy,ip:a.b.c.d,prot:z;", prot 1 is web, prot 2 is websocket
                                    int pos1 = data.indexOf(",ip:");
                                    if (pos1 == -1) {
                                        Logger.debug(TAG, "no ip, ignore");
                                    } else {
                                        int pos2 = data.indexOf(",prot:");
                                        try {
                                            int proto = Integer.parseInt(data.substring(pos2 + ",prot:".length()), 16);
                                            int port;
                                            if (proto == 1) {
                                                port = localWebPort;
                                            } else if (proto == 2) {
                                                port = localWsPort;
                                            } else {
                                                throw new RuntimeException("bad protocol: " + proto);
                                            }
                                            Logger.debug(TAG, "new Relay with \"" + data +
                                                    "\", pos1 = " + pos1 +
                                                    ", pos2 = " + pos2 +
                                                    ", port = " + port +
                                                    ", localWebPort = " + localWebPort +
                                                    ", localWSPort = " + localWsPort);
                                            // stream info format: "cid:xxx,sid:yyy"
                                            RelayConnection relay = new RelayConnection(data.substring(0, pos1),
                                                    port,
                                                    data.substring(pos1 + ",ip:".length(), pos2),
                                                    relaySocketPort);
                                            relay.start();
                                            // Nothing in this class removes entries, so the list
                                            // grows for the service's lifetime. onDestroy stops
                                            // every entry.
                                            synchronized (relays) {
                                                relays.add(relay);
                                            }
                                        } catch (Exception e) {
                                            Logger.error(TAG, "no or bad protocol, ignore");
                                        }
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                        remains = buf;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, name + " catch " + e.toString());
                    // Any read error ends this loop. run then reconnects unless the service is
                    // destroyed.
                    break;
                }
            }
        }

        public void closeSocket()
        {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }
}
