/*
 * Hosts AdProviderFragment in the shared fragment wrapper screen and tags it with the fragment's
 * simple class name.
 */
package com.brivanix.kuaiya.ws.component.gdpr.adprovider

import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment

class AdProviderActivity : FragmentWrapperActivity() {
    override fun createFragment(): BaseFragment {
        return AdProviderFragment()
    }

    override fun getFragmentTag(): String {
        return AdProviderFragment::class.java.simpleName;
    }
}
