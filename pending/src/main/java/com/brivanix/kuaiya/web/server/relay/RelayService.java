package com.brivanix.kuaiya.web.server.relay;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.brivanix.kuaiya.web.application.executor.TaskExecutor;
import com.brivanix.kuaiya.web.util.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Connects to a relay controller. For each request it receives, it opens a RelayConnection between
 * the relay socket port and the local web or websocket port.
 */
public class RelayService extends Service
{
static final String TAG;
private String clientId;
private int webPort;
private int wsPort;
private String relayIp;
private int relayControllerPort;
private int relaySocketPort;
private Socket socket;
private InputStream inputStream;
private OutputStream outputStream;
private volatile boolean stopped;
boolean canConnect;
private ArrayList<RelayConnection> relayConnections;
private Handler handler;
private RelayControllerThread controllerThread;

static
{
    TAG=RelayService.class.getSimpleName();
}

public RelayService()
{
    super();
    this.socket = null;
    this.inputStream = null;
    this.outputStream = null;
    this.stopped = false;
    this.canConnect = false;
}

@Override
public IBinder onBind(final Intent intent)
{
    return null;
}

@Override
public void onCreate()
{
    Logger.debug(RelayService.TAG, "onCreate");
    this.relayConnections = new ArrayList<RelayConnection>();
    this.handler = (Handler)new RelayHandler(this);
}

@Override
public void onDestroy()
{
    Logger.debug(RelayService.TAG, "onDestroy, canConnect = " + this.canConnect);
    // Set before the sockets are closed. Closing makes the blocked read throw, so readLoop returns
    // and run sees stopped and exits.
    this.stopped = true;
    synchronized (this.relayConnections) {
        final Iterator iterator = this.relayConnections.iterator();
        while (iterator.hasNext()) {
            ((RelayConnection)iterator.next()).close();
        }
    }
    // canConnect becomes true only in onStartCommand. Any failure while closing is ignored.
    if (this.canConnect) {
        try {
            this.socket.close();
        }
        catch (Exception ex) {}
    }
}

@Override
public int onStartCommand(final Intent intent, final int n, final int n2) {
    // When extras are missing, the defaults are web 9999, websocket 9998, relay controller 5292
    // and relay socket 5291.
    this.clientId = intent.getStringExtra("cid");
    this.webPort = intent.getIntExtra("lwebport", 9999);
    this.wsPort = intent.getIntExtra("lwsport", 9998);
    this.relayIp = intent.getStringExtra("rip");
    this.relayControllerPort = intent.getIntExtra("rcport", 5292);
    this.relaySocketPort = intent.getIntExtra("rsport", 5291);
    Logger.debug(RelayService.TAG,
             new StringBuilder("onStartCommand, cid ").append(this.clientId).append(", port ").append(this
                                                                                                              .webPort).append(", relay ip ").append(this.relayIp).append(", relay controller port ").append(this.relayControllerPort).append(", relay socket port ").append(this.relaySocketPort).toString());
    // clientId is assigned above before this, and the thread's constructor reads it to build the
    // request header.
    this.controllerThread = new RelayControllerThread("relay_controller_thread");
    TaskExecutor.INSTANCE.execute(this.controllerThread);
    this.stopped = false;
    this.canConnect = true;
    // 2 is START_NOT_STICKY. A killed service is not recreated with a null intent, so the extras
    // above are always read from a real start.
    return 2;
}



final class RelayControllerThread implements Runnable
    {
        private final String header;
        private String threadName;
        private byte[] buffer;

        public RelayControllerThread(final String threadName) {
            super();
            // Every accepted request must begin with "cid:<clientId>,sid:" and be longer than that
            // prefix.
            this.header = new StringBuilder("cid:").append(
                    RelayService.this.clientId).append(",sid:").toString();
            this.threadName = threadName;
            // Reads take at most 128 bytes. A request split across reads is rejoined in readLoop.
            this.buffer = new byte[128];
        }

        @Override
        public final void run() {
            Logger.debug(TAG, this.threadName + " start");
            // Reconnects after each readLoop return, whether from end of stream or an error, until
            // stopped. If three connection attempts fail, it sends message 0 to the handler and
            // ends.
            while(!stopped) {
                if(!this.connectWithRetry()) {
                    handler.sendEmptyMessage(0);
                    break;
                }

                this.readLoop();
            }

            Logger.debug(TAG, this.threadName + " stop");
        }

