/*
 * Lists the four connection modes offered for linking, one constant per kind of network path.
 */
package com.brivanix.kuaiya.web.ui.activity.link.inner.step;

public enum OpMode {
    /*******************************************************************************
     * 连接相关
     ******************************************************************************/
    WLAN, // WIFI
    WIFI_DIRECT, WIFI_AP, CELLDATA_4G
}
