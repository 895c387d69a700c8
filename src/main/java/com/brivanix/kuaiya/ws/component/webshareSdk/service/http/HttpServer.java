/*
 * Runs an embedded HTTP server on its own daemon thread. run binds a socket on a free port,
 * counting down from 9999, and reports START to WebShareStateListener. It then accepts clients and
 * gives each one to ThreadPoolManager, where an HttpService answers with handlers from
 * HttpHandlerRegistry. shutdown detaches the singleton and closes the socket, which ends the
 * accept loop, and a failure that is not caused by shutdown is reported as ERROR. The static URL
 * helpers join an IP with the port that was bound last.
 */
package com.brivanix.kuaiya.ws.component.webshareSdk.service.http;

import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import lib.shared.ws.core.util.network.WifiDirectManager;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.listener.WebShareStateListener;
import com.brivanix.kuaiya.ws.component.webshare_sdk.webrequest.transfer.status.RequestStatus;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.protocol.HttpExpectationVerifier;
import cz.msebera.android.httpclient.protocol.HttpProcessor;
import cz.msebera.android.httpclient.protocol.HttpProcessorBuilder;
import cz.msebera.android.httpclient.protocol.HttpService;
import cz.msebera.android.httpclient.protocol.ResponseConnControl;
import cz.msebera.android.httpclient.protocol.ResponseContent;
import cz.msebera.android.httpclient.protocol.ResponseDate;
import cz.msebera.android.httpclient.protocol.ResponseServer;
import cz.msebera.android.httpclient.impl.DefaultHttpResponseFactory;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.HttpResponse;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A Thread can be started only once, so each instance runs one accept loop; shutdown() drops the
 * instance, and the next getInstance() hands out a fresh thread that can be started again.
 */
public class HttpServer extends Thread {
    private final String tag = HttpServer.class.getSimpleName();

    private static HttpServer instance;

    /**
     * Both fields are static, so the URL getters work without an instance. actualPort stays 0
     * until a run reaches the port search.
     */
    private static int port = 9999;
    private static int actualPort;

    private ServerSocket serverSocket;
    /**
     * shutdown clears this flag, and the accept loop reads it between connections.
     */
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
        // As a daemon, the accept thread does not keep the process alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            // build http protocol processor
            HttpProcessorBuilder builder = HttpProcessorBuilder.create();
            builder.add(new ResponseDate());
            builder.add(new ResponseServer());
            builder.add(new ResponseContent());
            builder.add(new ResponseConnControl());
            HttpProcessor httpProcessor = builder.build();

            // set connection params
            HttpParams params = new BasicHttpParams();
            // These params go to the service and are copied for each connection, giving 15 s
            // socket and connection timeouts and an 8 KB buffer.
            params.setIntParameter("http.socket.timeout", 15000)
                    .setIntParameter("http.socket.buffer-size", 8192)
                    .setIntParameter("http.connection.timeout", 15 * 1000)
                    .setBooleanParameter("http.connection.stalecheck", false)
                    .setBooleanParameter("http.tcp.nodelay", true)
                    .setParameter("http.origin-server", "ZapyaWebShare/1.3")
                    .setParameter("http.protocol.handle-redirects", true);

            // 创建http服务
            HttpService httpService = new HttpService(httpProcessor,
                    new cz.msebera.android.httpclient.impl.DefaultConnectionReuseStrategy(),
                    new DefaultHttpResponseFactory(),
                    HttpHandlerRegistry.getInstance(),
                    new HttpExpectationVerifier() {
                        @Override
                        public void verify(HttpRequest entityEnclosingRequest, HttpResponse response, HttpContext context) throws HttpException {
                            // nothing to do for expectContinue
                        }
                    }
            );
            httpService.setParams(params);

            // pick a free port, counting down from the default one
            actualPort = port;
            // For example, if 9999 and 9998 are busy, the server binds 9997.
            while (NetworkUtils.isPortUsed(actualPort)) {
                actualPort--;
            }

