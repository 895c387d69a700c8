package com.brivanix.kuaiya.ws.component.webshareSdk.service.http;

import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.base.net.HotspotUtils;
import com.brivanix.kuaiya.ws.base.net.NetUtils;
import com.brivanix.kuaiya.ws.base.net.WifiAddressProvider;
import com.brivanix.kuaiya.ws.base.thread.ExecutorManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.listener.WebShareStateListener;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.f.f;
import cz.msebera.android.httpclient.f.i;
import cz.msebera.android.httpclient.f.j;
import cz.msebera.android.httpclient.f.k;
import cz.msebera.android.httpclient.f.o;
import cz.msebera.android.httpclient.f.u;
import cz.msebera.android.httpclient.f.v;
import cz.msebera.android.httpclient.f.w;
import cz.msebera.android.httpclient.f.x;
import cz.msebera.android.httpclient.impl.e;
import cz.msebera.android.httpclient.n;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.d;
import cz.msebera.android.httpclient.q;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A Thread can be started only once, so this singleton runs at most one accept loop per process.
 */
public class HttpServer extends Thread {
    private final String tag = HttpServer.class.getSimpleName();

    private static HttpServer instance;

    private static int port = 9999;
    private static int actualPort;

    private ServerSocket serverSocket;
    private boolean running;

    public static HttpServer getInstance() {
        if (instance == null) {
            synchronized (HttpServer.class) {
                if (instance == null) {
                    instance = new HttpServer();
                }
            }
        }
        return instance;
    }

    private HttpServer() {
        // As a daemon it does not keep the process alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            // build http protocol processor
            k builder = k.a();
            builder.b(new w());
            builder.b(new x());
            builder.b(new v());
            builder.b(new u());
            j httpProcessor = builder.b();

            // set connection params
            d params = new BasicHttpParams();
            params.b("http.socket.timeout", 15000)
                    .b("http.socket.buffer-size", 8192)
                    .b("http.connection.timeout", 15 * 1000)
                    .b("http.connection.stalecheck", false)
                    .b("http.tcp.nodelay", true)
                    .a("http.origin-server", "ZapyaWebShare/1.3")
                    .a("http.protocol.handle-redirects", true);

            // 创建http服务
            o httpService = new o(httpProcessor,
                    new cz.msebera.android.httpclient.impl.c(),
                    new e(),
                    HttpHandlerRegistry.getInstance(),
                    new i() {
                        @Override
                        public void a(n entityEnclosingRequest, q response, f context) throws HttpException {
                            // nothing to do for expectContinue
                        }
                    }
            );
            httpService.a(params);

            // pick a free port, counting down from the default one
            actualPort = port;
            // Counts down from 9999 to the first port reported free; if 9999 and 9998 are busy,
            // 9997 is used.
            while (NetUtils.isPortInUse(actualPort)) {
                actualPort--;
            }

            // Set up the socket.
            serverSocket = new ServerSocket();
            // Must be set before bind so a recently closed socket on this port does not block
            // rebinding.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(actualPort));
            // START is reported only after bind succeeds.
            WebShareStateListener.getInstance().onHttpServerStateChanged(State.START);

            running = true;
            // accept blocks; shutdown closes the socket, which makes accept throw and leaves
            // through the catch with running already false.
            while (running && !Thread.interrupted()) {
                final Socket clientSocket = serverSocket.accept();
                ExecutorManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // handle the http request.
                        params.a("ip", clientSocket.getInetAddress());

                        // Set up HTTP connection
                        cz.msebera.android.httpclient.impl.f conn = new cz.msebera.android.httpclient.impl.f();
                        try {
                            conn.a(clientSocket, params);
                            httpService.a(conn, new cz.msebera.android.httpclient.f.a());
                        } catch (Exception | Error e) {
                            Logger.d(tag, "http handle request catch exception");
                            e.printStackTrace();
                        } finally {
                            try {
                                // Runs after success or failure, so each client socket is released
                                // once its request handling ends.
                                conn.close();
                            } catch (Exception e) {
                                Logger.d(tag, "close connection, exception: " + e.getMessage());
                            }
                        }
                    }
                });
            }
        } catch (Exception | Error e) {
            Logger.error(tag, "run catch Excepiton, " + e.getMessage());

            // running separates an unexpected failure, reported as ERROR, from a requested
            // shutdown, which reports nothing here.
            if (running) {
                shutdown();
                WebShareStateListener.getInstance().onHttpServerStateChanged(State.ERROR);
            }
        }
    }

    public void shutdown() {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 until run has picked a port.
     */
    public static int getPort() {
        return actualPort;
    }

    public enum State {
        ERROR, STOP, START
    }

    public static String getServerUrl() {
        return "http://" + NetUtils.getIpAddress() + ":" + getPort();
    }

    public static String getHotspotUrl() {
        String ip = HotspotUtils.getHotspotIp();
        if (TextUtils.isEmpty(ip)) {
            // Without an address the URL still has a host part, using 0.0.0.0.
            ip = "0.0.0.0";
        }
        return "http://" + ip + ":" + getPort();
    }

    public static String getWifiUrl() {
        String ip = WifiAddressProvider.getInstance().getIpAddress();
        if (TextUtils.isEmpty(ip)) {
            ip = "0.0.0.0";
        }
        return "http://" + ip + ":" + getPort();
    }
}
