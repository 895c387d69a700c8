package com.brivanix.kuaiya.ws.component.gdpr.adprovider

import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import com.google.ads.consent.AdProvider
import com.google.ads.consent.ConsentInformation

class AdProviderViewModel(vmInfo: ViewModelInfo) :
    BaseViewModel<ViewModelInfo, ArrayList<AdProvider>>(vmInfo) {
    /**
     * Loading starts as soon as the view model is constructed.
     */
    init {
        refresh()
    }

    override fun load(): ArrayList<AdProvider> {
        // The cast requires getAdProviders() to return an ArrayList; any other list type throws
        // ClassCastException.
        return ConsentInformation.getInstance(mVMInfo.application).adProviders as ArrayList<AdProvider>
    }
}
