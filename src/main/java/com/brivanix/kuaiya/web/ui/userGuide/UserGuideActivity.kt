/*
 * Lists the guide's feature tiles and routes each tap: five GuideFunctionView tiles open
 * GuideDetailActivity for their Type, and the sixth opens HelpActivity. Callers enter through
 * start, which stores the fromMine flag in an intent extra. parseIntent reads that flag back, and
 * the title bar uses it to pick its back label. All tiles get icons tinted with
 * icon_secondary_dark.
 */
package com.brivanix.kuaiya.web.ui.userGuide

import android.content.Intent
import androidx.annotation.DrawableRes
import lib.common.base.core.logic.drawable.DrawableLoader
import lib.common.support.module.feature.stats.EventTracker
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.help.HelpActivity
import com.brivanix.kuaiya.web.ui.userGuide.detail.GuideDetailActivity
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.Type
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView

class UserGuideActivity : BaseActivity() {

    companion object {
        /**
         * start writes this key and parseIntent reads it; getExtraKey makes it available outside
         * the class.
         */
        private val fromMineExtraKey = "intent_extra_from_mine"

        fun getExtraKey(): String {
            return fromMineExtraKey
        }

        fun start(activity: BaseActivity, fromMine: Boolean) {
            val intent = Intent(activity, UserGuideActivity::class.java)
            intent.putExtra(getExtraKey(), fromMine)
            // Launches for a result with request code 11, and logs the mine_look_help event on
            // every call whatever fromMine is.
            activity.startActivityForResult(intent, 11)
            EventTracker.onEvent("mine_look_help")
        }
    }

    private var fromMine = false

    override fun initView() {
        setupTitleBar()
        setupFunctionViews()
    }

    override fun parseIntent() {
        intent?.let {
            // A missing intent or a missing extra leaves fromMine false.
            fromMine = it.getBooleanExtra(fromMineExtraKey, false)
        }
    }

    protected fun setupTitleBar() {
        findViewById<TitleView>(R.id.titleview).apply {
            // Reads fromMine, so the intent must be parsed before initView runs; otherwise the
            // default false picks back2.
            setLeftButtonText(if (fromMine) R.string.back else R.string.back2)
            setOnTitleViewListener(object : TitleViewListener {
                override fun onLeftClick() {
                    finish()
                }
            })
        }
    }

    private fun setupFunctionViews() {
        // 连接类型
        findViewById<GuideFunctionView>(R.id.guidefunctionview_link).apply {
            bindFunctionView(this, R.drawable.ic_wifi_help, Type.LINK)
        }
        // 传输类型
        findViewById<GuideFunctionView>(R.id.guidefunctionview_transfer).apply {
            bindFunctionView(this, R.drawable.ic_transfer_help, Type.TRANSFER)
        }
        // 消息发送类型
        findViewById<GuideFunctionView>(R.id.guidefunctionview_message).apply {
            bindFunctionView(this, R.drawable.ic_msg_help, Type.MESSAGE)
        }
        // 拍照记录类型
        findViewById<GuideFunctionView>(R.id.guidefunctionview_camera).apply {
            bindFunctionView(this, R.drawable.ic_camera_help, Type.CAMERA)
        }
        // 屏幕分享类型
        findViewById<GuideFunctionView>(R.id.guidefunctionview_screenshare).apply {
            bindFunctionView(this, R.drawable.ic_screenshare_help, Type.SCREEN_SHARE)
        }
        // 帮助类型
        findViewById<GuideFunctionView>(R.id.guidefunctionview_other).apply {
            // This tile has no Type binding. It gets the same tint but opens HelpActivity, using
            // the same request code 11.
            setImage(
                DrawableLoader.getTintedDrawable(
                    R.drawable.ic_guide_help,
                    R.color.icon_secondary_dark
                )
            )
            setOnClickListener {
                val intent = Intent(this@UserGuideActivity, HelpActivity::class.java)
                startActivityForResult(intent, 11)
            }
        }
    }

    /**
     * Shared wiring for the Type-backed tiles: tints the given icon and sends taps to the detail
     * screen for that type. Adding a tile therefore needs only a layout id, an icon and a Type.
     */
    private fun bindFunctionView(view: GuideFunctionView, @DrawableRes drawableId: Int, type: Type) {
        view.setImage(
            DrawableLoader.getTintedDrawable(
                drawableId,
                R.color.icon_secondary_dark
            )
        )
        view.setOnClickListener {
            openGuideDetail(type)
        }
    }

    private fun openGuideDetail(type: Type) {
        GuideDetailActivity.start(this, type)
    }

    override fun getLayoutId() = R.layout.activity_user_guide
}
