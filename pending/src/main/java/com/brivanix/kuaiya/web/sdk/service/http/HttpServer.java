/*
 * Runs one background HTTP server thread. It binds the first free port counting down from 9999,
 * accepts sockets in a loop and hands each socket to TaskExecutor for handling. Each connection
 * gets fresh params holding the client address, a service built from the shared httpproc, and
 * RequestRouter, which maps the request path to one of 18 lazily created handlers cached in
 * handlers. run and stopServer share running and stopped under the class lock, so a stop issued
 * before the bind finishes still stops the server before it serves anything. The static URL
 * helpers join a local address with the chosen port.
 */
package com.brivanix.kuaiya.web.sdk.service.http;

import android.text.TextUtils;

import com.brivanix.kuaiya.web.sdk.ContextHolder;
import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.IndexPageHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.ImagesHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.InfosHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.LinkStateHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.LinkTypeHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.PingHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.StaticFileHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.StorageFilesHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.StoragesHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.VideosHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.AudiosHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.AppsHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.verify.VerifyHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.remote.CameraHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.remote.ClipboardHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.remote.NotificationHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.remote.WebSocketServerHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.download.ApkHandler;
import com.brivanix.kuaiya.web.sdk.manager.task.TaskExecutor;
import com.brivanix.kuaiya.web.sdk.util.log.Logger;
import com.brivanix.kuaiya.web.sdk.util.network.hotspot.HotspotManager;
import com.brivanix.kuaiya.web.sdk.util.network.p2p.P2pUtil;
import com.brivanix.kuaiya.web.sdk.util.network.ip.IpAddressUtil;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.f.f;
import cz.msebera.android.httpclient.f.i;
import cz.msebera.android.httpclient.f.j;
import cz.msebera.android.httpclient.f.k;
import cz.msebera.android.httpclient.f.m;
import cz.msebera.android.httpclient.f.o;
import cz.msebera.android.httpclient.f.u;
import cz.msebera.android.httpclient.f.v;
import cz.msebera.android.httpclient.f.w;
import cz.msebera.android.httpclient.f.x;
import cz.msebera.android.httpclient.impl.c;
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
     * Single shared instance; the constructor is private, so getInstance is the only way to obtain
     * one.
     */
    private static HttpServer instance;
    /**
     * True only between the not-stopped check in run and a later stopServer; it drives the accept
     * loop and decides whether a failure is reported as ERROR.
     */
    private boolean running;
    /**
     * Set by stopServer and never cleared, so a run that starts after a stop closes its socket and
     * returns without serving.
     */
    private boolean stopped;

    private ServerSocket serverSocket;
    private static int DEFAULT_PORT = 9999;
    /**
     * Holds 0 until run has picked a port, so the URL helpers report port 0 before then.
     */
    private static int port;

    //服务器状态
    public enum State {
        ERROR, //异常中断
        STOP,
        START, //开始监听
    }

    /**
     * One slot per route, indexed by the constants below; slots 2 and 16 have no named constant
     * and are used as literals for VerifyHandler and ApkHandler.
     */
    private final int handlerCount = 18;
    private RequestHandler[] handlers = new RequestHandler[handlerCount];
    private final int PING = 0;
    private final int LINK_TYPE = 1;
    private final int LINK_STATE = 3;
    private final int INDEX_PAGE = 4;
    private final int INFOS = 5;
    private final int IMAGES = 6;
    private final int AUDIOS = 7;
    private final int VIDEOS = 8;
    private final int APPS = 9;
    private final int STORAGE_FILES = 10;
    private final int STORAGES = 11;
    private final int WEBSOCKET_SERVER = 12;
    private final int CAMERA = 13;
    private final int NOTIFICATION = 14;
    private final int CLIPBOARD = 15;
    private final int DEFAULT_HANDLER = 17;

    private HttpServer() {
        // As a daemon, this thread alone does not keep the process's JVM running.
        this.setDaemon(true);
    }

    /**
     * Double-checked locking: the inner check stops two racing first callers from both
     * constructing an instance.
     */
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
            // httpproc is built once per run from the four objects registered on b, and every
            // connection's service shares it.
            k b = k.a();
            b.b(new w());
            b.b(new x());
            b.b(new v());
            b.b(new u());
            j httpproc = b.b();
            //寻找可用端口
            port = DEFAULT_PORT;
            // Walks down while the port is reported in use; for example, if 9999 and 9998 are
            // busy, the server binds 9997.
            while (IpAddressUtil.isPortInUse(port)) {
                port--;
            }

            serverSocket = new ServerSocket();
            // Address reuse has to be set before bind to take effect, so this call stays ahead of
            // the bind.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));

            // The check and the set use the same lock as stopServer, so a stop that arrived during
            // the bind is seen here: the socket closes and START is never sent.
            synchronized (HttpServer.class) {
                if (stopped) {
                    serverSocket.close();
                    return;
                }
                running = true;
            }
            ContextHolder.getInstance().notifyState(State.START);
            while (running && !Thread.interrupted()) {
                // accept blocks; when stopServer closes serverSocket, accept throws, and that
                // exception ends the loop through the catch below.
                final Socket socket = serverSocket.accept();
                //执行任务
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Fresh params per socket, so the "ip" entry always belongs to this
                        // connection's client.
                        d params = createParams();
                        params.a("ip", socket.getInetAddress());
                        o service = createService(httpproc, params);
                        cz.msebera.android.httpclient.impl.f connection = new cz.msebera.android.httpclient.impl.f();
                        try {
                            connection.a(socket, params);
                            // A new cz.msebera.android.httpclient.f.a is passed for each
                            // connection rather than shared between them.
                            service.a(connection, new cz.msebera.android.httpclient.f.a());
                        } catch (Exception | Error e) {
                            Logger.e(TAG, "http handle request catch exception");
                            e.printStackTrace();
                        } finally {
                            // The connection is closed whether handling finished or threw; a
                            // failure while closing is only logged.
                            try {
                                connection.close();
                            } catch (Exception e) {
                                Logger.e(TAG, "close connection, exception: " + e.getMessage());
                            }
                        }
                    }
                });
            }
        } catch (Exception | Error e) {
            Logger.i(TAG, "run catch Excepiton, " + e.getMessage());
            // running still true means the failure came after START was sent. False covers a
            // failure before the server started and the accept exception caused by stopServer, and
            // neither of those reports ERROR. Both branches end with the flags set and the socket
            // closed.
            if (running) {
                //服务开启后出现异常时才通知异常
                stopServer();
                ContextHolder.getInstance().notifyState(State.ERROR);
            } else {
                stopServer();
            }
        }
    }

    /**
     * Worked values: socket timeout 10*1000 = 10000 ms, buffer 8*1024 = 8192 bytes, connection
     * timeout 5*1000 = 5000 ms. The keys are standard HttpCore parameter names.
     */
    private d createParams() {
        d params = new BasicHttpParams();
        params
                .b("http.socket.timeout", 10 * 1000)
                .b("http.socket.buffer-size", 8 * 1024)
                .b("http.connection.timeout", 5 * 1000)
                .b("http.connection.stalecheck", false)
                .b("http.tcp.nodelay", true)
                .a("http.origin-server", "ZapyaWebShare/1.3")
                .a("http.protocol.handle-redirects", true);
        return params;
    }

    private o createService(j httpproc, d params) {
        // The last argument's only method has an empty body; the params reach the service through
        // service.a(params) below.
        o service = new o(httpproc, new c(), new e(), new RequestRouter(), new i() {
            @Override
            public void a(n request, q response, f context) throws HttpException {

            }
        });
        service.a(params);
        return service;
    }

    public RequestHandler getHandler(int num) {
        // Returns the cached handler when present; otherwise it creates the one for num, stores it
        // and returns it. Every index from 0 to 17 has a case, so those never yield null, while
        // any other index throws ArrayIndexOutOfBoundsException when handlers[num] is read.
        RequestHandler handler = handlers[num];
        if (handler != null) {
            return handler;
        }
        switch (num) {
            case PING:
                handler = new PingHandler();
                break;
            case LINK_STATE:
                handler = new LinkStateHandler();
                break;
            case LINK_TYPE:
                handler = new LinkTypeHandler();
                break;
            case 2:
                handler = new VerifyHandler();
                break;
            case INDEX_PAGE:
                handler = new IndexPageHandler();
                break;
            case INFOS:
                handler = new InfosHandler();
                break;
            case IMAGES:
                handler = new ImagesHandler();
                break;
            case AUDIOS:
                handler = new AudiosHandler();
                break;
            case VIDEOS:
                handler = new VideosHandler();
                break;
            case APPS:
                handler = new AppsHandler();
                break;
            case STORAGE_FILES:
                handler = new StorageFilesHandler();
                break;
            case STORAGES:
                handler = new StoragesHandler();
                break;
            case WEBSOCKET_SERVER:
                handler = new WebSocketServerHandler();
                break;
            case CAMERA:
                handler = new CameraHandler();
                break;
            case NOTIFICATION:
                handler = new NotificationHandler();
                break;
            case CLIPBOARD:
                handler = new ClipboardHandler();
                break;
            case 16:
                handler = new ApkHandler();
                break;
            case DEFAULT_HANDLER:
                handler = new StaticFileHandler();
                break;
        }
        handlers[num] = handler;
        return handler;
    }

    /**
     * The flags are set under the class lock so run's check sees them, and closing serverSocket
     * unblocks a pending accept. The second call made from run's catch after an external stop only
     * closes an already closed ServerSocket, which it permits.
     */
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

    public static String getServerUrl() {
        return "http://" + IpAddressUtil.getWifiIp() + ":" + getPort();
    }

    public static String getHotspotUrl() {
        String ip = HotspotManager.getHotspotIp();
        if (TextUtils.isEmpty(ip)) {
            ip = "0.0.0.0";
        }
        return "http://" + ip + ":" + getPort();
    }

    public static String getWifiUrl() {
        String ip = P2pUtil.getInstance().getIp();
        // Same fallback as getHotspotUrl, applied to the IP from P2pUtil.
        if (TextUtils.isEmpty(ip)) {
            ip = "0.0.0.0";
        }
        return "http://" + ip + ":" + getPort();
    }

    /**
     * Chooses a handler from the request path. The order of the checks matters because several
     * prefixes overlap.
     */
    private class RequestRouter implements cz.msebera.android.httpclient.f.n {

        @Override
        public m a(n request) {
            String path = request.g().c();
            // This is a prefix check, so any path beginning with "/ping", such as "/pingx", goes
            // to PingHandler.
            if (path.startsWith("/ping")) {
                return getHandler(PING);
            } else if (path.equals("/v1/mobiles/linktype")) {
                return getHandler(LINK_TYPE);
            } else if (path.startsWith("/v1/mobiles/verify")) {
                return getHandler(2);
            } else if (path.equals("/v1/mobiles/linkstate")) {
                return getHandler(LINK_STATE);
            } else if (path.equals("/") || path.equals("/index.html") || path.equals("/index_phone.html")) {
                return getHandler(INDEX_PAGE);
            } else if (path.startsWith("/v1/mobiles/infos")) {
                return getHandler(INFOS);
            } else if (path.startsWith("/v1/mobiles/images")) {
                return getHandler(IMAGES);
            } else if (path.startsWith("/v1/mobiles/audios")) {
                return getHandler(AUDIOS);
            } else if (path.startsWith("/v1/mobiles/videos")) {
                return getHandler(VIDEOS);
            } else if (path.startsWith("/v1/mobiles/apps")) {
                return getHandler(APPS);
            } else if (path.startsWith("/v1/mobiles/storages/files")) {
                return getHandler(STORAGE_FILES);
            } else if (path.startsWith("/v1/mobiles/storages")) {
                return getHandler(STORAGES);
            } else if (path.equals("/v1/mobiles/websocketserver")) {
                return getHandler(WEBSOCKET_SERVER);
            } else if (path.startsWith("/v1/mobiles/camera")) {
                return getHandler(CAMERA);
            } else if (path.startsWith("/v1/mobiles/notification")) {
                return getHandler(NOTIFICATION);
            } else if (path.startsWith("/v1/mobiles/clipboard")) {
                return getHandler(CLIPBOARD);
            } else if (path.equals("/apk")) {
                return getHandler(16);
            } else if (path.startsWith("/")) {
                return getHandler(DEFAULT_HANDLER);
            }
            // Reached only for a path that does not start with "/".
            return null;
        }
    }
}
