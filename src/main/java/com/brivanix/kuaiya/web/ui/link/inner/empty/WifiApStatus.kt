/*
 * Starts a Wi-Fi hotspot for the link empty state and supplies its title, icon, button label and
 * hint. openNetwork branches on WifiApManager.isAndroid8Active: one branch needs location enabled
 * and coarse location permission, the other needs WRITE_SETTINGS and removes any Wi-Fi Direct
 * group before starting. When auto is true it starts only if those conditions are already met;
 * otherwise it asks the user for them.
 */
package com.brivanix.kuaiya.web.ui.link.inner.empty

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.application.OpenGpsHelper
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.common.android.kit.base.location.LocationHelper
import app.base.text.StringResHelper
import com.brivanix.kuaiya.ws.base.toast.ToastHelper
import lib.shared.ws.core.util.network.WifiDirectManager

/**
 * 开启热点
 */
class WifiApStatus : EmptyStatus {

    private fun showWifiApTip(activity: BaseActivity) {
        activity.showProgressDialog(R.string.dm_wifiap_searching, true)
    }

    /**
     * Group removal and start run off the main thread; only a false start result dismisses the
     * progress dialog and shows a failure toast, while success leaves the dialog showing.
     */
    private fun openWifiApNormal(activity: BaseActivity) {
        GlobalScope.launch(Dispatchers.Main) {
            showWifiApTip(activity)
            val succeess = withContext(Dispatchers.Default) {
                WifiDirectManager.getInstance().removeGroup(null)
                WifiApManager.start(activity)
            }
            if (!succeess) {
                activity.dismissProgressDialog()
                ToastHelper.show(R.string.dm_connect_failed)
            }
        }
    }

    override fun openNetwork(activity: BaseActivity, auto: Boolean) {
        if (WifiApManager.isAndroid8Active) {
            when {
                // A start already under way only re-shows the progress dialog instead of starting
                // again.
                WifiApManager.isStarting() -> showWifiApTip(activity)
                auto -> {
                    val hasLocation = LocationHelper.isLocationEnabled(activity)
                    val hasPermission = hasLocationPermission(activity)
                    // In auto mode nothing is requested from the user; a missing location setting
                    // or permission silently skips the start.
                    if (hasLocation && hasPermission) {
                        showWifiApTip(activity)
                        WifiApManager.start(activity)
                    }
                }
                else -> OpenGpsHelper.checkAndOpenGps(activity, true) {
                    showWifiApTip(activity)
                    WifiApManager.start(activity)
                }
            }
        } else {
            when {
                // When the alternate implementation is active it starts directly, ahead of the
                // starting and permission checks.
                WifiApManager.isAltImplActive -> WifiApManager.start(activity)
                WifiApManager.isStarting() -> showWifiApTip(activity)
                auto -> {
                    if (activity.hasPermission("android.permission.WRITE_SETTINGS"))
                        openWifiApNormal(activity)
                }
                else -> activity.requestPermission(Manifest.permission.WRITE_SETTINGS, StringResHelper.getString(R.string.dm_no_permission_writesetting), object : PermissionCallback {
                    override fun onDenied(vararg permission: String) {}
                    override fun onGranted(vararg permission: String) {
                        openWifiApNormal(activity)
                    }
                })
            }
        }
    }//performAction

    private fun hasLocationPermission(activity: BaseActivity) = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    override val titleRes = R.string.wifi_no_connected

    override val iconRes = R.drawable.ic_networkcheck_wifiap

    override val actionTextRes = R.string.dm_open_shortcut_hotap

    override val hintTextRes = R.string.dm_easycat_open_ap
}
