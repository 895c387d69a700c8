/*
 * Wraps the screen-record fragment in a host activity and passes any new intent delivered to a
 * running instance on to that fragment's refreshFromIntent.
 */
package com.brivanix.kuaiya.web.ui.screenRecord

import android.content.Intent
import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment

class ScreenRecordActivity : FragmentWrapperActivity() {

    override fun getFragmentTag(): String {
        return "ScreenRecordFragment"
    }

    override fun createFragment(): BaseFragment {
        return ScreenRecordFragment()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val fragment = fragment
        // The intent is forwarded only when a fragment exists, and the cast relies on
        // createFragment's return type.
        if (fragment != null) {
            (fragment as ScreenRecordFragment).refreshFromIntent(intent)
        }
    }
}
