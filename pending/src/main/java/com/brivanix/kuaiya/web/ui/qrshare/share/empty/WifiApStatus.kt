/*
 * Opens and closes a hotspot through WifiApManager, choosing one of three paths: isAndroid8Active,
 * then isAltImplActive, then a fallback. In auto mode a path goes ahead only if its prerequisites
 * already hold, without prompting. In manual mode it first asks for GPS or for the WRITE_SETTINGS
 * permission. Shutdown and the fallback start run in GlobalScope coroutines, so they are not tied
 * to the activity's lifetime.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share.empty

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.brivanix.kuaiya.web.application.OpenGpsHelper
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback
import wslib.base.common.core.util.location.LocationHelper
import wslib.base.common.core.util.res.StringResHelper
import wslib.base.common.core.util.toast.ToastHelper
import wslib.base.common.core.util.wifi.WifiDirectManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WifiApStatus : EmptyStatus {

    override fun getHintResId() = 2131558715

    override fun getTitleResId() = 2131559088

    override fun getIconResId() = 2131165630

    override fun openNetwork(activity: BaseActivity, auto: Boolean) {
        // isAndroid8Active is checked before isAltImplActive, so it wins when both are true.
        if (WifiApManager.isAndroid8Active) {
            // A start already in progress only shows the tip again, and an enabled hotspot is left
            // alone.
            if (WifiApManager.isStarting) {
                showWifiApTip(activity)
            } else if (WifiApManager.isEnabled) {
                // ignore
            } else {
                if (auto) {
                    // Auto mode starts only when location is on and coarse location is already
                    // granted; otherwise it does nothing.
                    val isGpsEnable = LocationHelper.isLocationEnabled(activity)
                    val isLocationPermitted = hasCoarseLocationPermission(activity)
                    if (isGpsEnable && isLocationPermitted) {
                        showWifiApTip(activity)
                        WifiApManager.start(activity)
                    }
                } else {
                    // In manual mode the start happens only inside the block passed to checkGps.
                    OpenGpsHelper.checkGps(activity, true) {
                        showWifiApTip(activity)
                        WifiApManager.start(activity)
                    }
                }
            }
        } else if (WifiApManager.isAltImplActive) {
            // On this path auto mode does nothing, and a manual call starts without checking the
            // starting or enabled state and without showing the tip.
            if (auto) {
                // ignore
            } else {
                WifiApManager.start(activity)
            }
        } else {
            if (WifiApManager.isStarting) {
                showWifiApTip(activity)
            } else if (WifiApManager.isEnabled) {
                // ignore
            } else {
                if (auto) {
                    // Auto mode never requests WRITE_SETTINGS; it proceeds only if the permission
                    // is already granted.
                    if (activity.hasPermission(Manifest.permission.WRITE_SETTINGS)) {
                        openWifiApNormal(activity)
                    }
                } else {
                    // If the user denies the permission, the hotspot stays off and nothing is
                    // shown.
                    activity.requestPermission(
                        Manifest.permission.WRITE_SETTINGS,
                        StringResHelper.getString(2131559056),
                        object : PermissionCallback {
                            override fun onGranted(vararg permission: String?) {
                                openWifiApNormal(activity)
                            }

                            override fun onDenied(vararg permission: String?) {}
                        }
                    )
                }
            }
        }
    }

    override fun closeNetwork(context: Context) {
        // shutdown runs off the caller's thread, so closeNetwork returns before the hotspot is
        // down.
        GlobalScope.launch {
            WifiApManager.shutdown(context)
        }
    }

    private fun showWifiApTip(activity: BaseActivity) {
        activity.showTip(2131558717, true)
    }

    private fun openWifiApNormal(activity: BaseActivity) {
        // The tip shows on Main first. Any Wi-Fi Direct group is removed before the start, and
        // both steps run on IO. A false result from start shows a toast back on Main.
        GlobalScope.launch(Dispatchers.Main) {
            showWifiApTip(activity)
            val start = withContext(Dispatchers.IO) {
                WifiDirectManager.getInstance().removeGroup(null)
                return@withContext WifiApManager.start(activity)
            }
            if (!start) {
                ToastHelper.showToast(2131558716)
            }
        }


    }

    private fun hasCoarseLocationPermission(activity: BaseActivity): Boolean {
        // Uses ContextCompat directly rather than activity.hasPermission.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                .PERMISSION_GRANTED
    }
}