            // Set up the socket.
            serverSocket = new ServerSocket();
            // Address reuse must be set before bind, so a port still held from a previous server's
            // closed socket can be bound again.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(actualPort));
            // This check uses the same lock that shutdown uses to clear instance, so a server shut
            // down while binding closes its socket and returns without reporting START.
            synchronized (HttpServer.class) {
                if (instance != this) {
                    serverSocket.close();
                    return;
                }
                running = true;
            }
            WebShareStateListener.getInstance().onHttpServerStateChanged(State.START);
            // accept does not react to interrupts; closing the socket in shutdown makes it throw,
            // which leaves the loop through the catch below.
            while (running && !Thread.interrupted()) {
                final Socket clientSocket = serverSocket.accept();
                // Each connection is handled on the pool so the loop can go straight back to
                // accepting.
                ThreadPoolManager.INSTANCE.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Set up HTTP connection
                        cz.msebera.android.httpclient.impl.DefaultHttpServerConnection conn = new cz.msebera.android.httpclient.impl.DefaultHttpServerConnection();
                        // The end call sits in finally, so every begin is matched even when
                        // handling throws.
                        RequestStatus.begin();
                        try {
                            // A copy is made so that this client's "ip" parameter stays on its own
                            // connection and never reaches the shared params.
                            HttpParams connParams = params.copy();
                            connParams.setParameter("ip", clientSocket.getInetAddress());
                            conn.bind(clientSocket, connParams);
                            // Only one request/response exchange is handled, and the connection is
                            // then closed in finally, so each socket serves a single request.
                            httpService.handleRequest(conn, new cz.msebera.android.httpclient.protocol.BasicHttpContext());
                        } catch (Exception | Error e) {
                            Logger.debug(tag, "http handle request catch exception");
                            e.printStackTrace();
                        } finally {
                            RequestStatus.end();
                            try {
                                conn.close();
                            } catch (Exception e) {
                                Logger.debug(tag, "close connection, exception: " + e.getMessage());
                            }
                        }
                    }
                });
            }
        } catch (Exception | Error e) {
            Logger.error(tag, "run catch Excepiton, " + e.getMessage());

            // Whether this instance is still tracked separates an unexpected failure, reported as
            // ERROR, from a requested shutdown, which reports nothing here.
            boolean failed;
            synchronized (HttpServer.class) {
                failed = instance == this;
            }
            if (failed) {
                // On a failure, shutdown also detaches the instance, so the next getInstance
                // returns a new thread that can be started.
                shutdown();
                WebShareStateListener.getInstance().onHttpServerStateChanged(State.ERROR);
            } else {
                shutdown();
            }
        }
    }

    /**
     * Any thread may call this. The instance is cleared only if it still refers to this server, so
     * shutting down an old server cannot drop a newer one. Closing the socket unblocks a pending
     * accept.
     */
    public void shutdown() {
        running = false;
        synchronized (HttpServer.class) {
            if (instance == this) {
                instance = null;
            }
        }
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The value comes from the server that bound most recently, whichever instance that was.
     */
    public static int getPort() {
        return actualPort;
    }

    public enum State {
        ERROR, STOP, START
    }

    public static String getServerUrl() {
        return "http://" + NetworkUtils.getLocalIp() + ":" + getPort();
    }

    public static String getHotspotUrl() {
        String ip = HotspotUtils.getHotspotIp();
        if (TextUtils.isEmpty(ip)) {
            ip = "0.0.0.0";
        }
        return "http://" + ip + ":" + getPort();
    }

    public static String getWifiUrl() {
        String ip = WifiDirectManager.getInstance().getOwnerIp();
        if (TextUtils.isEmpty(ip)) {
            ip = "0.0.0.0";
        }
        return "http://" + ip + ":" + getPort();
    }
}
