/*
 * Shows the link screen's empty state for the current network type and lets the user, or an
 * automatic trigger, open that network. updateStatus reads NetworkManager's network type into
 * mStatus, and refreshViews draws the icon, text, button label and tip title from it. The delayed
 * task repeats this read-and-redraw and then runs any pending automatic open, so mStatus must be
 * set before any view or click reads it.
 */
package com.brivanix.kuaiya.web.ui.link.inner.empty

import android.widget.ImageView
import android.widget.TextView
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment
import com.brivanix.kuaiya.ws.component.view.tipview.TipView
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lib.common.android.kit.app.drawable.DrawableLoader
import lib.common.android.kit.app.module.manager.network.NetworkManager
import lib.common.android.kit.base.thread.task.DelayTask

class LinkEmptyFragment : BaseFragment() {
    // 网络状态
    private lateinit var mStatus: EmptyStatus

    /**
     * Each status is built lazily on its first selection and reused for every later refresh.
     */
    private val mWlanStatus by lazy { WlanStatus() }
    private val mWifiApStatus by lazy { WifiApStatus() }
    private val mWifiDirectStatus by lazy { WifiDirectEmptyStatus() }
    private val m4gStatus by lazy { NetworkSettingsEmptyStatus() }

    // 下次刷新后是否自动打开网络
    private var needAutoOpenNetwork = false

    private fun autoOpenNetwork() {
        // The flag is cleared before launching, so one setNeedAutoOpenNetwork(true) yields at most
        // one automatic attempt even if the task runs again.
        if (needAutoOpenNetwork) {
            needAutoOpenNetwork = false
            GlobalScope.launch(Dispatchers.Main) {
                // Waits 300 ms on the main thread, then passes auto=true; if the fragment no
                // longer has an activity the attempt is dropped.
                delay(300)
                activity?.let { activity ->
                    mStatus.performAction(activity as BaseActivity, true)
                }
            }
        }
    }//autoOpenNetwork

    private fun refreshViews() {
        updateTitle()
        updateContentViews()
    }

    private fun updateStatus() {
        val networkManager = NetworkManager.getInstance()
        val status = networkManager.networkType
        // Network types 1, 2 and 3 select the hotspot, Wi-Fi Direct and network-settings statuses;
        // any other value, for example 0, falls back to the WLAN status.
        mStatus = when (status) {
            1 -> mWifiApStatus
            2 -> mWifiDirectStatus
            3 -> m4gStatus
            else -> mWlanStatus
        }
    }

    private fun updateContentViews() {
        val imageView = requireView().findViewById<ImageView>(R.id.imageview_network)
        imageView.setImageDrawable(DrawableLoader.getTintedDrawable(mStatus.getIconRes(), R.color.text_tip_secondary))

        val textView = requireView().findViewById<TextView>(R.id.textview_desc)
        textView.setText(mStatus.getTitleRes())

        val wsButton = requireView().findViewById<WsButton>(R.id.button_empty)
        wsButton.setText(mStatus.getActionTextRes())
    }

    private fun updateTitle() {
        val tipView = requireView().findViewById<TipView>(R.id.tipview_network)
        tipView.setTitle(mStatus.getHintTextRes())
    }

    override fun initView() {
        updateStatus()
        bindEmptyButton()
        refreshViews()
    }

    override fun initTaskCore() {
        mTaskCore = DelayedFragmentTask(this, 200)
    }

    //这里不监听 系统网络改变的通知
    override fun initEventListeners() {
        super.initEventListeners()
        // Language changes only redraw texts from the current mStatus; the network type is not
        // re-read here.
        eventListenerProxy.register(LanguageChangeNotifier.getInstance(), LanguageChangeNotifier.LanguageChangeListener { changed ->
            refreshViews()
        })
    }

    override fun getLayoutId() = R.layout.fragment_link_empty

    protected fun bindEmptyButton() {
        val wsButton = requireView().findViewById<WsButton>(R.id.button_empty)
        wsButton.setOnClickListener {
            // A manual tap passes auto=false, unlike autoOpenNetwork.
            mStatus.performAction(activity!! as BaseActivity, false)
        }
    }

    fun setNeedAutoOpenNetwork(needAutoOpenNetwork: Boolean) {
        this.needAutoOpenNetwork = needAutoOpenNetwork
    }

    private class DelayedFragmentTask(owner: LinkEmptyFragment, interval: Int) :
        DelayTask<LinkEmptyFragment>(owner, interval) {
        private fun isFragmentGone(fragment: LinkEmptyFragment?): Boolean {
            return fragment == null || fragment.mIsDestroyed
        }

        override fun onRun() {
            val owner = getOwner()
            // Does nothing once the owner is null or marked destroyed; otherwise the status is
            // refreshed before the auto-open so the action matches the current network type.
            if (!isFragmentGone(owner)) {
                owner?.apply {
                    updateStatus()
                    refreshViews()
                    autoOpenNetwork()
                }
            }
        }
    }//DelayedFragmentTask
}
