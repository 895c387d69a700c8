package com.brivanix.kuaiya.web.service.http;

import com.brivanix.kuaiya.web.manager.link.EventDispatcher;
import com.brivanix.kuaiya.web.manager.thread.TaskExecutor;
import com.brivanix.kuaiya.web.server.handler.apk.ApkHandler;
import com.brivanix.kuaiya.web.server.handler.base.BaseHandler;
import com.brivanix.kuaiya.web.server.handler.mobile.AppsHandler;
import com.brivanix.kuaiya.web.server.handler.mobile.AudiosHandler;
import com.brivanix.kuaiya.web.server.handler.mobile.FallbackHandler;
import com.brivanix.kuaiya.web.server.handler.mobile.ImagesHandler;
import com.brivanix.kuaiya.web.server.handler.mobile.IndexHandler;
import com.brivanix.kuaiya.web.server.handler.mobile.InfosHandler;
import com.brivanix.kuaiya.web.server.handler.mobile.LinkStateHandler;
import com.brivanix.kuaiya.web.server.handler.mobile.LinkTypeHandler;
import com.brivanix.kuaiya.web.server.handler.mobile.PingHandler;
import com.brivanix.kuaiya.web.server.handler.mobile.StorageFilesHandler;
import com.brivanix.kuaiya.web.server.handler.mobile.StoragesHandler;
import com.brivanix.kuaiya.web.server.handler.mobile.VerifyHandler;
import com.brivanix.kuaiya.web.server.handler.mobile.VideosHandler;
import com.brivanix.kuaiya.web.server.handler.remote.CameraHandler;
import com.brivanix.kuaiya.web.server.handler.remote.ClipboardHandler;
import com.brivanix.kuaiya.web.server.handler.remote.NotificationHandler;
import com.brivanix.kuaiya.web.server.handler.remote.WebSocketHandler;
import com.brivanix.kuaiya.web.util.log.Logger;
import com.brivanix.kuaiya.web.util.net.NetUtils;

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
    private final String tag = HttpServer.class.getSimpleName();
    private static int defaultPort = 9999;
    private static int currentPort;

    private final int handlerCount = 18;
    private BaseHandler[] handlers = new BaseHandler[handlerCount];
    private ServerSocket serverSocket;
    private boolean running;
    private boolean stopped;

    private final int pingRoute = 0;
    private final int linkTypeRoute = 1;
    private final int verifyRoute = 2;
    private final int linkStateRoute = 3;
    private final int indexRoute = 4;
    private final int infosRoute = 5;
    private final int imagesRoute = 6;
    private final int audiosRoute = 7;
    private final int videosRoute = 8;
    private final int appsRoute = 9;
    private final int storageFilesRoute = 10;
    private final int storagesRoute = 11;
    private final int webSocketRoute = 12;
    private final int cameraRoute = 13;
    private final int notificationRoute = 14;
    private final int clipboardRoute = 15;
    private final int apkRoute = 16;
    private final int fallbackRoute = 17;

    public HttpServer() {
        setDaemon(true);
    }

    @Override
    public void run() {

        try {
            // Set up the HTTP service
            k builder = k.a();
            builder.b(new w());
            builder.b(new x());
            builder.b(new v());
            builder.b(new u());

            j processor = builder.b();

            final BasicHttpParams params = new BasicHttpParams();
            params.b("http.socket.timeout", 10000)
                    .b("http.socket.buffer-size", 8 * 1024)
                    .b("http.connection.timeout", 5000)
                    .b("http.connection.stalecheck", false)
                    .b("http.tcp.nodelay", true)
                    .a("http.origin-server", "ZapyaWebShare/1.3");

            params.a("http.protocol.handle-redirects", Boolean.valueOf(true));

            o service = new o(processor,
                    new c(),
                    new e(),
                    new RequestRouter(),
                    new i() {
                        @Override
                        public void a(n request, q response, f context) throws HttpException {
                        }
                    });

            service.a(params);

            // walk down from the default port until a free one is found
            currentPort = defaultPort;
            while (NetUtils.isPortInUse(currentPort)) {
                currentPort--;
            }

            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(currentPort));

            synchronized (HttpServer.class) {
                if (stopped) {
                    serverSocket.close();
                    return;
                }
                running = true;
            }
            EventDispatcher.getInstance().notifyState(State.START);
            while (running && !Thread.interrupted()) {
                final Socket socket = serverSocket.accept();
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        cz.msebera.android.httpclient.impl.f connection = new cz.msebera.android.httpclient.impl.f();
                        try {
                            d connParams = (d) params.clone();
                            connParams.a("ip", socket.getInetAddress());
                            connection.a(socket, connParams);
                            service.a(connection, new cz.msebera.android.httpclient.f.a_2());

                        } catch (Exception | Error ex) {
                            ex.printStackTrace();
                            Logger.error(tag, "http handle request catch exception " + ex.getMessage());

                        } finally {
                            try {
                                connection.close();
                            } catch (Exception ex) {
                                Logger.error(tag, "close connection, exception: " + ex.getMessage());
                            }
                        }
                    }
                });
            }

        } catch (Exception | Error ex) {
            Logger.debug(tag, "run catch Excepiton, " + ex.getMessage());

            if (running) {
                shutdown();
                EventDispatcher.getInstance().notifyState(State.ERROR);
            } else {
                shutdown();
            }
        }
    }

    private class RequestRouter implements cz.msebera.android.httpclient.f.n {

        @Override
        public cz.msebera.android.httpclient.f.m a(n request) {
            String uri = request.g().c();
            if (uri.startsWith("/ping")) {
                return getHandler(pingRoute);

            } else if (uri.equals("/v1/mobiles/linktype")) {
                return getHandler(linkTypeRoute);

            } else if (uri.startsWith("/v1/mobiles/verify")) {
                return getHandler(verifyRoute);

            } else if (uri.equals("/v1/mobiles/linkstate")) {
                return getHandler(linkStateRoute);

            } else if (uri.equals("/") || uri.equals("/index.html") || uri.equals("/index_phone.html")) {
                return getHandler(indexRoute);

            } else if (uri.startsWith("/v1/mobiles/infos")) {
                return getHandler(infosRoute);

            } else if (uri.startsWith("/v1/mobiles/images")) {
                return getHandler(imagesRoute);

            } else if (uri.startsWith("/v1/mobiles/audios")) {
                return getHandler(audiosRoute);

            } else if (uri.startsWith("/v1/mobiles/videos")) {
                return getHandler(videosRoute);

            } else if (uri.startsWith("/v1/mobiles/apps")) {
                return getHandler(appsRoute);

            } else if (uri.startsWith("/v1/mobiles/storages/files")) {
                return getHandler(storageFilesRoute);

            } else if (uri.startsWith("/v1/mobiles/storages")) {
                return getHandler(storagesRoute);

            } else if (uri.equals("/v1/mobiles/websocketserver")) {
                return getHandler(webSocketRoute);

            } else if (uri.startsWith("/v1/mobiles/camera")) {
                return getHandler(cameraRoute);

            } else if (uri.startsWith("/v1/mobiles/notification")) {
                return getHandler(notificationRoute);

            } else if (uri.startsWith("/v1/mobiles/clipboard")) {
                return getHandler(clipboardRoute);

            } else if (uri.equals("/apk")) {
                return getHandler(apkRoute);

            } else if (uri.startsWith("/")) {
                return getHandler(fallbackRoute);

            } else {
                return null;
            }
        }
    }

    private BaseHandler getHandler(int route) {

        BaseHandler handler = handlers[route];
        if (handler == null) {
            switch (route) {
                case pingRoute:
                    handler = new PingHandler();
                    break;
                case linkTypeRoute:
                    handler = new LinkTypeHandler();
                    break;
                case verifyRoute:
                    handler = new VerifyHandler();
                    break;
                case linkStateRoute:
                    handler = new LinkStateHandler();
                    break;
                case indexRoute:
                    handler = new IndexHandler();
                    break;
                case infosRoute:
                    handler = new InfosHandler();
                    break;
                case imagesRoute:
                    handler = new ImagesHandler();
                    break;
                case audiosRoute:
                    handler = new AudiosHandler();
                    break;
                case videosRoute:
                    handler = new VideosHandler();
                    break;
                case appsRoute:
                    handler = new AppsHandler();
                    break;
                case storageFilesRoute:
                    handler = new StorageFilesHandler();
                    break;
                case storagesRoute:
                    handler = new StoragesHandler();
                    break;
                case webSocketRoute:
                    handler = new WebSocketHandler();
                    break;
                case cameraRoute:
                    handler = new CameraHandler();
                    break;
                case notificationRoute:
                    handler = new NotificationHandler();
                    break;
                case clipboardRoute:
                    handler = new ClipboardHandler();
                    break;

                case apkRoute:
                    handler = new ApkHandler();
                    break;

                case fallbackRoute:
                    handler = new FallbackHandler();
                    break;
                default:
                    break;
            }
            handlers[route] = handler;
        }

        return handler;
    }

    public void shutdown() {
        synchronized (HttpServer.class) {
            running = false;
            stopped = true;
        }
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * http server listen port
     *
     * @return int server listen port
     */
    public static int getPort() {
        return currentPort;
    }

    /**
     * http server address, url base
     *
     * @return url address
     */
    public static String getBaseUrl() {
        return "http://" + NetUtils.getLocalIpAddress() + ":" + getPort();
    }

    public enum State {
        ERROR,
        STOP,
        START
    }

}
