package com.brivanix.kuaiya.web.ui.qrshare.share

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.qrshare.QrShareViewModel
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment

/**
 * The steps for the receiver of a QR share: join the network the share is offered on, then open
 * the address or scan the code. Follows the network type held by the screen's QrShareViewModel.
 */
class QrStepFragment : BaseFragment() {
    private lateinit var mViewModel: QrShareViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_qr_step
    }

    override fun initViewModel() {
        // The model belongs to the activity, which made it before adding this page.
        mViewModel = ViewModelProvider(activity!!).get(QrShareViewModel::class.java)
        mViewModel.liveData.observe(this, Observer<Int?> { type ->
            type?.let { requireView().findViewById<QrStepView>(R.id.qrstepview).setNetworkType(it) }
        })
    }
}
