package com.brivanix.kuaiya.web.service.http;

import com.brivanix.kuaiya.web.manager.event.EventDispatcher;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.sdk.http.handler.download.ApkHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.AppsHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.AudiosHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.StaticFileHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.ImagesHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.IndexPageHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.InfosHandler;
import com.brivanix.kuaiya.web.core.link.handler.LinkStateHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.LinkTypeHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.PingHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.StorageFilesHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.StoragesHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.verify.VerifyHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.VideosHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.remote.CameraHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.remote.ClipboardHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.remote.NotificationHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.remote.WebSocketServerHandler;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;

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
import cz.msebera.android.httpclient.impl.DefaultConnectionReuseStrategy;
import cz.msebera.android.httpclient.impl.DefaultHttpResponseFactory;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.HttpResponse;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class HttpServer extends Thread {
    private final String tag = HttpServer.class.getSimpleName();
    private static int defaultPort = 9999;
    private static int currentPort;

    private final int handlerCount = 18;
    private RequestHandler[] handlers = new RequestHandler[handlerCount];
    private ServerSocket serverSocket;
    private boolean running;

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
            HttpProcessorBuilder builder = HttpProcessorBuilder.create();
            builder.add(new ResponseDate());
            builder.add(new ResponseServer());
            builder.add(new ResponseContent());
            builder.add(new ResponseConnControl());

            HttpProcessor processor = builder.build();

            HttpParams params = new BasicHttpParams();
            params.setIntParameter("http.socket.timeout", 10000)
                    .setIntParameter("http.socket.buffer-size", 8 * 1024)
                    .setIntParameter("http.connection.timeout", 5000)
                    .setBooleanParameter("http.connection.stalecheck", false)
                    .setBooleanParameter("http.tcp.nodelay", true)
                    .setParameter("http.origin-server", "ZapyaWebShare/1.3");

            params.setParameter("http.protocol.handle-redirects", Boolean.valueOf(true));

            HttpService service = new HttpService(processor,
                    new DefaultConnectionReuseStrategy(),
                    new DefaultHttpResponseFactory(),
                    new RequestRouter(),
                    new HttpExpectationVerifier() {
                        @Override
                        public void verify(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException {
                        }
                    });

            service.setParams(params);

            // walk down from the default port until a free one is found
            currentPort = defaultPort;
            while (NetworkUtils.isPortUsed(currentPort)) {
                currentPort--;
            }

            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(currentPort));

            EventDispatcher.getInstance().notifyState(State.START);
            running = true;
            while (running && !Thread.interrupted()) {
                final Socket socket = serverSocket.accept();
                ThreadPoolManager.INSTANCE.execute(new Runnable() {
                    @Override
                    public void run() {
                        params.setParameter("ip", socket.getInetAddress());
                        cz.msebera.android.httpclient.impl.DefaultHttpServerConnection connection = new cz.msebera.android.httpclient.impl.DefaultHttpServerConnection();
                        try {
                            connection.bind(socket, params);
                            service.handleRequest(connection, new cz.msebera.android.httpclient.protocol.BasicHttpContext());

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
            }
        }
    }

    private class RequestRouter implements cz.msebera.android.httpclient.protocol.HttpRequestHandlerMapper {

        @Override
        public cz.msebera.android.httpclient.protocol.HttpRequestHandler lookup(HttpRequest request) {
            String uri = request.getRequestLine().getUri();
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

    private RequestHandler getHandler(int route) {

        RequestHandler handler = handlers[route];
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
                    handler = new IndexPageHandler();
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
                    handler = new WebSocketServerHandler();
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
                    handler = new StaticFileHandler();
                    break;
                default:
                    break;
            }
            handlers[route] = handler;
        }

        return handler;
    }

    public void shutdown() {
        running = false;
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
        return "http://" + NetworkUtils.getLocalIp() + ":" + getPort();
    }

    public enum State {
        ERROR,
        STOP,
        START
    }

}
