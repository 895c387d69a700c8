/*
 * Hosts GuideDetailFragment for one guide Type passed through the intent. start puts the Type in
 * as a Serializable extra, parseIntent casts it back into mType, and createFragment hands it to
 * the fragment.
 */
package com.brivanix.kuaiya.web.ui.userGuide.detail

import android.content.Intent
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.Type
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment

class GuideDetailActivity : FragmentWrapperActivity() {

    companion object {
        private val typeExtraKey = "intent_extra_type"

        fun start(activity: BaseActivity, type: Type) {
            val intent = Intent(activity, GuideDetailActivity::class.java)
            intent.putExtra(typeExtraKey, type)
            activity.startActivityForResult(intent, 11)
        }
    }

    private lateinit var mType: Type

    override fun parseIntent() {
        intent?.let {
            // createFragment reads mType, so parseIntent must set it first. If the extra is
            // missing, the cast to the non-null Type fails.
            mType = it.getSerializableExtra(typeExtraKey) as Type
        }
    }

    override fun createFragment(): BaseFragment {
        val guideFragment = GuideDetailFragment()
        guideFragment.setFunctionType(mType)
        return guideFragment
    }

    override fun getFragmentTag() = "GuideDetailFragment"
}