        private boolean connect() {
            boolean success=true;
            try {
                if(socket != null) {
                    try {
                        socket.close();
                    }
                    catch(Exception ignored) {}
                }
                socket = new Socket(relayIp, relayControllerPort);
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                // The handshake is sent with no ';' terminator.
                String message = "ver:02,cid:" + clientId;
                outputStream.write(message.getBytes());
                outputStream.flush();
                Logger.debug(TAG, "connect relay controller, send \"" + message + "\"");
            }
            catch(Exception e) {
                success=false;
                Logger.debug(TAG, "connect catch " + e.toString());
            }
            return success;
        }

        /**
         * Makes up to 3 attempts. Failures sleep 500, 1000 and 1500 ms, so a total failure waits
         * about 3000 ms before returning false. Interrupts are ignored.
         */
        private boolean connectWithRetry() {
            boolean flag = false;
            int i = 1;
            while(true) {
                if(flag || i > 3) {
                    return flag;
                }

                if(!(flag = this.connect())) {
                    try {
                        Thread.sleep((i * 500));
                    }
                    catch(InterruptedException e) {

                    }
                }

                ++i;
            }
        }

        /**
         * Splits the stream into ';'-terminated requests and keeps any unterminated tail for the
         * next read. For example, "cid:c1,sid:7,ip:h,prot:2;" produces a connection with id
         * "cid:c1,sid:7", remote host "h" on relaySocketPort and local port wsPort.
         */
        private void readLoop() {
            int bytesCount = 0;
            String strBuffer = "";
            while(bytesCount != -1) {
                try {
                    bytesCount = inputStream.read(buffer, 0, 128);
                    if(bytesCount > 0) {
                        String strRead = strBuffer + new String(buffer, 0, bytesCount);
                        Logger.debug(TAG, "" + this.threadName + " read \"" + strRead + "\"");
                        while(!stopped) {
                            int semicolon = strRead.indexOf(';');
                            if(semicolon == -1) {
                                strBuffer = strRead;
                                break;
                            }

                            String request = strRead.substring(0, semicolon);
                            strRead = strRead.substring(semicolon + 1);
                            // Requests for another client, and bare headers, are dropped silently.
                            if(request.startsWith(header) && request.length() > header.length()) {
                                int pos1 = request.indexOf(",ip:");
                                if(pos1 == -1) {
                                    Logger.debug(TAG, "no ip, ignore");
                                    continue;
                                }

                                int pos2 = request.indexOf(",prot:");

                                try {
                                    String protocol = request.substring(pos2 + 6);
                                    // The protocol is parsed as hex. 1 maps to webPort and 2 to
                                    // wsPort. Any other value, or a parse failure, is caught below
                                    // and the request is ignored.
                                    int iProtocol = Integer.parseInt(protocol, 16);
                                    int port = 0;
                                    switch(iProtocol) {
                                        case 1:
                                            port = webPort;
                                            break;
                                        case 2:
                                            port = wsPort;
                                            break;
                                        default:
                                            throw new RuntimeException("bad protocol: " + iProtocol);
                                    }

                                    Logger.debug(TAG, "new Relay with \"" + request + "\", pos1 = " + pos1 + ", pos2 = " + pos2 + ", port = " + port + ", localWebPort = " + webPort + ", localWSPort = " + wsPort);
                                    RelayConnection relayConnection = new RelayConnection(request.substring(0, pos1), port, request.substring(pos1 + 4, pos2), relaySocketPort);
                                    // The connection task is started before it is added to the
                                    // list, and onDestroy closes only what is in the list.
                                    synchronized(relayConnections) {
                                        if(!stopped) {
                                            TaskExecutor.INSTANCE.execute(new RelayConnectionTask(relayConnection));
                                            relayConnections.add(relayConnection);
                                        }
                                    }
                                } catch(Exception e) {
                                    Logger.debug(TAG, "no or bad protocol, ignore");
                                }
                            }
                        }
                    }
                    // A read of -1 ends the loop on the next check. An exception breaks out at
                    // once. Either way, run decides whether to reconnect.
                    continue;
                }
                catch(Exception e) {
                    Logger.debug(TAG, this.threadName + " catch " + e.toString());
                }
                break;
            }
        }
    }
}
