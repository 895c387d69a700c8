package com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.model.link.device;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * The browser that asks to link, as its verify request describes it: its browser and system
 * (from the request's parameters, else from its User-Agent), whether it runs on a phone, and its
 * address. toString gives the short text the phone shows, e.g. "Chrome (Windows)".
 */
public class DeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ip = "";
    private String browser = "";
    private String os = "";
    private boolean phone;

    public DeviceInfo() {
    }

    public DeviceInfo(String ip, String browser, String os, boolean phone) {
        this.ip = ip != null ? ip : "";
        this.browser = browser != null ? browser : "";
        this.os = os != null ? os : "";
        this.phone = phone;
    }

    /**
     * Reads the browser and system names from a User-Agent header.
     */
    public static DeviceInfo fromUserAgent(String ip, String userAgent) {
        String agent = userAgent != null ? userAgent : "";
        String lower = agent.toLowerCase(Locale.US);
        String browser;
        if (lower.contains("edg/") || lower.contains("edge/")) {
            browser = "Edge";
        } else if (lower.contains("opr/") || lower.contains("opera")) {
            browser = "Opera";
        } else if (lower.contains("firefox/")) {
            browser = "Firefox";
        } else if (lower.contains("chrome/") || lower.contains("crios/")) {
            browser = "Chrome";
        } else if (lower.contains("safari/")) {
            browser = "Safari";
        } else if (lower.contains("msie") || lower.contains("trident/")) {
            browser = "Internet Explorer";
        } else {
            browser = "Browser";
        }
        String os;
        if (lower.contains("android")) {
            os = "Android";
        } else if (lower.contains("iphone") || lower.contains("ipad") || lower.contains("ipod")) {
            os = "iOS";
        } else if (lower.contains("windows")) {
            os = "Windows";
        } else if (lower.contains("mac os") || lower.contains("macintosh")) {
            os = "macOS";
        } else if (lower.contains("cros")) {
            os = "Chrome OS";
        } else if (lower.contains("linux")) {
            os = "Linux";
        } else {
            os = "";
        }
        boolean phone = lower.contains("mobile") || lower.contains("iphone") || lower.contains("android");
        return new DeviceInfo(ip, browser, os, phone);
    }

    public String getIp() {
        return ip;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser != null ? browser : "";
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os != null ? os : "";
    }

    public boolean isPhone() {
        return phone;
    }

    public void setPhone(boolean phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        if (TextUtils.isEmpty(os)) {
            return browser;
        }
        return browser + " (" + os + ")";
    }
}
