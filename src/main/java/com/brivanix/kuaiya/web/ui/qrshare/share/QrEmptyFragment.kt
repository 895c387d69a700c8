/*
 * Shows an empty-state screen for the network type held in the shared QrShareViewModel and lets
 * the user, or an auto-open request, bring that network up. Each live-data change refreshes the
 * texts and may schedule an automatic button press. handleEmptyButtonClick then routes to Wi-Fi
 * settings, openHotspot or openWifiDirect. initData records which network was already running, and
 * onDestroy compares that with the view model's type to decide whether to shut down a hotspot or a
 * group.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share

import android.Manifest
import android.net.wifi.p2p.WifiP2pManager
import android.os.Handler
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.qrshare.QrShareViewModel
import com.brivanix.kuaiya.ws.base.device.DeviceUtil
import com.brivanix.kuaiya.ws.base.network.HotspotUtils
import com.brivanix.kuaiya.ws.base.network.NetworkUtils
import lib.shared.ws.core.util.network.WifiDirectManager
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class QrEmptyFragment : BaseFragment() {
    //最近使用的网络类型
    private var lastNetworkType = -1
    //viewModel
    private lateinit var mViewModel: QrShareViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_qr_empty
    }

    override fun initView() {
        initEmptyView()
    }

    override fun initData() {
        // 网络类型: 0 wlan, 1 热点, 2 wifi direct
        lastNetworkType = when {
            // Hotspot is checked before Wi-Fi Direct, so 1 wins when both report enabled; WLAN is
            // never recorded, so nothing running gives -1.
            HotspotUtils.isHotspotEnabled() -> 1
            WifiDirectManager.getInstance().isEnabled() -> 2
            else -> -1
        }

        // Runs after lastNetworkType is set; the view model is scoped to the activity, so it is
        // shared with the activity's other screens.
        initViewModel()

    }

    override fun initEmptyView() {
        requireView().findViewById<WsButton>(R.id.button_empty).setOnClickListener { handleEmptyButtonClick() }
    }

    override fun initViewModel() {
        mViewModel = ViewModelProvider(activity!!).get(QrShareViewModel::class.java)
        // An auto-open request is cleared before the delayed press is posted, so later emissions
        // do not trigger it again.
        mViewModel.liveData?.observe(this, Observer<Int?> {
            updateEmptyView()
            if (mViewModel.isAutoOpenRequested()) {
                mViewModel.clearAutoOpenRequest()
                // The press runs 300 ms later and is skipped if the fragment has lost its activity
                // by then; auto = true means the hotspot path will not prompt for permission.
                Handler().postDelayed(Runnable {
                    if (activity != null) {
                        handleEmptyButtonClick(true)
                    }
                }, 300L)

            }
        })
    }

    private fun updateEmptyView() {
        // Types 0, 1 and 2 pick the icon, description and button text for WLAN, hotspot and Wi-Fi
        // Direct.
        val resIds = when (mViewModel.getNetworkType()) {
            0 -> Triple(R.drawable.vc_link_wlan, R.string.qrshare_empty_desc_wlan, R.string.link_empty_button_wlan)
            1 -> Triple(R.drawable.vc_link_wifiap, R.string.qrshare_empty_desc_wifiap, R.string.link_empty_button_wifiap)
            2 -> Triple(R.drawable.vc_link_wifidirect, R.string.qrshare_empty_desc_wifidirect, R.string.link_empty_button_wifidirect)
            else -> Triple(0, 0, 0)
        }
        requireView().findViewById<ImageView>(R.id.imageview_network).setImageDrawable(DrawableHelper.getTintedDrawable(resIds.first, R.color.black_400))
        requireView().findViewById<TextView>(R.id.textview_desc).setText(resIds.second)
        requireView().findViewById<WsButton>(R.id.button_empty).setText(resIds.third)
    }


    /**
     * Each branch acts only when its network is not already up (or, for hotspot and Wi-Fi Direct,
     * coming up); for WLAN it can only open the system Wi-Fi settings.
     */
    private fun handleEmptyButtonClick(auto: Boolean = false) {
        val networkType = mViewModel.getNetworkType()
        when (networkType) {
            0 -> if (!NetworkUtils.isWifiConnected()) {
                NetworkUtils.openWifiSettings(activity)
            }
            1 -> if (!HotspotUtils.isHotspotEnabled() && !HotspotUtils.isHotspotEnabling()) {
                openHotspot(auto)
            }
            2 -> if (!WifiDirectManager.getInstance().isEnabled() && !WifiDirectManager.getInstance().isEnabling()) {
                openWifiDirect()
            }
        }
    }


    /**
     * 打开热点
     */
    private fun openHotspot(checkPermission: Boolean) {
        // Where the device restricts hotspots and the app is not allowed, the user is sent to the
        // system hotspot settings instead.
        if (DeviceUtil.isHotspotRestricted() && !DeviceUtil.isHotspotAllowed()) {
            HotspotUtils.openHotspotSettings(activity)
        } else {
            // 正在开启,显示进度
            if (HotspotUtils.isHotspotEnabling()) {
                showProgressDialog(R.string.link_opening_hotspot, true)
            } else {
                // 检测权限
                val activity = activity as BaseActivity?
                if (activity != null) {
                    // checkPermission is true on the automatic path: it starts only if
                    // WRITE_SETTINGS is already held and never prompts; a user tap requests the
                    // permission and starts once it is granted.
                    if (checkPermission) {
                        if (activity.hasPermission(Manifest.permission.WRITE_SETTINGS)) {
                            startHotspotAsync()
                        }
                    } else {
                        activity.requestPermission(Manifest.permission.WRITE_SETTINGS, R.string.permission_explain_wifiap_to_link, object : PermissionCallback {
                            override fun onGranted(vararg permissions: String) {
                                if (Manifest.permission.WRITE_SETTINGS == permissions[0]) {
                                    startHotspotAsync()
                                }
                            }

                            // Denial leaves the screen as it is.
                            override fun onDenied(vararg permissions: String) {
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * 异步开启热点
     */
    private fun startHotspotAsync() {
        // The source runs on the pool executor because the first subscribeOn is nearest to it. The
        // later mainThread subscribeOn makes doOnSubscribe show the progress dialog on the main
        // thread, and OpenHotspotErrorConsumer receives the result there.
        Observable.create(HotspotStateSource)
                .subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor()))
                .doOnSubscribe(Consumer<Disposable> {
                    showProgressDialog(R.string.link_opening_hotspot, true)
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OpenHotspotErrorConsumer)
    }

    /**
     * 打开wifi direct
     */
    private fun openWifiDirect() {
        // A running hotspot is switched off before a group is created.
        if (HotspotUtils.isHotspotEnabled()) {
            HotspotUtils.closeHotspot()
        }
        // Both branches show the progress dialog, but a group is created only when one is not
        // already being set up.
        if (WifiDirectManager.getInstance().isEnabling()) {
            showProgressDialog(R.string.link_opening_wifidirect, true)
        } else {
            showProgressDialog(R.string.link_opening_wifidirect, true)
            WifiDirectManager.getInstance().createGroup(null as WifiP2pManager.ActionListener?)
        }
    }


    override fun onDestroy() {
        // Example: nothing was running at start (-1) and the user chose hotspot (1), so 1 != -1
        // and the hotspot is closed on a pool thread; if the hotspot was already on at start (1)
        // and the type is still 1, it is left running.
        val lastType = lastNetworkType
        val type = mViewModel.getNetworkType()
        if (type == null || lastType != type) {
            when (mViewModel.getNetworkType()) {
                1 -> ThreadPoolManager.INSTANCE.execute(StopHotspotRunnable)
                2 -> WifiDirectManager.getInstance().removeGroup(null)
            }
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
