/*
 * A settings screen for choosing an image grid number of 3 or 4. Two GridNumView previews act as
 * buttons. A click stores the number in SettingPrefs, refreshes the tip text and the two check
 * marks from the stored value, and sends a stats event with that number. initView sets up the
 * title bar back action and the clicks, then shows the current selection.
 */
package com.brivanix.kuaiya.web.ui.setting.imagegrid

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.setting.SettingPrefs
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView
import lib.common.support.module.feature.stats.EventTracker

class ImageGridSettingActivity : BaseActivity() {

    override fun initView() {
        setupTitleView()
        bindGridClicks()
        // This runs last so the screen shows the stored value as soon as it opens.
        updateSelection()
    }

    protected fun setupTitleView() {
        findViewById<TitleView>(R.id.titleview).setOnTitleViewListener(object :
                TitleViewListener {
            override fun onLeftClick() {
                onBackPressed()
            }
        })
    }

    override fun getLayoutId(): Int {
        return 2131427380
    }

    private fun bindGridClicks() {
        // Only this preview is changed; the other keeps GridNumView's default of 3.
        findViewById<GridNumView>(R.id.gridNumView_four).setNum(4)
        findViewById<GridNumView>(R.id.gridNumView_three)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        SettingPrefs.getInstance().setImageGridNum(3)
                        // The view state is rebuilt from the preference just written, so the
                        // screen always matches what was stored.
                        updateSelection()
                        EventTracker.onEvent("setting_image_grid_num", 3)
                    }

                })

        findViewById<GridNumView>(R.id.gridNumView_four)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        SettingPrefs.getInstance().setImageGridNum(4)
                        updateSelection()
                        EventTracker.onEvent("setting_image_grid_num", 4)
                    }

                })
    }

    private fun updateSelection() {
        val num = SettingPrefs.getInstance().getImageGridNum()
        // Any stored value other than 3 selects the four option; e.g. a stored 5 shows the four
        // check mark and its tip text.
        val selectThree = num == 3
        //更新描述文本
        findViewById<TextView>(R.id.textview_tip).setText(
                if (selectThree) 2131559201
                else 2131559200
        )

        // INVISIBLE rather than GONE keeps the hidden check mark's layout space, so nothing shifts
        // when the selection changes.
        findViewById<ImageView>(R.id.imageview_select_three).visibility =
                if (selectThree) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.imageview_select_four).visibility =
                if (selectThree) View.INVISIBLE else View.VISIBLE
    }
}
