package com.brivanix.kuaiya.web.sdk.http.handler.mobile;

import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

import org.json.JSONObject;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;
import lib.shared.ws.core.util.network.WifiDirectManager;

/**
 * /v1/mobiles/linktype: how the browser reaches the phone, {"linktype": 1 WLAN, 2 Wi-Fi Direct,
 * 3 hotspot, 4 mobile data, "cloud": through the relay, "linked": whether this browser is
 * linked}. Before a link the network the phone has up now decides.
 */
public class LinkTypeHandler extends RequestHandler {

    @Override
    protected boolean isLinkRequired() {
        return false;
    }

    @Override
    protected void onHandle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        LinkManager linkManager = LinkManager.getInstance();
        boolean linked = linkManager.hasClient(getClientIp(context));
        int linkType = linkManager.isLinked() ? linkManager.getLinkMode() : getNetworkLinkType();
        JSONObject object = new JSONObject();
        object.put("linktype", linkType);
        object.put("cloud", linkManager.isCloudMode() || (linkManager.isRelayActive() && getClientAddress(context) != null
                && getClientAddress(context).isLoopbackAddress()));
        object.put("linked", linked);
        sendJson(response, object);
    }

    private static int getNetworkLinkType() {
        if (HotspotUtils.isHotspotEnabled()) {
            return LinkManager.LINK_MODE_HOTSPOT;
        }
        if (WifiDirectManager.getInstance().isEnabled()) {
            return LinkManager.LINK_MODE_WIFI_DIRECT;
        }
        if (NetworkUtils.isWifiConnected()) {
            return LinkManager.LINK_MODE_WLAN;
        }
        return NetworkUtils.isMobileConnected() ? LinkManager.LINK_MODE_MOBILE_DATA : LinkManager.LINK_MODE_WLAN;
    }
}
