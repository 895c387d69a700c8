package com.brivanix.kuaiya.ws.component.webshare_sdk.service.relay;

import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One stream the relay announced: a data connection to the relay (relayIp:relayPort, 5291 by
 * default) joined to a connection to the phone's own HTTP or websocket server. On connecting it
 * names its stream to the relay with the record's "cid:...,sid:..." part ended by ';', then copies
 * bytes both ways until either side closes.
 */
public class RelayConnection {

    private final String streamInfo;
    private final int localPort;
    private final String relayIp;
    private final int relayPort;

    private volatile Socket relaySocket;
    private volatile Socket localSocket;
    private volatile boolean stopped;
    private final AtomicInteger finishedDirections = new AtomicInteger();

    /**
     * @param streamInfo "cid:xxx,sid:yyy", the record before ",ip:"
     * @param localPort  the local HTTP (prot 1) or websocket (prot 2) port
     * @param relayIp    the host the record names for the data connection
     * @param relayPort  the relay's data port
     */
    public RelayConnection(String streamInfo, int localPort, String relayIp, int relayPort) {
        this.streamInfo = streamInfo;
        this.localPort = localPort;
        this.relayIp = relayIp;
        this.relayPort = relayPort;
    }

    public void start() {
        ThreadPoolManager.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    relaySocket = new Socket(relayIp, relayPort);
                    relaySocket.setTcpNoDelay(true);
                    OutputStream relayOut = relaySocket.getOutputStream();
                    relayOut.write((streamInfo + ";").getBytes("UTF-8"));
                    relayOut.flush();

                    localSocket = new Socket(InetAddress.getLoopbackAddress(), localPort);
                    localSocket.setTcpNoDelay(true);
                    if (stopped) {
                        stop();
                        return;
                    }
                    // Browser to phone runs on a thread of its own, phone to browser on this one.
                    final Socket relay = relaySocket;
                    final Socket local = localSocket;
                    ThreadPoolManager.INSTANCE.execute(new Runnable() {
                        @Override
                        public void run() {
                            pipe(relay, local);
                        }
                    });
                    pipe(local, relay);
                } catch (IOException e) {
                    stop();
                }
            }
        });
    }

    /**
     * Copies from one socket to the other until the source ends, then half-closes the target so
     * the far side sees the end too; once both directions are done, both sockets are closed.
     */
    private void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[16 * 1024];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int read;
            while (!stopped && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                out.flush();
            }
            to.shutdownOutput();
            if (finishedDirections.incrementAndGet() == 2) {
                stop();
            }
        } catch (IOException e) {
            stop();
        }
    }

    public void stop() {
        stopped = true;
        close(relaySocket);
        close(localSocket);
    }

    public boolean isStopped() {
        return stopped;
    }

    private static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
