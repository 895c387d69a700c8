/*
 * Shows a dismissible entry banner that opens the user guide, but only while SettingPrefs still
 * allows it; when the preference is off, construction returns before inflating anything. Tapping
 * the banner starts UserGuideActivity. Tapping the close icon asks for confirmation in a
 * MessageDialog, then hides the view, saves the choice and reports onHidden. A
 * VisibilityChangeListener lets the host react when the banner appears or disappears.
 */
package com.brivanix.kuaiya.web.ui.userGuide

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import lib.common.base.core.logic.drawable.DrawableLoader
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.setting.SettingPrefs
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog

class GuideEnterView : ConstraintLayout {

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, -1)

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    interface VisibilityChangeListener {
        fun onShown()
        fun onHidden()
    }

    private var visibilityListener: VisibilityChangeListener? = null
    /**
     * Reports the current visibility to the new listener at once, so a host that registers after
     * construction still learns whether the banner is showing.
     */
    fun setOnVisibilityChangeListener(listener: VisibilityChangeListener) {
        this.visibilityListener = listener
        if (visibility == View.VISIBLE) {
            visibilityListener?.onShown()
        } else {
            visibilityListener?.onHidden()
        }
    }

    private fun initView(context: Context) {
        val prefs = SettingPrefs.getInstance()
        // When disabled, the layout is never inflated and no click handlers are set, and
        // visibility is left as the XML or the default gave it.
        if (!prefs.isShowGuideEnterView) {
            return
        }
        inflate(context, R.layout.view_guide_enter, this)
        setBackgroundResource(R.drawable.bg_user_guide_enter_imageview)
        visibility = View.VISIBLE
        // 关闭
        findViewById<ImageView>(R.id.imageview_close).apply {
            setImageDrawable(
                DrawableLoader.getTintedDrawable(R.drawable.ic_close_half_opacity_white, R.color.icon)
            )
            setOnClickListener { showCloseDialog() }
        }
        // 箭头
        findViewById<ImageView>(R.id.imageview_right_arrow).apply {
            setImageDrawable(
                DrawableLoader.getTintedDrawable(R.drawable.ic_go_to_next, R.color.icon)
            )
        }
        setOnClickListener {
            // Requires the view's context to be a BaseActivity. Passing false for fromMine makes
            // the guide's title bar show the back2 label.
            UserGuideActivity.start(context as BaseActivity, false)
        }
    }

    private fun showCloseDialog() {
        val activity = context as Activity
        MessageDialog.Builder(activity).apply {
            setTitle(R.string.dialog_title_info)
            setMessageRes(R.string.dialog_message_close_user_guide_enter)
            // Ignore has no action, so the preference stays set and the banner is shown again the
            // next time the view is built.
            setLeftButton(R.string.ignore, null)
            setRightButton(R.string.disable) {
                visibility = GONE
                SettingPrefs.getInstance().disableGuideEnterView()
                visibilityListener?.onHidden()
            }
        }.showDialog()
    }

    fun setTitleText() {
        // Uses ?. because textview_title exists only if initView inflated the layout; otherwise
        // the call does nothing.
        findViewById<TextView>(R.id.textview_title)?.setText(R.string.about_new_version)
    }
}
