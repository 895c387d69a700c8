/*
 * A full-screen pager over a guide's images, shown as a child fragment above the guide list. The
 * host calls setImageList either before or after the view exists. initView sets up the title bar
 * and pager and then fills the pager from the stored list. Each tap on an image switches the title
 * view between two status-bar padding states. Back or the title's left arrow removes the fragment
 * and, in RTL, restores the status bar colour.
 */
package com.brivanix.kuaiya.web.ui.userGuide.detail.image

import android.view.View
import android.widget.FrameLayout
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.component.activity.statusbar.StatusBarUtils
import com.brivanix.kuaiya.web.ui.base.activity.ui.BaseUiActivity
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView
import com.duolingo.open.rtlviewpager.RtlViewPager
import com.brivanix.kuaiya.ws.base.anim.FabAnimator
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import app.layout.RtlUtils
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import lib.common.base.core.logic.drawable.DrawableLoader

class ImageFragment : BaseFragment(),FragmentCallback {

    /**
     * Records which padding state the title view is in, so each tap flips it: the first tap calls
     * adjustForStatusBar, and the next calls restoreStatusBarPadding.
     */
    private var fullScreen = false
    private val imageAdapter: ImageAdapter by lazy {
        val imageAdapter =  ImageAdapter(context!!)
        imageAdapter.setItemListener(View.OnClickListener {
            if (fullScreen) {
                fullScreen = false
                requireView().findViewById<TitleView>(R.id.titleview).restoreStatusBarPadding()
            } else {
                fullScreen = true
                requireView().findViewById<TitleView>(R.id.titleview).adjustForStatusBar()
            }
        })
        imageAdapter
    }
    /**
     * lateinit: setImageList must run before initView reaches populateAdapter, or reading this
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mImageList: ArrayList<Int>
    private var currentPosition = 0
    override fun getLayoutId(): Int {
        return R.layout.layout_preview
    }

    override fun initView() {
        setupTitleView()
        setupViewPager()
        // consume touches so they do not reach the views underneath
        requireView().findViewById<FrameLayout>(R.id.layout_root).setOnTouchListener { _, _ -> true }
    }
    /**
     * Always returns true, so the host's back handling ends here once this fragment takes the
     * event.
     */
    override fun onBackPressed(): Boolean {
        BaseFragment.removeFragment(this,4)
        // Undoes the black status bar that GuideDetailFragment sets in RTL when it opens the
        // viewer.
        if(RtlUtils.isRtl()){
            StatusBarUtils.setStatusBarColor(
                activity,
                ResourceUtil.getColor(BaseUiActivity.statusBarColorRes),
                true
            )
        }
        return true
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected fun setupTitleView() {
        requireView().findViewById<TitleView>(R.id.titleview).setBackgroundResource(R.drawable.black_translucent)
        requireView().findViewById<TitleView>(R.id.titleview).setLeftArrow(
            DrawableLoader
                .getTintedDrawable(
                    R.drawable.core_ui_icon_back,
                    R.color.white_translucent
                )
        )
        requireView().findViewById<TitleView>(R.id.titleview).setOnTitleViewListener(object  : TitleViewListener{
            override fun onLeftClick() {
                onBackPressed()
            }

        })
        FabAnimator.adjustPadding(requireView().findViewById(R.id.titleview))
    }

    protected fun setupViewPager() {
        // Leaves a 24dp gap between neighbouring pages.
        requireView().findViewById<RtlViewPager>(R.id.viewpager).setPageMargin(ScreenUtil.dpToPx(24))
        requireView().findViewById<RtlViewPager>(R.id.viewpager).setAdapter(imageAdapter);
        populateAdapter()
    }


    /**
     * Works in either order relative to view creation: values are always stored, and the pager is
     * refreshed at once only if the view already exists.
     */
    fun setImageList(imageList: ArrayList<Int>,currentPosition:Int){
        this.mImageList = imageList
        this.currentPosition = currentPosition
        // With no view yet, only the values are kept; setupViewPager calls populateAdapter later
        // with them.
        if(view?.findViewById<RtlViewPager>(R.id.viewpager) !=null){
            populateAdapter()
        }

    }

    private fun populateAdapter(){
        imageAdapter.setItems(mImageList)
        // Set after setItems so the index refers to the new list: tapping the third icon passes 2
        // and the pager opens on the third image.
        requireView().findViewById<RtlViewPager>(R.id.viewpager).currentItem = currentPosition
    }
}
