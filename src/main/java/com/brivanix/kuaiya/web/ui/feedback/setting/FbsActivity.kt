/*
 * Lets the user edit the name and email sent with feedback. initData creates FbsViewModel, whose
 * LiveData fills both inputs once the stored info has been read. Leaving the screen, by a hardware
 * back or by the title's left button, saves the current inputs through the view model. viewModel
 * is lateinit, so initViewModel must run before onBackPressed.
 */
package com.brivanix.kuaiya.web.ui.feedback.setting

import android.text.InputType

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.feedback.model.UserInfo
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.web.ui.view.itemview.InputItemView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView

import lib.common.support.module.feature.stats.EventTracker

class FbsActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_feedback_settings

    override fun initData() {
        initViewModel()
    }

    override fun initView() {
        setupTitleView()
        // Switches the email field to an email-address keyboard.
        findViewById<InputItemView>(R.id.inputitemview_email).setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
    }

    protected fun setupTitleView() {
        findViewById<TitleView>(R.id.titleview)!!.setOnTitleViewListener(object : TitleViewListener {
            override fun onLeftClick() {
                // The left button goes through onBackPressed so the inputs are saved just as on a
                // hardware back; the event is logged afterwards.
                onBackPressed()
                EventTracker.onEvent("feedback_save_email")
            }
        })
    }

    private lateinit var viewModel: FbsViewModel

    override fun onBackPressed() {
        val name = findViewById<InputItemView>(R.id.inputitemview_name).input
        val email = findViewById<InputItemView>(R.id.inputitemview_email).input
        // Saving comes before super, which may finish the activity, so the inputs are read while
        // the screen is still open.
        viewModel.saveUserInfo(name, email)
        super.onBackPressed()
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(FbsViewModel::class.java)
        // The observer is tied to this activity's lifecycle; a null UserInfo clears both inputs by
        // passing null.
        viewModel.getUserInfo().observe(this, Observer { userInfo: UserInfo? ->
            findViewById<InputItemView>(R.id.inputitemview_name).setInput(userInfo?.mName)
            findViewById<InputItemView>(R.id.inputitemview_email).setInput(userInfo?.mEmail)
        })
    }
}
