/*
 * Hosts the QR share screen, showing either a step page or an empty page as child fragments
 * depending on whether the network type held by QrShareViewModel is currently up. observeViewModel
 * gets the activity-scoped view model and reacts to each emitted type by swapping the child
 * fragments. The emptyFragment and stepFragment fields cache the children, and stepAdded stops the
 * step page from being added twice. The title bar's right button opens QrShareWayActivity with the
 * current type, and its result is fed back through onActivityResult into selectNetworkType. A file
 * count and size summary from QrShareState is formatted off the main thread and shown in the tip
 * text.
 */
package com.brivanix.kuaiya.web.ui.qrshare

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.application.AdMobHelper
import com.brivanix.kuaiya.web.ui.qrshare.share.QrStepFragment
import com.brivanix.kuaiya.web.ui.qrshare.share.QrEmptyFragment
import com.brivanix.kuaiya.web.ui.qrshare.way.QrShareWayActivity
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.BigBannerAdWrapperView
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareState
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import app.file.util.FileUtils
import lib.shared.ws.core.util.network.WifiDirectManager
import com.brivanix.kuaiya.ws.base.network.NetworkUtils
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager
import lib.common.base.core.logic.drawable.DrawableLoader

class QrShareFragment : BaseFragment(), FragmentCallback {
    private lateinit var mViewModel: QrShareViewModel
    private var emptyFragment: QrEmptyFragment? = null
    private var stepFragment: QrStepFragment? = null
    /**
     * True from the moment the step page is added until hideStepFragment runs, so repeated
     * emissions of an available type do not add the step page again.
     */
    private var stepAdded: Boolean = false

    private lateinit var mAdWrapperView: BigBannerAdWrapperView

    private class ViewModelFactory(private val info: ViewModelInfo) : ViewModelProvider.Factory {

        /**
         * Builds a QrShareViewModel whatever class is requested; the only caller,
         * observeViewModel, asks for exactly that class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return QrShareViewModel(info) as T
        }
    }

    private object FileInfoSubscriber : ObservableOnSubscribe<String> {
        override fun subscribe(emitter: ObservableEmitter<String>) {
            // If formatting throws, this initial value is still emitted, so the stream always
            // completes and the tip text is set to it.
            var info = ""
            try {
                info = String.format(ResourceUtil.getString(R.string.qrshare_file_info), QrShareState.getFileCount(), FileUtils.formatShortSize(QrShareState.getTotalSize()))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Emits a single value and then completes.
            emitter.onNext(info)
            emitter.onComplete()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_share
    }

    override fun initViewModel() {
        observeViewModel()
    }

    override fun observeViewModel() {
        val vmInfo = ViewModelInfo().apply {
            maxCount = 200
            application = activity!!.application
        }
        // Scoping the view model to the activity means any other holder using the same provider
        // gets this instance, and the factory is only used the first time.
        mViewModel = ViewModelProvider(activity!!, ViewModelFactory(vmInfo)).get(QrShareViewModel::class.java)
        // network types: 0 Wi-Fi, 1 hotspot, 2 Wi-Fi Direct
        mViewModel.liveData?.observe(this, Observer<Int?> { t ->
            if (t == 0) {
                if (NetworkUtils.isWifiConnected())
                    showStepPage()
                else
                    showEmptyPage()
            } else if (t == 1) {
                if (WifiApManager.isEnabled())
                    showStepPage()
                else
                    showEmptyPage()
            } else if (t == 2) {
                if (WifiDirectManager.getInstance().isEnabled())
                    showStepPage()
                else
                    showEmptyPage()
            }
        })
    }

    override fun initView() {
        setupTitleView()
        loadFileInfo()

        val flag = AdMobHelper.isAdEnabled()

        // The banner is added only when ads are enabled, so mAdWrapperView may stay uninitialized.
        if (flag) {
            addAdBanner()
        }
    }

    override fun onBackPressed(): Boolean {
        // The back press is always consumed. While a share is active, exiting needs confirmation,
        // and Cancel simply closes the dialog.
        if (QrShareState.isActive()) {
            val builder = MessageDialog.Builder(activity)
            builder.setTitle(R.string.dm_dialog_title)
            builder.setMessageRes(R.string.qrshare_exit_msg)
            builder.setLeftButton(R.string.dm_cancel, null)
            builder.setRightButton(R.string.dm_ok, DialogButtonStyle.BLUE, View.OnClickListener { stopAndExit() })
            builder.showDialog()
        } else
            stopAndExit()

        return true
    }

    protected fun setupTitleView() {
        val titleview: TitleView = requireView().findViewById(R.id.titleview)
        titleview.setTitle(R.string.qrshare_title)
        titleview.setLeftButtonText(R.string.file_extractor_back)
        titleview.setLeftPaddingForArrow(false)
        titleview.setRightImageView(DrawableLoader.getTintedDrawable(R.drawable.qrshare_network_icon, R.color.drawable_gray))
        titleview.setOnTitleViewListener(object : TitleViewListener {
            override fun onLeftClick() {
                onBackPressed()
            }

            override fun onRightClick() {
                val intent = Intent(getActivity(), QrShareWayActivity::class.java)
                // Passes the current type, which may be null, so the chooser can show the present
                // selection.
                val type = mViewModel.getNetworkType()
                intent.putExtra("intent_extra_network_type", type)
                // Request code 5 must match the check in onActivityResult.
                startActivityForResultWithAnim(intent, 5, 12)
            }
        })
    }

    private fun stopAndExit() {
        // Clears the shared QrShareState before the activity closes.
        QrShareState.reset()
        finishActivity()
    }

    /**
     * Looks first at the cached field, then at a child fragment already registered under the tag,
     * and creates a new one only when isAdd is true, so hiding never creates a fragment.
     */
    private fun getEmptyFragment(isAdd: Boolean): QrEmptyFragment? {
        if (emptyFragment == null) {
            val f = childFragmentManager.findFragmentByTag("fragment_tag_empty") as QrEmptyFragment?
            if (f != null) {
                emptyFragment = f
            } else if (isAdd)
                emptyFragment = QrEmptyFragment()
        }
        return emptyFragment
    }

