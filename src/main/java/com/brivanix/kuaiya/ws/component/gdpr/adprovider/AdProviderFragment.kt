/*
 * Lists the consent SDK's ad providers under a titled bar with a back button. Tapping a row opens
 * that provider's privacy policy URL. initViewModel builds AdProviderViewModel through the factory
 * below with the activity's application, then passes each list that its liveData emits to
 * setItems.
 */
package com.brivanix.kuaiya.ws.component.gdpr.adprovider

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import com.brivanix.kuaiya.ws.component.fragment.recycler.BaseRecyclerFragment
import com.google.ads.consent.AdProvider
import lib.ws.shared.kit.ui.BrowserUtils
import com.brivanix.kuaiya.web.R
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter
import app.ui.listener.OnItemClickListener

class AdProviderFragment : BaseRecyclerFragment<AdProvider>() {
    private lateinit var mViewModel: AdProviderViewModel

    /**
     * context!! requires the fragment to be attached when the adapter is created. Tapping a row
     * passes that item's privacy policy URL to BrowserUtils.openUrl.
     */
    override fun createAdapter(): SelectableAdapter<AdProvider> {
        return AdProviderAdapter(context!!).apply {
            setOnItemClickListener(object : OnItemClickListener<AdProvider> {
                override fun onItemClick(itemView: View, position: Int, data: AdProvider) {
                    BrowserUtils.openUrl(data.privacyPolicyUrlString)
                }
            })
        }
    }

    override fun initTitleView() {
        super.initTitleView()
        // titleView!! depends on the title view already existing after super.initTitleView().
        titleView!!.setTitle(R.string.adprovider_title)
        titleView!!.setLeftButtonText(R.string.comm_back)
        titleView!!.setLeftPaddingForArrow(false)
    }

    override fun initViewModel() {
        val vmInfo = ViewModelInfo().apply {
            // The application is null if the fragment is not attached to an activity.
            application = activity?.application
        }
        mViewModel = ViewModelProvider(
            this,
            AdProviderViewModelFactory(vmInfo)
        ).get(AdProviderViewModel::class.java)
        // If liveData is null, no observer is added and the list stays empty; the fragment itself
        // is the lifecycle owner.
        mViewModel.liveData?.observe(this, Observer { adProviders ->
            setItems(adProviders)
        })
    }

    /**
     * modelClass is ignored and an AdProviderViewModel is always created, so this factory fits
     * only requests for that class.
     */
    class AdProviderViewModelFactory(private val vmInfo: ViewModelInfo):ViewModelProvider.Factory{
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AdProviderViewModel(vmInfo) as T
        }
    }
}
