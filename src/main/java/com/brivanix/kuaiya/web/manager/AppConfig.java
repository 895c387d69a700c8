package com.brivanix.kuaiya.web.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide switches for analytics and ads.
 */
public final class AppConfig {

    /**
     * When true, usage data such as the offline time is not sent to analytics. Off by default.
     */
    public static boolean analyticsDisabled = false;

    /**
     * Ids of devices that the ad and consent SDKs treat as test devices. Empty: every device is
     * treated as a real one.
     */
    public static final List<String> testDevices = new ArrayList<String>();

    private AppConfig() {
    }
}
