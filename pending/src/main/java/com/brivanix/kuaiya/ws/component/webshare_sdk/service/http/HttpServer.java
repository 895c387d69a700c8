/*
 * Runs one background HTTP server thread. run() builds the objects used for each connection and
 * binds a server socket on the first free port, counting down from 9999. It then announces START
 * and hands every accepted socket to BackgroundExecutor, where the connection is handled and then
 * closed. stopServer() and the tail of run() share the running and stopped flags under the
 * HttpServer class lock, and these flags decide whether a broken accept loop is reported as ERROR
 * or ends quietly. The static port, filled in by run(), feeds the three URL builders, which differ
 * only in the address they put in front of it.
 */
package com.brivanix.kuaiya.ws.component.webshare_sdk.service.http;

import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.base.network.ApAddressUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.network.PermissionUtil;
import com.brivanix.kuaiya.ws.base.thread.BackgroundExecutor;
import com.brivanix.kuaiya.ws.component.webshare_sdk.state.WebShareStateNotifier;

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

public class HttpServer extends Thread {

    private final String TAG = HttpServer.class.getSimpleName();

    /**
     * Created lazily by getInstance(). A Java Thread can be started only once, so this one
     * instance can run the server at most once per process.
     */
    private static HttpServer instance;
    private ServerSocket serverSocket;

    private static int defaultPort = 9999;
    /**
     * Static and 0 until run() reaches the port search, so getPort() and the URL builders report
     * port 0 before then.
     */
    private static int port;

    // 服务器线程不安全运行标志位
    private boolean running;
    /**
     * Set by stopServer() and never cleared. run() checks it after binding, so a stop requested
     * during startup closes the new socket instead of entering the accept loop.
     */
    private boolean stopped;

    public enum State {
        ERROR,
        STOP,
        START;
    }

    private HttpServer() {
        // A daemon thread does not by itself keep the VM alive.
        this.setDaemon(true);
    }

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

    @Override
    public void run() {
        try {

            k r = k.a();
            r.b(new w());
            r.b(new x());
            r.b(new v());
            r.b(new u());

            // Set up the HTTP protocol processor
            j httpproc = r.b();

            // Set up the HTTP service
            final BasicHttpParams params = new BasicHttpParams();
            // Shared base settings: 15000 ms for both the socket and connection timeouts and an 8
            // * 1024 = 8192 byte socket buffer. Each connection later works on a clone of these.
            params
                    .b("http.socket.timeout", 15000)
                    .b("http.socket.buffer-size", 8 * 1024)
                    .b("http.connection.timeout", 15000)
                    .b("http.connection.stalecheck", false)
                    .b("http.tcp.nodelay", true)
                    .a("http.origin-server", "ZapyaWebShare/1.3")
                    .a("http.protocol.handle-redirects", true);

            o httpService = new o(
                    httpproc,
                    new cz.msebera.android.httpclient.impl.c(),
                    new e(),
                    ResponseHandlerFactory.create(),
                    new i() {
                        // The only method of this anonymous implementation returns without doing
                        // anything.
                        @Override
                        public void a(n request, q response, f context) throws HttpException {
                            return;
                        }
                    });
            httpService.a(params);
            // Set up the accept loop
            port = defaultPort;
            // Steps down past every port NetworkUtils reports as in use. For example, if 9999 and
            // 9998 are taken, the server binds 9997.
            while (NetworkUtils.isPortUsed(port)) {
                port--;
            }
            serverSocket = new ServerSocket();
            // Address reuse has to be set before bind() for it to apply to this bind.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));
            // Checking stopped and setting running in one locked block covers both orders. If
            // stopServer() runs first, the socket is closed here. If it runs after, accept() fails
            // while running is already false.
            synchronized (HttpServer.class) {
                if (stopped) {
                    serverSocket.close();
                    return;
                }
                running = true;
            }
            WebShareStateNotifier.getInstance().notifyState(HttpServer.State.START);
            // Thread.interrupted() also clears the interrupt flag. Because accept() blocks, the
            // loop in practice ends when stopServer() closes the socket and accept() throws.
            while (running && !Thread.interrupted()) {
                final Socket socket = serverSocket.accept();
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Set up HTTP connection
                        cz.msebera.android.httpclient.impl.f conn = new cz.msebera.android.httpclient.impl.f();
                        try {
                            // Each connection works on its own clone, so the client address stored
                            // under "ip" goes into that clone and not into the params shared by
                            // all connections.
                            d connParams = (d) params.clone();
                            connParams.a("ip", socket.getInetAddress());
                            conn.a(socket, connParams);
                            // Execute a single HTTP request to completion
                            httpService.a(conn, new cz.msebera.android.httpclient.f.a());

                        } catch (Exception | Error e) {
                            // Errors are caught here as well as Exceptions, so one broken
                            // connection is only logged and nothing propagates into the executor
                            // thread.
                            Logger.error(TAG, "http handle request catch exception");
                            e.printStackTrace();
                        } finally {
                            try {
                                // Closed in finally, so the connection is released whether
                                // handling succeeded or threw.
                                conn.close();
                            } catch (Exception e) {
                                Logger.error(TAG, "close connection, exception: " + e.getMessage());
                            }
                        }
                    }
                });
            }
        } catch (Exception | Error e) {
            Logger.info(TAG, "run catch Excepiton, " + e.getMessage());
            // running is still true only when the loop failed on its own. After stopServer() it is
            // false, so a deliberate stop never produces ERROR.
            if (running) {
                stopServer();
                WebShareStateNotifier.getInstance().notifyState(State.ERROR);
            } else {
                stopServer();
            }
        }
    }

    public void stopServer() {
        synchronized (HttpServer.class) {
            running = false;
            stopped = true;
        }
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public static int getPort() {
        return port;
    }

    public static String getUrl() {
        return "http://" + NetworkUtils.getLocalIp() + ":" + getPort();
    }

    public static String getLanUrl() {
        String lanIp = PermissionUtil.getLanIp();
        return "http://" + (TextUtils.isEmpty(lanIp) ? "0.0.0.0" : lanIp) + ":" + getPort();
    }

    public static String getWifiUrl() {
        String apIp = ApAddressUtils.getInstance().getApIp();
        return "http://" + (TextUtils.isEmpty(apIp) ? "0.0.0.0" : apIp) + ":" + getPort();
    }
}
