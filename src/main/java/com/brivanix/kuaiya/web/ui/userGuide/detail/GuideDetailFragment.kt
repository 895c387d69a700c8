/*
 * Shows the list of guide entries for one feature type and opens a full-screen image viewer over
 * that list when an entry is tapped. The feature type is set from outside. initTitleView uses it
 * to pick the title, and initData uses it to pick which LinkGuide list to load. Each tap passes
 * the tapped item's icons and position to one ImageFragment child, which is shown under
 * imageFragmentTag. While that child is usable, the back key goes to it first.
 */
package com.brivanix.kuaiya.web.ui.userGuide.detail

import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.userGuide.detail.image.ImageFragment
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.GuideIconItem
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.GuideItem
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.LinkGuide
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.Type
import com.brivanix.kuaiya.ws.component.activity.statusbar.StatusBarUtils
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback
import com.brivanix.kuaiya.ws.component.fragment.recycler.BaseRecyclerFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.brivanix.kuaiya.web.util.fragment.FragmentUtils
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import app.layout.RtlUtils
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter

class GuideDetailFragment : BaseRecyclerFragment<GuideItem>() {
    /**
     * Cached viewer instance; every tap reuses it instead of creating a new ImageFragment.
     */
    private var imageFragment: ImageFragment? = null
    private val imageFragmentTag = "image_fragment_tag"

    private fun requireImageFragment(): ImageFragment {
        // A fragment already registered under the tag is looked up first, so an existing viewer is
        // reused rather than a second one being added; a new one is created only when none is
        // found.
        if (imageFragment == null) {
            imageFragment =
                childFragmentManager.findFragmentByTag(imageFragmentTag) as ImageFragment?
                    ?: ImageFragment()
        }
        return imageFragment!!
    }

    private fun getTitleResId(): Int {
        // This `when` is used as a value and has no else branch, so every Type value needs a
        // branch here and in initData.
        return when (functionType) {
            Type.LINK -> R.string.title_website_link
            Type.TRANSFER -> R.string.title_transfer
            Type.MESSAGE -> R.string.title_send_message
            Type.CAMERA -> R.string.title_camera
            Type.SCREEN_SHARE -> R.string.title_screen_share
        }
    }

    override fun createAdapter(): SelectableAdapter<GuideItem> {
        val adapter = GuideDetailAdapter(context!!)
        adapter.setItemListener(object : GuideDetailAdapter.OnItemClickListener {
            // The item is cast to GuideIconItem and its icons are taken with !!, so every
            // clickable item must be a GuideIconItem with a non-null icon list.
            override fun onItemClick(detail: GuideItem, position: Int) {
                //展示icon image图片的列表
                requireImageFragment().setImageList((detail as GuideIconItem).icons!!,position)
                // The list and position are handed over before the viewer is shown; if the viewer
                // has no view yet, it only stores them and fills its pager later in initView.
                showChildFragment(R.id.layout_root, requireImageFragment(), 0, imageFragmentTag)
                // In RTL layouts the status bar turns black while the viewer is open;
                // ImageFragment.onBackPressed sets it back to the activity colour.
                if (RtlUtils.isRtl()) {
                    StatusBarUtils.setStatusBarColor(activity,ResourceUtil.getColor(R.color.black),false);
                }
            }
        })
        return adapter
    }


    /**
     * While the viewer is usable, back closes the viewer and is reported as handled; otherwise the
     * base class decides.
     */
    override fun onBackPressedFirst(): Boolean {
        if (FragmentUtils.isUsable(imageFragment)) {
            (imageFragment as FragmentCallback).onBackPressed()
            return true
        }
        return super.onBackPressedFirst()
    }

    protected override fun initTitleView() {
        super.initTitleView()
        val titleView = titleView!!
        titleView.setLeftButtonText(R.string.label_feature_instruction)
        titleView.setTitle(getTitleResId())
    }

    override fun initData() {
        super.initData()
        // The guide list is built on Dispatchers.Default, and setItems runs back on the main
        // dispatcher after withContext returns.
        GlobalScope.launch(Dispatchers.Main) {
            val items = withContext(Dispatchers.Default){
                when(functionType){
                    Type.LINK -> LinkGuide.getLinkGuides()
                    Type.TRANSFER -> LinkGuide.transferGuides()
                    Type.MESSAGE -> LinkGuide.messageGuides()
                    Type.CAMERA -> LinkGuide.cameraGuides()
                    Type.SCREEN_SHARE -> LinkGuide.screenShareGuides()
                }
            }

            setItems(items)

        }



    }
    /**
     * Defaults to LINK; set it before initTitleView and initData run, because each reads it once
     * when called.
     */
    private var functionType: Type = Type.LINK

    fun setFunctionType(type: Type){
        functionType = type
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
