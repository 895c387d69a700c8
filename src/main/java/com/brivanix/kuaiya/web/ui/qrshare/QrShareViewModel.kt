/*
 * Holds the share network type (0, 1 or 2) as nullable LiveData for QrShareFragment. On creation
 * it registers a NetworkEvent listener and calls refresh. load prefers an actually active network,
 * then keeps the existing value, and finally guesses a type from the API level and hotspot
 * support. userSelected records an explicit or guessed choice, read and cleared through
 * isAutoOpenRequested and clearAutoOpenRequest.
 */
package com.brivanix.kuaiya.web.ui.qrshare

import android.content.Context
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.ws.base.network.HotspotUtils
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import lib.shared.ws.core.util.network.WifiDirectManager
import com.brivanix.kuaiya.ws.base.network.NetworkUtils
import com.brivanix.kuaiya.ws.base.network.event.NetworkEvent
import lib.base.core.common.kit.system.PackageHelper
import app.layout.RtlUtils

// network types: 0 Wi-Fi, 1 hotspot, 2 Wi-Fi Direct
class QrShareViewModel(baseVMInfo: ViewModelInfo) : BaseViewModel<ViewModelInfo, Int?>(baseVMInfo) {
    /**
     * Set by selectNetworkType and whenever load falls back to detectNetworkType.
     */
    private var userSelected = false

    init {
        helper.register(NetworkEvent.getInstance(), object : NetworkEvent.Listener {
            // If the changed types do not include the current one, the value is reloaded.
            // Otherwise the same type is re-emitted so observers recheck availability; for
            // example, current 1 with res [0] triggers refresh.
            override fun onNetworkChanged(res: ArrayList<Int>) {
                val type = getNetworkType()
                if (!res.contains(type)) {
                    refresh()
                } else {
                    mLiveData.value = type
                }
            }

        })
        refresh()
    }

    fun getNetworkType(): Int? {
        return liveData.value
    }

    /**
     * Returns false for null and for any value other than 0, 1 or 2.
     */
    fun isTypeAvailable(type: Int?): Boolean {
        if (type == null) {
            return false
        }
        return when (type) {
            0 -> NetworkUtils.isWifiConnected()
            1 -> WifiApManager.isEnabled()
            2 -> WifiDirectManager.getInstance().isEnabled()
            else -> false
        }
    }

    /**
     * An active network wins over the stored choice; with Wi-Fi connected and the hotspot on, this
     * returns 0 because Wi-Fi is checked first.
     */
    override fun load(): Int? {
        val state = getNetworkState()
        if (state != -1) {
            return state
        }

        val data = getNetworkType()
        if (data != null) {
            return data
        }
        userSelected = true
        val context = mVMInfo.application!!.applicationContext
        return detectNetworkType(context)
    }

    fun selectNetworkType(type: Int?) {
        userSelected = true
        mLiveData.value = type
    }

    fun isAutoOpenRequested(): Boolean {
        return userSelected
    }

    fun clearAutoOpenRequest() {
        userSelected = false
    }
    companion object {

        // -1 when no network is active
        private fun getNetworkState(): Int {
            if (NetworkUtils.isWifiConnected()) {
                return 0
            }

            // A hotspot that is still starting, or Wi-Fi Direct that is still enabling, already
            // counts as that type.
            if (WifiApManager.isEnabled() || WifiApManager.isStarting()) {
                return 1
            }

            if (WifiDirectManager.getInstance().isEnabled() || WifiDirectManager.getInstance().isEnabling()) {
                return 2
            }

            return -1
        }

        /**
         * State 2 returns false. With no active network, detectNetworkType only yields 1 or 2, so
         * the result is true exactly when it yields 1.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val state = getNetworkState()
            if (state == 0 || state == 1) {
                return true
            } else if (state == -1) {
                val type = detectNetworkType(context)
                if (type == 0 || type == 1) {
                    return true
                }
            }

            return false
        }

        private fun detectNetworkType(context: Context): Int {
            var type: Int
            // On the newer API, 2 is returned when PackageHelper.shouldUseDirect is true and 1
            // otherwise; on older ones, 1 is returned if a hotspot is supported and 2 otherwise.
            if (RtlUtils.isNewApi()) {
                type = if (PackageHelper.shouldUseDirect(context)) 2 else 1
            } else
                type = if (HotspotUtils.isHotspotSupported()) 1 else 2

            return type
        }
    }
}
