package com.brivanix.kuaiya.web.ui.qrshare.way

import android.app.Activity
import android.content.Intent
import android.view.View
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.web.ui.view.selectNetworkItem.SelectNetworkItemView
import com.brivanix.kuaiya.ws.base.network.HotspotUtils
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener
import lib.base.core.common.kit.system.PackageHelper

/**
 * Picks the network a QR share is offered on: 0 Wi-Fi, 1 hotspot, 2 Wi-Fi Direct. The current
 * type comes in and the chosen one goes back under "intent_extra_network_type".
 */
class QrShareWayActivity : BaseActivity() {
    private var currentType: Int? = null

    override fun getLayoutId() = R.layout.activity_select_network

    override fun initView() {
        currentType = intent.getSerializableExtra(EXTRA_NETWORK_TYPE) as Int?
        findViewById<TitleView>(R.id.title_view).setOnTitleViewListener(object : TitleViewListener {
            override fun onLeftClick() {
                finish()
            }
        })
        val items = listOf(findViewById<SelectNetworkItemView>(R.id.first_item_view),
                findViewById<SelectNetworkItemView>(R.id.second_item_view),
                findViewById<SelectNetworkItemView>(R.id.third_item_view))
        items.forEachIndexed { type, item ->
            item.setSelected(type == currentType)
            item.setOnClickListener { selectType(type) }
        }
        // Types the phone can't offer are hidden.
        if (!HotspotUtils.isHotspotSupported()) {
            items[1].setVisibility(View.GONE)
        }
        if (!PackageHelper.isSupported(this)) {
            items[2].setVisibility(View.GONE)
        }
    }

    /**
     * Picking the current type closes the screen without a result.
     */
    private fun selectType(type: Int) {
        if (type != currentType) {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_NETWORK_TYPE, type))
        }
        finish()
    }

    companion object {
        private const val EXTRA_NETWORK_TYPE = "intent_extra_network_type"
    }
}
