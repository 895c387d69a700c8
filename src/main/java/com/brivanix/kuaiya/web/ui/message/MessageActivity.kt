/*
 * Hosts the message center by letting FragmentWrapperActivity show a MessageFragment under the tag
 * "MessageFragment", with a fixed finish animation type.
 */
package com.brivanix.kuaiya.web.ui.message

import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment

/**
 * 消息中心Activity
 */
class MessageActivity : FragmentWrapperActivity() {

    override fun createFragment(): BaseFragment = MessageFragment()

    override fun getFragmentTag(): String = "MessageFragment"

    override fun getFinishAnimationType(): Int {
        return 22
    }
}
