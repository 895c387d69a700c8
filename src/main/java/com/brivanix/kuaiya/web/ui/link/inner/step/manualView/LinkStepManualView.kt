/*
 * Manual connection step view that picks one of three ManualStepStatus objects from the current
 * network type and routes each click handler set in init to whichever one is current. A
 * StatusTimer re-runs updateStatus and then asks the current status to redraw this view, while
 * holding the view through WeakReferenceTimer. Link state and language listeners are registered in
 * init, unregistered on detach and registered again on the next attach. Child views are found
 * through findViewCached, which remembers findViewById results by id.
 */
package com.brivanix.kuaiya.web.ui.link.inner.step.manualView

import lib.shared.ws.core.util.network.WifiDirectManager
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.link.inner.step.LinkScanView
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.view.fab.Fab
import com.brivanix.kuaiya.ws.component.view.tipview.TipView
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy
import lib.common.base.core.logic.drawable.DrawableLoader
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.network.NetworkTypeManager
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent
import com.brivanix.kuaiya.ws.base.network.NetworkUtils
import lib.shared.ws.core.util.os.handler.WeakReferenceTimer

/**
 * 手动wifi连接页面
 */
class LinkStepManualView : LinkScanView {

    /**
     * The statuses are built lazily, but currentStatus starts as mWlanStatus, so that one is
     * created during construction.
     */
    private val mWlanStatus: WlanStatus by lazy { WlanStatus() }
    private val mWifiApStatus: WifiApStatus by lazy { WifiApStatus() }
    private val mWifiDirectStatus: WifiDirectStatus by lazy { WifiDirectStatus() }
    private lateinit var mEventListenerProxy: EventListenerProxy
    /** Set on a detach, so the next attach registers the listeners again. */
    private var listenersReleased = false
    /**
     * Null while no timer exists; startTimer creates one, and cancelTimer cancels it and clears
     * this field.
     */
    private var timer: StatusTimer? = null
    /**
     * A null lookup result is stored, but it still counts as a miss, so that id is searched again
     * on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var currentStatus: ManualStepStatus = mWlanStatus


    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyleArr: Int = 0) : super(context, attributeSet, defStyleArr)

    init {
        // The layout must be inflated first, because every findViewCached call below searches this
        // view's children.
        View.inflate(context, 2131427504, this)
        (findViewCached(R.id.fab_close) as Fab).setIcon(DrawableLoader.getTintedDrawable(2131165626, 2131034527))
        (findViewCached(R.id.fab_close) as Fab).setOnClickListener {
            // Handlers read currentStatus when clicked, so they follow the latest tick. The
            // context cast means the view must be created with a BaseActivity.
            currentStatus.showCloseDialog(context as BaseActivity)
        }
        (findViewCached(R.id.fab_scan) as Fab).setOnClickListener {
            currentStatus.onScanClick(this)
        }

        (findViewCached(R.id.textview_channel) as TextView).setOnClickListener {
            currentStatus.onChannelClick(context as BaseActivity, findViewCached(R.id.textview_channel) as TextView)
        }

        (findViewCached(R.id.layout_password) as LinearLayout).setOnClickListener {
            currentStatus.copyPassword(findViewCached(R.id.textview_password) as TextView)
        }
        (findViewCached(R.id.imageview_password) as ImageView).setImageDrawable(DrawableLoader.getTintedDrawable(2131165570, 2131034171))
        (findViewCached(R.id.textview_url) as TextView).setOnClickListener {
            currentStatus.showQrCode(context as Activity, findViewCached(R.id.textview_url) as TextView)
        }
        // Listeners are registered here once; later attaches register them again only after a
        // detach has released them.
        startTimer()
        setupListeners()
    }


    private fun setupListeners() {
        // A new proxy is made on each call, replacing the one that was unregistered on detach.
        mEventListenerProxy = EventListenerProxy()
        mEventListenerProxy.register(LinkStateEvent.getInstance(), object : LinkStateEvent.Listener {
            override fun onStateChanged(value: Boolean) {
                // Only a true state dismisses the QR dialog; false is ignored.
                if (value) currentStatus.dismissQrDialog()
            }
        })
        mEventListenerProxy.register(LanguageChangeNotifier.getInstance(), object : LanguageChangeNotifier.LanguageChangeListener {
            override fun onLanguageChanged(needApply: Boolean) {
                val tipLink = findViewCached(R.id.tipview_link) as TipView
                tipLink.setTitle(2131558532)
                // The qualified this is needed because plain this is the anonymous listener.
                currentStatus.updateUI(this@LinkStepManualView)
            }

        })
    }


    /** Starts the status timer; a running one is kept. */
    fun startTimer() {
        // Calls made while a timer exists do nothing, so this field holds at most one StatusTimer.
        if (timer == null) timer = StatusTimer(this, 200)
    }

    private fun updateStatus() {
        val manager = NetworkTypeManager.getInstance()
        val networkType = manager.getNetworkType()
        // Each branch needs both the type and the matching radio state. When none matches,
        // currentStatus keeps its old value; for example, type 2 with Wi-Fi Direct disabled leaves
        // it unchanged.
        when {
            networkType == 0 && NetworkUtils.isWifiConnected() -> {
                currentStatus = mWlanStatus
            }
            networkType == 2 && WifiDirectManager.getInstance().isEnabled() -> {
                currentStatus = mWifiDirectStatus
            }
            networkType == 1 && WifiApManager.isEnabled() -> {
                currentStatus = mWifiApStatus
            }
        }
    }


    fun cancelTimer() {
        // Detaching does not call this, so the timer keeps running until it is cancelled here.
        timer?.cancel()
        timer = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The flag keeps the first attach from registering a second time after init.
        if (listenersReleased) {
            listenersReleased = false
            setupListeners()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // If unregistering throws, the flag stays false, so the next attach skips re-registering.
        try {
            mEventListenerProxy.unregisterAll()
            listenersReleased = true
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    fun hideScanButton() {
        val fabScan = findViewCached(R.id.fab_scan)
        if (fabScan != null) {
            // Scaling to zero hides the button without changing its visibility or layout.
            fabScan.scaleX = 0f
            fabScan.scaleY = 0f
        }
    }

    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var res = viewCache!![id]
        if (res == null) {
            res = this.findViewById(id)
            viewCache!![id] = res
        }
        return res
    }

    private class StatusTimer(view: LinkStepManualView, interval: Int) : WeakReferenceTimer<LinkStepManualView>(view, interval) {
        override fun onTick() {
            // The owner is nullable, and a null owner makes the tick do nothing. Otherwise the
            // status is recomputed before updateUI, so the redraw reflects this tick's network
            // state.
            val view = getOwner()
            view?.apply {
                updateStatus()
                currentStatus.updateUI(view)
            }
        }
    }
}
