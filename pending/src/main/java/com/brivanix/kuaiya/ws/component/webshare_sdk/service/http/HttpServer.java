package com.brivanix.kuaiya.ws.component.webshare_sdk.service.http;

import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.state.WebShareStateNotifier;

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
 * Singleton server thread. A Thread can be started only once, so after run() returns, calling
 * start() on this same instance throws IllegalThreadStateException.
 */
public class HttpServer extends Thread {

    private final String TAG = HttpServer.class.getSimpleName();

    private static HttpServer instance;
    private ServerSocket serverSocket;

    private static int defaultPort = 9999;
    private static int port;

    // 服务器线程不安全运行标志位
    private boolean running;

    public enum State {
        ERROR,
        STOP,
        START;
    }

    private HttpServer() {
        // Daemon, so this thread alone does not keep the process's VM running.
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

            HttpProcessorBuilder r = HttpProcessorBuilder.create();
            r.add(new ResponseDate());
            r.add(new ResponseServer());
            r.add(new ResponseContent());
            r.add(new ResponseConnControl());

            // Set up the HTTP protocol processor
            HttpProcessor httpproc = r.build();

            // Set up the HTTP service
            HttpParams params = new BasicHttpParams();
            // Socket and connect timeouts of 15 s, an 8 KiB buffer, and Nagle disabled; the
            // origin-server value is sent as the server name.
            params
                    .setIntParameter("http.socket.timeout", 15000)
                    .setIntParameter("http.socket.buffer-size", 8 * 1024)
                    .setIntParameter("http.connection.timeout", 15000)
                    .setBooleanParameter("http.connection.stalecheck", false)
                    .setBooleanParameter("http.tcp.nodelay", true)
                    .setParameter("http.origin-server", "ZapyaWebShare/1.3")
                    .setParameter("http.protocol.handle-redirects", true);

            HttpService httpService = new HttpService(
                    httpproc,
                    new cz.msebera.android.httpclient.impl.DefaultConnectionReuseStrategy(),
                    new DefaultHttpResponseFactory(),
                    ResponseHandlerFactory.create(),
                    new HttpExpectationVerifier() {
                        @Override
                        public void verify(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException {
                            return;
                        }
                    });
            httpService.setParams(params);
            // Set up the accept loop
            port = defaultPort;
            while (NetworkUtils.isPortUsed(port)) {
                port--;
            }
            serverSocket = new ServerSocket();
            // Lets a restarted server rebind the port while old connections are still in
            // TIME_WAIT.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));
            // START is sent only after the bind succeeds; WebShareService resets its retry count
            // when it receives it.
            WebShareStateNotifier.getInstance().notifyState(HttpServer.State.START);
            running = true;
            // accept() blocks. stopServer() closes the socket, which makes accept() throw and ends
            // this loop through the outer catch.
            while (running && !Thread.interrupted()) {
                final Socket socket = serverSocket.accept();
                ThreadPoolManager.INSTANCE.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Set up HTTP connection
                        params.setParameter("ip", socket.getInetAddress());

                        cz.msebera.android.httpclient.impl.DefaultHttpServerConnection conn = new cz.msebera.android.httpclient.impl.DefaultHttpServerConnection();
                        try {
                            // Each connection serves a single request and is then closed in
                            // finally; connections are not kept alive.
                            conn.bind(socket, params);
                            // Execute a single HTTP request to completion
                            httpService.handleRequest(conn, new cz.msebera.android.httpclient.protocol.BasicHttpContext());

                        } catch (Exception | Error e) {
                            Logger.error(TAG, "http handle request catch exception");
                            e.printStackTrace();
                        } finally {
                            try {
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
            // stopServer() clears running before closing the socket, so a deliberate stop reports
            // no ERROR. A failure before running is first set, such as the bind, also sends no
            // state.
            if (running) {
                stopServer();
                WebShareStateNotifier.getInstance().notifyState(State.ERROR);
            }
        }
    }

    public void stopServer() {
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
     * Stays 0 until run() has picked a port.
     */
    public static int getPort() {
        return port;
    }

    public static String getUrl() {
        return "http://" + NetworkUtils.getLocalIp() + ":" + getPort();
    }

    public static String getLanUrl() {
        String lanIp = NetworkUtils.getLocalIp();
        return "http://" + (TextUtils.isEmpty(lanIp) ? "0.0.0.0" : lanIp) + ":" + getPort();
    }

    public static String getWifiUrl() {
        String apIp = HotspotUtils.getHotspotIp();
        return "http://" + (TextUtils.isEmpty(apIp) ? "0.0.0.0" : apIp) + ":" + getPort();
    }
}
