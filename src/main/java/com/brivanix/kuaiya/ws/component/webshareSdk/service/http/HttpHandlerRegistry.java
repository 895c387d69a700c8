package com.brivanix.kuaiya.ws.component.webshareSdk.service.http;

import com.brivanix.kuaiya.web.core.link.handler.LinkStateHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.download.ApkHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.AppsHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.AudiosHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.ImagesHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.IndexPageHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.InfosHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.LinkTypeHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.PingHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.StaticFileHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.StorageFilesHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.StoragesHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.VideosHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.verify.VerifyHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.remote.CameraHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.remote.ClipboardHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.remote.NotificationHandler;
import com.brivanix.kuaiya.web.sdk.http.handler.remote.WebSocketServerHandler;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.protocol.HttpRequestHandler;
import cz.msebera.android.httpclient.protocol.HttpRequestHandlerMapper;

/**
 * The HTTP server's route table: which handler answers a request, by the request URI ("=" an
 * exact match, else a prefix), checked in this order:
 * <pre>
 *   /ping                          PingHandler
 * = /v1/mobiles/linktype           LinkTypeHandler
 *   /v1/mobiles/verify             VerifyHandler
 * = /v1/mobiles/linkstate          LinkStateHandler
 * = / , /index.html, /index_phone.html   IndexPageHandler
 *   /v1/mobiles/infos              InfosHandler
 *   /v1/mobiles/images             ImagesHandler
 *   /v1/mobiles/audios             AudiosHandler
 *   /v1/mobiles/videos             VideosHandler
 *   /v1/mobiles/apps               AppsHandler
 *   /v1/mobiles/storages/files     StorageFilesHandler
 *   /v1/mobiles/storages           StoragesHandler
 * = /v1/mobiles/websocketserver    WebSocketServerHandler
 *   /v1/mobiles/camera             CameraHandler
 *   /v1/mobiles/notification       NotificationHandler
 *   /v1/mobiles/clipboard          ClipboardHandler
 * = /apk                           ApkHandler
 *   /...                           StaticFileHandler (the page's assets, QR-share downloads /qrTOKEN)
 * </pre>
 * Each handler is made on its first request and then kept.
 */
public class HttpHandlerRegistry implements HttpRequestHandlerMapper {
    public static final int PING = 0;
    public static final int LINK_TYPE = 1;
    public static final int VERIFY = 2;
    public static final int LINK_STATE = 3;
    public static final int INDEX_PAGE = 4;
    public static final int INFOS = 5;
    public static final int IMAGES = 6;
    public static final int AUDIOS = 7;
    public static final int VIDEOS = 8;
    public static final int APPS = 9;
    public static final int STORAGE_FILES = 10;
    public static final int STORAGES = 11;
    public static final int WEBSOCKET_SERVER = 12;
    public static final int CAMERA = 13;
    public static final int NOTIFICATION = 14;
    public static final int CLIPBOARD = 15;
    public static final int APK = 16;
    public static final int STATIC_FILE = 17;

    private static final int HANDLER_COUNT = 18;

    private static volatile HttpHandlerRegistry instance;

    private final HttpRequestHandler[] handlers = new HttpRequestHandler[HANDLER_COUNT];

    public static HttpHandlerRegistry getInstance() {
        if (instance == null) {
            synchronized (HttpHandlerRegistry.class) {
                if (instance == null) {
                    instance = new HttpHandlerRegistry();
                }
            }
        }
        return instance;
    }

    private HttpHandlerRegistry() {
    }

    @Override
    public HttpRequestHandler lookup(HttpRequest request) {
        int route = getRoute(request.getRequestLine().getUri());
        return route >= 0 ? getHandler(route) : null;
    }

    /**
     * The route a request URI goes to, -1 for none.
     */
    public static int getRoute(String uri) {
        if (uri.startsWith("/ping")) {
            return PING;
        } else if (uri.equals("/v1/mobiles/linktype")) {
            return LINK_TYPE;
        } else if (uri.startsWith("/v1/mobiles/verify")) {
            return VERIFY;
        } else if (uri.equals("/v1/mobiles/linkstate")) {
            return LINK_STATE;
        } else if (uri.equals("/") || uri.equals("/index.html") || uri.equals("/index_phone.html")) {
            return INDEX_PAGE;
        } else if (uri.startsWith("/v1/mobiles/infos")) {
            return INFOS;
        } else if (uri.startsWith("/v1/mobiles/images")) {
            return IMAGES;
        } else if (uri.startsWith("/v1/mobiles/audios")) {
            return AUDIOS;
        } else if (uri.startsWith("/v1/mobiles/videos")) {
            return VIDEOS;
        } else if (uri.startsWith("/v1/mobiles/apps")) {
            return APPS;
        } else if (uri.startsWith("/v1/mobiles/storages/files")) {
            return STORAGE_FILES;
        } else if (uri.startsWith("/v1/mobiles/storages")) {
            return STORAGES;
        } else if (uri.equals("/v1/mobiles/websocketserver")) {
            return WEBSOCKET_SERVER;
        } else if (uri.startsWith("/v1/mobiles/camera")) {
            return CAMERA;
        } else if (uri.startsWith("/v1/mobiles/notification")) {
            return NOTIFICATION;
        } else if (uri.startsWith("/v1/mobiles/clipboard")) {
            return CLIPBOARD;
        } else if (uri.equals("/apk")) {
            return APK;
        } else if (uri.startsWith("/")) {
            return STATIC_FILE;
        }
        return -1;
    }

    public synchronized HttpRequestHandler getHandler(int route) {
        HttpRequestHandler handler = handlers[route];
        if (handler != null) {
            return handler;
        }
        switch (route) {
            case PING:
                handler = new PingHandler();
                break;
            case LINK_TYPE:
                handler = new LinkTypeHandler();
                break;
            case VERIFY:
                handler = new VerifyHandler();
                break;
            case LINK_STATE:
                handler = new LinkStateHandler();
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
            case APK:
                handler = new ApkHandler();
                break;
            case STATIC_FILE:
                handler = new StaticFileHandler();
                break;
            default:
                throw new IllegalArgumentException("no route " + route);
        }
        handlers[route] = handler;
        return handler;
    }

    /**
     * The verify route's handler, which screens listen to for link requests.
     */
    public VerifyHandler getVerifyHandler() {
        return (VerifyHandler) getHandler(VERIFY);
    }
}