    private fun getStepFragment(isAdd: Boolean): QrStepFragment? {
        if (stepFragment == null) {
            val fragment = childFragmentManager.findFragmentByTag("fragment_tag_step") as QrStepFragment?
            if (fragment != null) {
                stepFragment = fragment
            } else if (isAdd)
                stepFragment = QrStepFragment()
        }
        return stepFragment
    }

    /**
     * Returns Unit when a fragment was removed and null otherwise.
     */
    private fun hideEmptyFragment(): Unit? {
        val fragment = getEmptyFragment(false)
        var ret: Unit? = null
        if (fragment != null) {
            removeFragment(fragment)
            ret = Unit
        }
        return ret
    }

    private fun hideStepFragment() {
        val fragment = getStepFragment(false)
        if (fragment != null)
            removeFragment(fragment)
        // Cleared even when no step fragment exists, so the next showStepPage always adds it.
        stepAdded = false
    }

    private fun addFragment(fragment: Fragment, tag: String) {
        showChildFragment(R.id.fragment_container, fragment, 3, tag)
    }

    private fun removeFragment(fragment: Fragment) {
        removeChildFragment(fragment, 7)
    }

    private fun addAdBanner() {
        try {
            // Both Exception and Error are caught, so a failing banner view only logs and leaves
            // the rest of the screen working.
            mAdWrapperView = BigBannerAdWrapperView(context)
            mAdWrapperView.mAnimFromBottom = true

            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = ResourceUtil.getDimensionPixelSize(R.dimen.main_page_elem_padding_gap_h)
            val layout_sendbannerad: LinearLayout = requireView().findViewById(R.id.layout_sendbannerad)
            layout_sendbannerad.addView(mAdWrapperView, layoutParams)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }

    }

    private fun loadFileInfo() {
        // The work runs on the ThreadPoolManager executor and the result is delivered on the main
        // thread; view?. skips the update if the fragment's view is gone by then.
        Observable.create(FileInfoSubscriber).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<String> {
            override fun accept(s: String) {
                view?.findViewById<TextView>(R.id.textview_tip)?.text = s
            }
        })
    }

    private fun showEmptyPage() {
        hideStepFragment()
        // getEmptyFragment(true) creates a fragment when none is found, so it returns non-null
        // here.
        addFragment(getEmptyFragment(true)!!, "fragment_tag_empty")
    }

    private fun showStepPage() {
        hideEmptyFragment()
        // Uses the cached field, which stays set after removal, so any progress dialog the empty
        // page opened gets dismissed.
        emptyFragment?.dismissProgressDialog()
        if (!stepAdded) {
            stepAdded = true
            addFragment(getStepFragment(true)!!, "fragment_tag_step")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing extra reads as -1 and is ignored, as is a result with no data.
        if (requestCode == 5 && data != null) {
            val type = data.getIntExtra("intent_extra_network_type", -1)
            if (type != -1)
                mViewModel.selectNetworkType(type)
        }
    }

    companion object

}
