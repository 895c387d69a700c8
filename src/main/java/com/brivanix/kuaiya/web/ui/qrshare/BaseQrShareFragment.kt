/*
 * Hosts the QR-share screen: a title bar whose left button asks before stopping the share and
 * whose right button opens a network-type chooser, a tip line with the shared file's name and
 * path, and a child page that switches between a step page and an empty page. The activity-scoped
 * QrShareViewModel publishes a network-type state; each change checks whether that network is
 * usable and shows the matching child, hiding the other. The chooser's result goes back into the
 * view model through onActivityResult.
 */
package com.brivanix.kuaiya.web.ui.qrshare

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.qrshare.share.QrEmptyFragment
import com.brivanix.kuaiya.web.ui.qrshare.share.QrStepFragment
import com.brivanix.kuaiya.web.ui.qrshare.way.QrShareWayActivity
import app.file.util.FileUtils
import com.brivanix.kuaiya.ws.base.network.HotspotUtils
import com.brivanix.kuaiya.ws.base.network.NetworkUtils
import lib.shared.ws.core.util.network.WifiDirectManager
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.share.manager.ShareReporter
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

open class BaseQrShareFragment : BaseFragment() {
    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_qr_share
    }


    /**
     * Subscription for the file tip; it is disposed when the tip is loaded again and in
     * onDestroyView, so its main-thread callback is not delivered after disposal.
     */
    private var tipDisposable: Disposable? = null

    override fun onDestroyView() {
        tipDisposable?.dispose()
        tipDisposable = null
        super.onDestroyView()
    }

    /**
     * Assigned in initViewModel; being lateinit, any read before that runs throws.
     */
    private lateinit var viewModel: QrShareViewModel
    override fun initTitleView() {
        val titleView: TitleView = requireView().findViewById(R.id.titleview)
        titleView.setTitle(R.string.comm_qrshare)
        titleView.setLeftButtonText(R.string.comm_finish)
        titleView.setLeftPaddingForArrow(false)
        titleView.setRightImageView(R.drawable.ic_titleview_router)
        titleView.setOnTitleViewListener(object : TitleViewListener {
            override fun onLeftClick() {
                showExitDialog()
            }

            // Sends the current network type to the chooser under the same extra key that
            // onActivityResult reads back, with request code 5.
            override fun onRightClick() {
                val intent = Intent(getActivity(), QrShareWayActivity::class.java)
                val networkType = viewModel.getNetworkType()
                intent.putExtra("intent_extra_network_type", networkType as Serializable?)
                startActivityForResultWithAnim(intent, 5, 12)
            }
        })
    }

    fun showExitDialog() {
        var activity = getActivity()
        val builder = MessageDialog.Builder(activity)
        builder.setTitle(R.string.comm_tip)
        builder.setMessage(R.string.qrshare_finish_tip)
        builder.setNegativeButton(R.string.comm_wait, null)
        builder.setPositiveButton(R.string.comm_finished, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The share is stopped through ShareReporter before the activity is finished.
                ShareReporter.stopShare();
                finishActivity()
            }
        })
        builder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 5 with data are handled; a missing extra gives -1, which
        // leaves the selection unchanged.
        if (requestCode == 5 && data != null) {
            val networkType = data.getIntExtra("intent_extra_network_type", -1)
            if (networkType != -1) {
                viewModel.selectNetworkType(networkType)
            }
        }
    }

    private fun loadFileInfo() {
        // The format string and the Uri-to-path lookup run on the ThreadPoolManager executor; only
        // the text assignment runs on the main thread.
        val tipObservable: Observable<String> = Observable.create(ObservableOnSubscribe<String> {
            val tip: String = String.format(
                resources.getString(R.string.qrshare_file_info), ShareReporter.getFileName(),
                FileUtils.getPathFromUri(ShareReporter.getShareUri())
            )
            it.onNext(tip)
            it.onComplete()
        })
        // Any earlier tip load is disposed first, so only the latest result reaches the text view.
        tipDisposable?.dispose()
        tipDisposable = tipObservable.subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.executor))
            .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                val textView = requireView().findViewById<TextView>(R.id.textview_tip)
                textView.text = it
            });
    }

    override fun initView() {
        initTitleView();
        loadFileInfo()
    }

    override fun initData() {
        initViewModel()
    }


    override fun initViewModel() {
        // Scoped to the activity, so this fragment gets the same QrShareViewModel instance as
        // other users of that activity; the observer follows this fragment's lifecycle.
        viewModel = ViewModelProvider(getActivity()!!).get(QrShareViewModel::class.java)
        viewModel.liveData?.observe(this, object : Observer<Int?> {
            override fun onChanged(state: Int?) {
                handleStateChanged(state)
            }
        });
    }

    // Shows the step page when the selected network type is available, else the empty page
    private fun handleStateChanged(state: Int?) {
        // State 0 checks the hotspot, 1 general network availability and 2 Wi-Fi Direct; null or
        // any other value leaves the current page as it is.
        when (state) {
            0 -> {
                if (HotspotUtils.isHotspotEnabled()) {
                    showStepPage()
                } else {
                    showEmptyPage()
                }
            }
            1 -> {
                if (NetworkUtils.isNetworkAvailable()) {
                    showStepPage()
                } else {
                    showEmptyPage()
                }
            }
            2 -> {
                if (WifiDirectManager.getInstance().isEnabled()) {
                    showStepPage()
                } else {
                    showEmptyPage()
                }
            }
        }
    }

    /**
     * Cached child pages; each getter first reuses a fragment already registered under its tag
     * before creating a new one.
     */
    private var emptyFragment: QrEmptyFragment? = null
    private var stepFragment: QrStepFragment? = null

    private fun showEmptyPage() {
        // The step page is looked up without creating it, so only an existing one is hidden.
        hideStepFragment()
        showPage(getEmptyFragment(true), "fragment_tag_empty")
    }

    private fun showStepPage() {
        hideEmptyFragment()
        // The empty page, if one exists, has its progress dialog dismissed when the step page
        // takes over.
        emptyFragment?.dismissProgressDialog()
        showPage(getStepFragment(true), "fragment_tag_step")
    }

    private fun showPage(fragment: Fragment?, tag: String) {
        showChildFragment(R.id.layout_root, fragment, 2, tag)
    }

    private fun hidePage(fragment: Fragment) {
        hideChildFragment(fragment, 5)
    }

    private fun getEmptyFragment(canCreate: Boolean): Fragment? {
        if (emptyFragment == null) {
            val fragment = childFragmentManager.findFragmentByTag("fragment_tag_empty")
            if (fragment != null) {
                // The cast expects only a QrEmptyFragment under this tag; a fragment of another
                // type there would throw ClassCastException.
                emptyFragment = fragment as QrEmptyFragment?
            } else if (canCreate) {
                emptyFragment = QrEmptyFragment()
            }
        }
        return emptyFragment;
    }

    private fun hideEmptyFragment() {
        // Passing false means hiding never creates a page that was not yet shown.
        val emptyFragment = getEmptyFragment(false)
        if (emptyFragment != null) {
            hidePage(emptyFragment)
        }
    }

    private fun getStepFragment(canCreate: Boolean): Fragment? {
        if (stepFragment == null) {
            val fragment = childFragmentManager.findFragmentByTag("fragment_tag_step")
            if (fragment != null) {
                stepFragment = fragment as QrStepFragment?
            } else if (canCreate) {
                stepFragment = QrStepFragment()
            }
        }
        return stepFragment;
    }

    private fun hideStepFragment() {
        // As with the empty page, false keeps hiding from creating a step page that does not exist
        // yet.
        val fragment = getStepFragment(false)
        if (fragment != null) {
            hidePage(fragment)
        }
    }
}
