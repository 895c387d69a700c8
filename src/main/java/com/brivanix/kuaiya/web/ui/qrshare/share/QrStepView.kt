/*
 * Compound view that shows two connection steps: the network to join with an optional password,
 * and the page URL with its QR code. setNetworkType chooses the WLAN, hotspot or Wi-Fi Direct
 * layout. WLAN and Wi-Fi Direct details are read directly, while hotspot credentials and the
 * hotspot and Wi-Fi Direct server URLs are fetched on the pool executor and applied on the main
 * thread. While a URL is pending, the QR image is hidden and a progress wheel is shown.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivanix.kuaiya.web.R
import app.activity.ActivityStateChecker
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils
import com.brivanix.kuaiya.ws.base.network.HotspotUtils
import com.brivanix.kuaiya.ws.base.network.NetworkUtils
import lib.shared.ws.core.util.network.WifiDirectManager
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel
import com.brivanix.kuaiya.ws.component.qrcode.QrCodeEncoder
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer
import com.brivanix.kuaiya.web.manager.share.ShareUrlBuilder
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class QrStepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    //网络类型
    private var mNetworkType: Int? = null


    init {
        init(context)
    }

    private fun init(context: Context) {
        // Inflates view_qr_step into this layout, so every later findViewById finds children
        // inside it; tapping the password row copies and shares the password.
        inflate(context, R.layout.view_qr_step, this)
        findViewById<LinearLayout>(R.id.layout_password).setOnClickListener { copyAndSharePassword() }
        findViewById<ImageView>(R.id.imageview_password).setImageDrawable(DrawableHelper.getTintedDrawable(R.drawable.vc_comm_password, R.color.black_600))
    }

    /**
     * 复制密码
     */
    private fun copyAndSharePassword() {
        // Reads the password as it is currently displayed; the layouts make the row visible only
        // after a non-empty password has been placed there.
        val password = findViewById<TextView>(R.id.textview_password).text.toString()
        ClipboardUtils.copy(password, R.string.link_network_wifidirect_password_copied)
        ClipboardUtils.shareText(password)
    }

    /**
     * 设置网络类型
     */
    fun setNetworkType(networkType: Int) {
        // Only 0, 1 and 2 change the layout; any other value is stored but leaves the view as it
        // was.
        mNetworkType = networkType
        when (networkType) {
            0 -> setWlanUI()
            1 -> setWifiApUI()
            2 -> setWifiDirectUI()
        }
    }


    /**
     * wlan网络
     */
    private fun setWlanUI() {
        // 隐藏qrcode
        findViewById<ImageView>(R.id.imageview_qrcode).visibility = View.INVISIBLE
        // 1.连接WiFi
        findViewById<TextView>(R.id.textview_step1).setText(R.string.qrshare_wlan_step1)
        // 增加SSID
        findViewById<TextView>(R.id.textview_network).text = NetworkUtils.getWlanName()
        // 隐藏密码
        findViewById<LinearLayout>(R.id.layout_password).visibility = View.GONE
        // 2.打开网页 URL
        findViewById<TextView>(R.id.textview_step2).setText(R.string.qrshare_wlan_step2)
        // wlan url
        val serverUrl = HttpServer.getServerUrl()
        // The WLAN URL is built synchronously, so the progress wheel is hidden at once; a server
        // URL S becomes S + "/qr" + the builder's suffix.
        val indexUrl: String = generateShareUrl(serverUrl)
        findViewById<TextView>(R.id.textview_url).text = indexUrl
        setQrCode(indexUrl)

        // 隐藏进度
        findViewById<ProgressWheel>(R.id.progresswheel).visibility = View.GONE
    }

    /**
     * 生成共享的url
     */
    private fun generateShareUrl(serverUrl: String) = serverUrl + "/qr" + ShareUrlBuilder.INSTANCE.getQrSuffix()

    /**
     * 设置二维码
     */
    private fun setQrCode(indexUrl: String) {
        // The image is shown only when the encoder returns a bitmap; on null, the QR view keeps
        // the INVISIBLE state set by the caller while the URL text still shows.
        val bitmap = QrCodeEncoder.encode(indexUrl, -12434878, 160, 160)
        if (bitmap != null) {
            findViewById<ImageView>(R.id.imageview_qrcode).setImageBitmap(bitmap)
            findViewById<ImageView>(R.id.imageview_qrcode).visibility = View.VISIBLE
        }
    }

    private fun setWifiApUI() {
        // 1.连接WiFi
        findViewById<TextView>(R.id.textview_step1).setText(R.string.qrshare_wifiap_step1)
        // Looks up the hotspot SSID under key 0 and the password under key 1 off the main thread.
        val task = Observable.create(object : ObservableOnSubscribe<SparseArray<String>> {
            override fun subscribe(e: ObservableEmitter<SparseArray<String>>) {
                val result = SparseArray<String>()
                result.put(0, HotspotUtils.getHotspotSsid(context))
                result.put(1, HotspotUtils.getHotspotPassword(context))
                e.onNext(result)
                e.onComplete()
            }
        })
        // Uses the same scheduler layout as setIp: the lookup runs on the pool executor,
        // doOnSubscribe first hides the password row on the main thread, and the result is applied
        // on the main thread.
        task.subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor()))
                .doOnSubscribe(Consumer<Disposable> {
                    findViewById<LinearLayout>(R.id.layout_password).visibility = View.GONE
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<SparseArray<String>> {
            findViewById<TextView>(R.id.textview_network).text = it.get(0)
            val password = it.get(1)
            // The password row is shown only for a non-empty password, so a hotspot without one
            // keeps it hidden.
            if (!password.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.layout_password).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textview_password).text = password
            }
        })

        // 2.打开网页 URL
        findViewById<TextView>(R.id.textview_step2).setText(R.string.qrshare_wifiap_step2)
        //设置url 和 qrcode
        setIp(1)
    }

    /**
     * Reads the name and password synchronously from WifiDirectManager and hides the password row
     * explicitly when there is none, then fetches the URL through setIp(2).
     */
    private fun setWifiDirectUI() {

        // 1.连接WiFi
        findViewById<TextView>(R.id.textview_step1).setText(R.string.qrshare_wifidirect_step1)
        // 显示SSID
        // 显示SSID
        findViewById<TextView>(R.id.textview_network).text = WifiDirectManager.getInstance().getNetworkName()
        // 显示密码
        // 显示密码
        val password = WifiDirectManager.getInstance().getPassword()
        if (!password.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.layout_password).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textview_password).text = password
        } else {
            findViewById<LinearLayout>(R.id.layout_password).visibility = View.GONE
        }
        // 2.打开网页 URL
        findViewById<TextView>(R.id.textview_step2).setText(R.string.qrshare_wifidirect_step2)

        setIp(2)
    }

    /**
     * Called only with 1 or 2, each of which picks a server URL in ServerUrlSource. The URL text
     * is cleared, the QR hidden and the wheel shown before the lookup. If the host activity is no
     * longer valid, the result is dropped and the wheel stays visible.
     */
    private fun setIp(networkType: Int) {
        Observable.create(ServerUrlSource(networkType))
                .subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor()))
                .doOnSubscribe(Consumer<Disposable> {
                    findViewById<TextView>(R.id.textview_url).text = ""
                    findViewById<ImageView>(R.id.imageview_qrcode).visibility = View.INVISIBLE
                    findViewById<ProgressWheel>(R.id.progresswheel).visibility = View.VISIBLE
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> {
                    // The view's context must be an Activity for this cast.
                    if (!ActivityStateChecker.isInvalid(context as Activity)) {
                        val indexUrl: String = generateShareUrl(it)
                        findViewById<TextView>(R.id.textview_url).text = indexUrl
                        setQrCode(indexUrl)

                        // 隐藏进度
                        findViewById<ProgressWheel>(R.id.progresswheel).visibility = View.GONE
                    }
                })
    }
}
