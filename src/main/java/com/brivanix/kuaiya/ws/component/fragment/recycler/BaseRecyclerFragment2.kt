/*
 * Builds a RecyclerView screen from one layout: optional bars (title, tabs, edit, tip, search,
 * top, bottom, action, fab, empty, loading) come from ViewStubs according to overridable flags,
 * and the list gets a subclass-supplied SelectableAdapter wrapped in a RecyclerAdapterWrapper that
 * can carry a footer. initView must run before initData, because setupAdapter attaches to the
 * lateinit mRecyclerView, and updateItemNum then reads the adapter's span count and spacing.
 * Edit-mode callbacks flow from the EditView into the adapter's selection state and then out to
 * the bottom or action bar, the footer and the list's bottom padding. Action clicks dispatch to
 * empty hooks. Back presses pass through a fixed chain of checks. A throttled handler carries
 * delayed padding tasks and is cleared on destroy.
 */
package com.brivanix.kuaiya.ws.component.fragment.recycler

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.RecyclerAdapterWrapper
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsGridLayoutManager
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager
import com.brivanix.kuaiya.ws.component.view.actionView.ActionItemResources
import com.brivanix.kuaiya.ws.component.view.actionView.ActionListener
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomView
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomViewListener
import com.brivanix.kuaiya.web.ui.view.editview.EditView
import com.brivanix.kuaiya.web.ui.view.editview.EditViewListener
import com.brivanix.kuaiya.web.ui.view.emptyview.EmptyView
import com.brivanix.kuaiya.ws.component.view.fab.Fab
import com.brivanix.kuaiya.web.ui.view.searchview.DmSearchView
import com.brivanix.kuaiya.web.ui.view.searchview.SearchViewListener
import com.brivanix.kuaiya.web.ui.view.listviewtextfooter.ListViewTextFooter
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabView
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener
import com.mingle.widget.LoadingView
import com.brivanix.kuaiya.web.R
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import lib.base.core.common.kit.system.PackageHelper
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler

/**
 * T is the adapter's item type; the listener interfaces let the title, tab, edit, search, action
 * and bottom views call straight back into this fragment.
 */
abstract class BaseRecyclerFragment2<T : Any?> : BaseFragment(), TitleViewListener, TitleTabViewListener, EditViewListener, SearchViewListener, ActionListener, BottomViewListener, FragmentCallback {
    
    /**
     * Each optional view stays null unless its is...Enabled flag is true when initView runs, so
     * every use of them goes through a null check.
     */
    protected var titleView: TitleView? = null
    protected var titleTabView: TitleTabView? = null
    protected var editView: EditView? = null
    protected var tipLayout: LinearLayout? = null
    protected var searchView: DmSearchView? = null
    protected var topLayout: LinearLayout? = null
    /**
     * Assigned in setupRecyclerView; any access before initView throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mRecyclerView: RecyclerView
    /**
     * Created once by ensureFooterItem and reused, so addFooter and removeFooter always pass the
     * wrapper the same object.
     */
    private var footerItem: RecyclerAdapterWrapper.FixedItem? = null
    /**
     * At most one of loadingView and loadingText is inflated, chosen in setupRecyclerView.
     */
    private var loadingView: LoadingView? = null
    private var loadingText: TextView? = null
    protected var bottomView: BottomView? = null
    protected var mActionView: ActionView? = null
    protected var mEmptyView: EmptyView? = null
    protected var bottomLayout: LinearLayout? = null
    protected var fab: Fab? = null
    /**
     * Assigned in setupAdapter; isInSelectMode, the edit callbacks and onDestroy all read it, so
     * they depend on initData having run.
     */
    protected lateinit var mAdapter: SelectableAdapter<T>
    protected lateinit var mRootLayout: RelativeLayout
    private lateinit var mAdapterWrapper: RecyclerAdapterWrapper
    /**
     * Cached count of items that fill one screen, written only by updateItemNum.
     */
    private var itemNum: Int = 0
    /**
     * Recomputed on every read because bar visibility and measured bar heights can change after
     * setup.
     */
    val itemNumInScreen: Int
        get() {
            updateItemNum()
            return itemNum
        }
    /**
     * Used both for the grid layout manager's column count and, copied into the adapter, for
     * updateItemNum's grid branch.
     */
    protected open val spanCount: Int
        get() {
            return 4
        }

    /**
     * In dp; setupRecyclerView converts it to px for the top margin and halves the converted value
     * for the left and right padding.
     */
    protected val gridItemMargin: Int
        get() {
            return 6
        }

    /**
     * In dp; with listItemMargin it sizes one list row when counting how many rows fit on screen.
     */
    protected open val listItemHeight: Int
        get() {
            return 62
        }

    protected val listItemMargin: Float
        get() {
            return 1.0f
        }

    /**
     * Passed to ThrottledUpdater as its throttle value.
     */
    protected open val updateThrottle: Int
        get() {
            return 200
        }

    protected open val isTitleViewEnabled: Boolean
        get() {
            return true
        }

    protected open val isTitleTabViewEnabled: Boolean
        get() {
            return false
        }

    protected open val isEditViewEnabled: Boolean
        get() {
            return false
        }

    /**
     * When true, updateFooter shows the footer only once the item count reaches itemNumInScreen.
     */
    protected open val isFooterOnlyWhenFull: Boolean
        get() {
            return true
        }

    protected open val isLoadingViewEnabled: Boolean
        get() {
            return true
        }

    protected open val isSearchViewEnabled: Boolean
        get() {
            return false
        }

    protected open val isBottomViewEnabled: Boolean
        get() {
            return false
        }

    protected open val isActionViewEnabled: Boolean
        get() {
            return false
        }

    protected open val isBottomLayoutEnabled: Boolean
        get() {
            return false
        }

    protected open val isFabEnabled: Boolean
        get() {
            return false
        }

    protected open val isTopLayoutEnabled: Boolean
        get() {
            return false
        }

    protected open val isTipLayoutEnabled: Boolean
        get() {
            return false
        }

    /**
     * Chooses linear or grid both in setupRecyclerView and in updateItemNum, so it must return the
     * same value for the fragment's lifetime.
     */
    protected open val isListLayout: Boolean
        get() {
            return true
        }

    open val itemDecorationDrawableId: Int
        get() {
            return R.drawable.divider_recyclerview_black200
        }

    /**
     * Read at bind time by the footer item, so an override's current text appears the next time
     * the footer is bound.
     */
    open val footerText: String
        get() {
            return ""
        }

    open val isFooterEnabled: Boolean
        get() {
            return false
        }

    /**
     * Bottom padding in px applied by applyNormalPadding when edit mode ends.
     */
    protected open val recyclerViewPaddingBottomInNormal: Int
        get() {
            return 0
        }

    /**
     * Bottom padding in px while editing, equal to the ActionView height, so the list reserves
     * room for the bar.
     */
    protected open val recyclerViewPaddingBottomInEdit: Int
        get() {
            return ScreenUtil.dpToPx(ActionView.getHeightInDp())
        }

    protected val isInSelectMode: Boolean
        get() {
            return this.mAdapter.isSelectMode()
        }

    open val usesBottomPadding: Boolean
        get() {
            return true
        }

    /**
     * Casts whatever layout manager setupRecyclerView installed; the cast throws if it is not a
     * LinearLayoutManager.
     */
    protected val linearLayoutManager: LinearLayoutManager
        get() {
            return this.mRecyclerView.getLayoutManager() as LinearLayoutManager
        }

    /**
     * False when no search view was inflated.
     */
    protected val isSearchMode: Boolean
        get() {
            return if (this.searchView != null) this.searchView!!.isOnSearchMode() else false
        }

    override fun getLayoutId(): Int {
        return R.layout.fragment_base_recyclerview
    }

    /**
     * Root layout is found first, the bars above the list are inflated before the list is
     * configured, and the bars below after it.
     */
    override fun initView() {
        this.findRootLayout()
        this.findTitleView()
        this.inflateTitleTabView()
        this.inflateEditView()
        this.inflateTipLayout()
        this.inflateSearchView()
        this.inflateTopLayout()
        this.setupRecyclerView()
        this.inflateBottomView()
        this.inflateBottomLayout()
        this.inflateFab()
    }

    /**
     * setupAdapter must come before updateItemNum, whose grid branch reads mAdapter.spanCount and
     * itemSpace.
     */
    override fun initData() {
        this.setupAdapter()
        this.updateItemNum()
        this.refresh()
    }

    /**
     * Both adapter and wrapper get stable ids; the adapter keeps a reference to its wrapper, and
     * the RecyclerView is given the wrapper, so positions the RecyclerView reports include any
     * header or footer items the wrapper adds.
     */
    protected open fun setupAdapter() {
        val adapter: SelectableAdapter<T> = this.createAdapter()
        adapter.setHasStableIds(true)
        adapter.spanCount = this.spanCount
        adapter.itemSpace = this.gridItemMargin
        this.mAdapter = adapter
        this.mAdapterWrapper = RecyclerAdapterWrapper(this.mAdapter)
        this.mAdapterWrapper.setHasStableIds(true)
        this.mAdapter.setWrapper(this.mAdapterWrapper)
        this.mRecyclerView.setAdapter(this.mAdapterWrapper)
    }

    protected abstract fun createAdapter(): SelectableAdapter<T>

    /**
     * applyEditPaddingDelayed posts to this handler with !!, so it must be in place before edit
     * mode starts.
     */
    override fun initRefreshHandler() {
        this.mRefreshHandler = ThrottledUpdater(this, this.updateThrottle)
    }

    /**
     * List mode gets a linear manager plus a divider decoration; grid mode gets a top margin and
     * half the item spacing as side padding, e.g. if dpToPx(6) returns 18, each side gets 9 px. A
     * grid's padding is replaced later by applyNormalPadding, which sets all sides but the bottom
     * to 0.
     */
    protected open fun setupRecyclerView() {
        this.mRecyclerView = this.requireView().findViewById(R.id.recycler_view)
        if (this.isListLayout) {
            this.mRecyclerView.setLayoutManager(WsLinearLayoutManager(this.context!!))
            val drawableId = this.itemDecorationDrawableId
            this.setItemDecoration(drawableId)
        } else {
            this.mRecyclerView.setLayoutManager(WsGridLayoutManager(this.context!!, this.spanCount))
            this.setRecyclerViewMarginTop(this.gridItemMargin)
            var gridPaddingLR: Int = this.gridItemMargin
            gridPaddingLR = ScreenUtil.dpToPx(gridPaddingLR) / 2
            this.mRecyclerView.setPadding(gridPaddingLR, 0, gridPaddingLR, 0)
        }
        this.disableItemAnimations()
        // Each loading ViewStub is inflated here once; PackageHelper.shouldUseTextLoading decides
        // between a plain text view and the animated LoadingView.
        if (this.isLoadingViewEnabled) {
            if (PackageHelper.shouldUseTextLoading(this.context)) {
                this.loadingText = this.requireView().findViewById<ViewStub>(R.id.viewstub_loading_textview).inflate() as TextView
                this.loadingText!!.setVisibility(View.VISIBLE)
            } else {
                this.loadingView = this.requireView().findViewById<ViewStub>(R.id.viewstub_loadingview).inflate() as LoadingView
                this.loadingView!!.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Zero durations make add, move, remove and change updates appear instantly, and turning off
     * change animations stops the cross-fade when an item is rebound; the cast expects the default
     * animator, which is a SimpleItemAnimator.
     */
    private fun disableItemAnimations() {
        val itemAnimator: RecyclerView.ItemAnimator? = this.mRecyclerView.getItemAnimator()
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0L)
            itemAnimator.setChangeDuration(0L)
            itemAnimator.setMoveDuration(0L)
            itemAnimator.setRemoveDuration(0L)
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        }
    }

    /**
     * Passes the dp height taken by the bars to RecyclerHelper; list mode sizes by row height and
     * margin, grid mode by column width derived from span count and spacing.
     */
    protected open fun updateItemNum() {
        val invalidHeight: Int = this.calcInvalidHeight()
        if (this.isListLayout) {
            this.itemNum = RecyclerHelper.calcItemSize(invalidHeight, this.listItemHeight, this.listItemMargin)
        } else {
            val colWidthDp: Int = RecyclerHelper.calcColumnWidthDp(this.mAdapter.spanCount, this.mAdapter.itemSpace)
            this.itemNum = RecyclerHelper.calcScaledItemSize(invalidHeight, this.mAdapter.spanCount, colWidthDp, this.mAdapter.itemSpace)
        }
    }

    // Height in dp taken by the visible bars above and below the list
    private fun calcInvalidHeight(): Int {
        // The title height is counted on every call, whether or not the title view is enabled.
        var totalHeight: Int = TitleView.getHeightInDp()
        if (this.isTipLayoutVisible()) {
            // Tip and top layouts have no fixed height, so their measured px height is converted
            // to dp; before layout getHeight returns 0 and they add nothing.
            totalHeight += ScreenUtil.pxToDp(if (this.tipLayout == null) 0 else this.tipLayout!!.getHeight())
        }
        if (this.isSearchViewVisible) {
            totalHeight += DmSearchView.getHeightInDp()
        }
        if (this.isTopLayoutVisible) {
            totalHeight += ScreenUtil.pxToDp(if (this.topLayout == null) 0 else this.topLayout!!.getHeight())
        }
        // Only one bottom bar is counted, in the priority bottom layout, bottom view, action view,
        // e.g. with a 48 dp title and a visible 56 dp bottom view the result is 104 even if the
        // action view is also visible.
        var sum = 0
        if (this.isBottomLayoutVisible) {
            if (this.bottomLayout != null) {
                sum = this.bottomLayout!!.getHeight()
            }
            sum = ScreenUtil.pxToDp(sum)
        } else if (this.isBottomViewVisible) {
            sum = BottomView.getHeightInDp()
        } else if (this.isActionViewVisible) {
            sum = ActionView.getHeightInDp()
        }
        return totalHeight + sum
    }

    protected fun findRootLayout() {
        this.mRootLayout = this.requireView().findViewById(R.id.layout_root)
    }

    /**
     * The title view sits in the layout itself rather than in a ViewStub, so it is only wired and
     * made visible here.
     */
    protected open fun findTitleView() {
        if (this.isTitleViewEnabled) {
            this.titleView = this.requireView().findViewById<TitleView>(R.id.titleview)
            this.titleView!!.setOnTitleViewListener(this)
            this.titleView!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * A ViewStub can be inflated only once, so this and the other inflate methods must each run at
     * most once per view.
     */
    protected open fun inflateTitleTabView() {
        if (this.isTitleTabViewEnabled) {
            val view = this.requireView().findViewById<ViewStub>(R.id.viewstub_titletabview).inflate() as TitleTabView
            view.setOnTitleTabViewListener(this)
            this.titleTabView = view
        }
    }

    protected open fun inflateEditView() {
        if (this.isEditViewEnabled) {
            val view = this.requireView().findViewById<ViewStub>(R.id.viewstub_editview).inflate() as EditView
            view.setOnEditViewListener(this)
            this.editView = view
        }
    }

    /**
     * A missing tip layout counts as not visible, as do the other visibility checks below for
     * their views.
     */
    private fun isTipLayoutVisible(): Boolean {
        return this.tipLayout != null && this.tipLayout!!.getVisibility() == View.VISIBLE
    }

    protected open fun inflateTipLayout() {
        if (this.isTipLayoutEnabled) {
            this.tipLayout = this.requireView().findViewById<ViewStub>(R.id.viewstub_tiplayout).inflate() as LinearLayout
        }
    }

    private val isSearchViewVisible: Boolean
        get() {
            return this.searchView != null && this.searchView!!.getVisibility() == View.VISIBLE
        }

    protected open fun inflateSearchView() {
        if (this.isSearchViewEnabled) {
            val view = this.requireView().findViewById<ViewStub>(R.id.viewstub_searchview).inflate() as DmSearchView
            view.setOnSearchViewListener(this)
            this.searchView = view
        }
    }

    protected open fun inflateTopLayout() {
        if (this.isTopLayoutEnabled) {
            this.topLayout = this.requireView().findViewById<ViewStub>(R.id.viewstub_toplayout).inflate() as LinearLayout
        }
    }

    private val isTopLayoutVisible: Boolean
        get() {
            return this.topLayout != null && this.topLayout!!.getVisibility() == View.VISIBLE
        }

    protected open fun inflateBottomView() {
        if (this.isBottomViewEnabled) {
            val view = this.requireView().findViewById<ViewStub>(R.id.viewstub_bottomview).inflate() as BottomView
            view.setOnBottomViewListener(this)
            this.bottomView = view
        }
    }

    protected val isBottomViewVisible: Boolean
        get() {
            return this.bottomView != null && this.bottomView!!.getVisibility() == View.VISIBLE
        }

    protected open fun inflateBottomLayout() {
        if (this.isBottomLayoutEnabled) {
            this.bottomLayout = this.requireView().findViewById<ViewStub>(R.id.viewstub_bottomlayout).inflate() as LinearLayout
        }
    }

    protected val isActionViewVisible: Boolean
        get() {
            return this.mActionView != null && this.mActionView!!.getVisibility() == View.VISIBLE
        }

    private val isBottomLayoutVisible: Boolean
        get() {
            return this.bottomLayout != null && this.bottomLayout!!.getVisibility() == View.VISIBLE
        }

    /**
     * Clicks on the fab go to the onFabClick hook.
     */
    protected open fun inflateFab() {
        if (this.isFabEnabled) {
            val view = this.requireView().findViewById<ViewStub>(R.id.viewstub_fab).inflate() as Fab
            view.setOnClickListener { this.onFabClick() }
            this.fab = view
        }
    }

    /**
     * Clears the base class's mNeedRefresh flag once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.mNeedRefresh = false
    }

    /**
     * Removing all callbacks drops pending padding tasks from applyEditPaddingDelayed so they do
     * not run after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.mAdapter.reset()
        if (this.mRefreshHandler != null) {
            this.mRefreshHandler!!.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Each ActionItemResources id (0..13) maps to its hook; any other id is ignored.
     */
    override fun onActionClick(actionId: Int) {
        when (actionId) {
            ActionItemResources.COMM_SEND -> this.onSendAction()
            ActionItemResources.COMM_QRCODE_SHARE -> this.onQrShareAction()
            ActionItemResources.COMM_SEND_BT -> this.onBluetoothSendAction()
            ActionItemResources.COMM_SHARE -> this.onShareAction()
            ActionItemResources.COMM_GIF -> this.onGifAction()
            ActionItemResources.COMM_ZIP -> this.onZipAction()
            ActionItemResources.COMM_COPY -> this.onCopyAction()
            ActionItemResources.COMM_DELETE -> this.onDeleteAction()
            ActionItemResources.COMM_DELETE_RECORD -> this.onDeleteRecordAction()
            ActionItemResources.COMM_DETAIL -> this.onDetailAction()
            ActionItemResources.COMM_PICTURE -> this.onPictureAction()
            ActionItemResources.COMM_CAPTURE -> this.onCaptureAction()
            ActionItemResources.COMM_CAPTURE_RECORD -> this.onCaptureRecordAction()
            ActionItemResources.COMM_SURE -> this.onSureAction()
        }

    }

    /**
     * These action hooks are empty; a subclass overrides those for the actions its ActionView
     * shows.
     */
    protected open fun onSendAction() {
    }

    protected open fun onQrShareAction() {
    }

    protected open fun onBluetoothSendAction() {
    }

    protected open fun onShareAction() {
    }

    protected open fun onGifAction() {
    }

    protected open fun onZipAction() {
    }

    protected open fun onCopyAction() {
    }

    protected open fun onDeleteAction() {
    }

    protected open fun onDeleteRecordAction() {
    }

    protected open fun onDetailAction() {
    }

    protected open fun onPictureAction() {
    }

    protected open fun onCaptureAction() {
    }

    protected open fun onCaptureRecordAction() {
    }

    protected open fun onSureAction() {
    }

    /**
     * The getter inflates the action view on first use; it is enabled only with at least one
     * selection. Show or hide is decided here only when there is no edit view and select mode is
     * on: e.g. 5 items with 2 selected shows it with edit padding, while 5 items with 0 selected
     * hides it and restores normal padding.
     */
    protected open fun updateActionView() {
        if (this.isActionViewEnabled) {
            val view: ActionView = this.actionView
            view.setEnabled(this.mAdapter.getSelectedCount() > 0)
            if (!this.isEditViewEnabled) {
                if (this.isInSelectMode) {
                    if (!this.mAdapter.isEmpty()) {
                        if (this.mAdapter.getSelectedCount() > 0) {
                            view.show()
                            this.applyEditPaddingDelayed()
                            return
                        }
                    }
                    view.hide()
                    this.applyNormalPadding()
                }
            }
        }
    }

    protected val headerCount: Int
        get() {
            return this.mAdapterWrapper.getHeaderCount()
        }

    /**
     * The wrapper does the removal; passing the item that was added is what lets it find the
     * footer.
     */
    protected fun removeFooter(item: RecyclerAdapterWrapper.FixedItem?) {
        this.mAdapterWrapper.removeFooter(item)
    }

    protected fun addFooter(item: RecyclerAdapterWrapper.FixedItem?) {
        this.mAdapterWrapper.addFooter(item)
    }

    /**
     * The footer is added when isFooterOnlyWhenFull is false, or when the item count fills at
     * least one screen. Every other enabled case takes the removeFooter path.
     */
    open fun updateFooter() {
        if (this.isFooterEnabled) {
            // itemNumInScreen is recomputed here, e.g. with 9 items fitting on screen, 12 items
            // add the footer and 5 items remove it.
            if (!this.isFooterOnlyWhenFull || this.mAdapter.getItemCount() >= this.itemNumInScreen) {
                this.ensureFooterItem()
                this.addFooter(this.footerItem)
                return
            }

            this.removeFooter(this.footerItem)
        }

    }

    /**
     * getView builds a new ListViewTextFooter; bindView sets its text, so the text follows
     * footerText at each bind.
     */
    private fun ensureFooterItem() {
        if (this.footerItem == null) {
            this.footerItem = object : RecyclerAdapterWrapper.FixedItem {
                override fun getView(): View {
                    return ListViewTextFooter(this@BaseRecyclerFragment2.context)
                }

                override fun bindView(position: Int, view: View) {
                    val footerView = view as ListViewTextFooter
                    footerView.setText(this@BaseRecyclerFragment2.footerText)
                }
            }
        }

    }

    /**
     * Inflates the action view on first access and fires onActionViewInflated once; with
     * isActionViewEnabled false and no view inflated, the !! throws, so callers check the flag
     * first.
     */
    protected val actionView: ActionView
        get() {
            if (this.isActionViewEnabled && this.mActionView == null) {
                val view = this.requireView().findViewById<ViewStub>(R.id.viewstub_actionview).inflate() as ActionView
                view.setOnActionClickListener(this)
                this.mActionView = view
                this.onActionViewInflated()
            }

            return this.mActionView!!
        }

    protected open fun onActionViewInflated() {
    }

    /**
     * Passes the total item count and the selected count to the edit view.
     */
    protected fun updateEditViewCount() {
        if (this.editView != null) {
            val count = this.mAdapter.getItemCount()
            this.editView!!.refreshNum(count, this.mAdapter.getSelectedCount())
        }

    }

    /**
     * Inflated on first access, with onEmptyViewInflated called once right after.
     */
    private val emptyView: EmptyView
        get() {
            if (this.mEmptyView == null) {
                val view = this.requireView().findViewById<ViewStub>(R.id.viewstub_emptyview).inflate() as EmptyView
                this.mEmptyView = view
                this.onEmptyViewInflated()
            }

            return this.mEmptyView!!
        }

    protected open fun onEmptyViewInflated() {
    }

    /**
     * Requires RelativeLayout params on the list; the margin is given in dp and stored in px.
     */
    protected fun setRecyclerViewMarginTop(marginTopInDp: Int) {
        val layoutParams = this.mRecyclerView.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams.topMargin = ScreenUtil.dpToPx(marginTopInDp)
        this.mRecyclerView.setLayoutParams(layoutParams)
    }

    protected fun setItemDecoration(drawableId: Int) {
        RecyclerHelper.addSpacingDecoration(this.mRecyclerView, drawableId)
    }

    /**
     * Centres the fab horizontally and pins it to the bottom with a dp margin; does nothing when
     * no fab was inflated.
     */
    protected fun setFabHorizontalBottom(marginBottomInDp: Int) {
        if (this.fab != null) {
            val layoutParams = this.fab!!.getLayoutParams() as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.bottomMargin = ScreenUtil.dpToPx(marginBottomInDp)
            this.fab!!.setLayoutParams(layoutParams)
        }

    }

    fun setCurrentPosition(position: Int) {
    }

    fun cancelSearch() {
        if (this.searchView != null) {
            this.searchView!!.cancelSearch()
        }
    }

    /**
     * Only hides the keyboard when search is enabled and active.
     */
    protected fun hideKeyboardIfSearching() {
        if (this.isSearchViewEnabled && this.isSearchMode) {
            if (this.searchView != null) {
                this.searchView!!.hideSoftKeyboard()
            }
        }
    }

    /**
     * The bottom view is enabled only while at least one item is selected.
     */
    protected open fun updateBottomView() {
        if (this.bottomView != null) {
            this.bottomView!!.setEnabled(this.mAdapter.getSelectedCount() > 0)
        }

    }

    protected open fun onFabClick() {
    }

    override fun onRightInnerClick() {
    }

    /**
     * The edit button animates back in when a search is cancelled and out when typing starts.
     */
    override fun onCancelSearch() {
        if (this.editView != null) {
            this.editView!!.animInEditButton()
        }
    }

    override fun onStartInput() {
        if (this.editView != null) {
            this.editView!!.animOutEditButton()
        }
    }

    /**
     * Hides any search keyboard before the activity finishes.
     */
    override fun onLeftClick() {
        this.hideKeyboardIfSearching()
        this.finishActivity()
    }

    override fun onSearch(text: String?) {
    }

    override fun onRightClick() {
    }

    override fun onRightTab() {
    }

    override fun onLeftTab() {
    }

    override fun onMiddleTab() {
    }

    open fun onBottomClick() {
    }

    open fun onTitleDoubleClick() {
    }

    override fun onClearKey() {
    }

    open fun onEditCancel() {
    }

    /**
     * Hides the title's left control and text and makes the tab view INVISIBLE (4), keeping its
     * space; disables search while selecting. updateActionView inflates the action view through
     * its getter, so mActionView is non-null for the show call that follows; the footer is
     * rechecked because a bottom bar changes how many items fit on screen.
     */
    override fun onStartEdit() {
        if (this.titleView != null) {
            this.titleView!!.setLeftVisible(false)
            this.titleView!!.setTitleVisible(false)
        }

        if (this.titleTabView != null) {
            this.titleTabView!!.setVisibility(4)
        }

        this.mAdapter.setSelectMode(true)
        this.updateEditViewCount()
        if (this.searchView != null) {
            this.searchView!!.setEnabled(false)
        }

        if (this.isBottomViewEnabled || this.isActionViewEnabled) {
            this.updateBottomView()
            if (this.bottomView != null) {
                this.bottomView!!.show()
            }

            this.updateActionView()
            if (this.mActionView != null) {
                this.mActionView!!.show()
            }

            this.updateFooter()
            if (this.usesBottomPadding) {
                // The edit padding lands 300 ms later and only if a bottom or action bar is then
                // visible.
                this.applyEditPaddingDelayed()
            }
        }
    }

    open fun onLeftSelectAll() {
    }

    /**
     * Reverses onStartEdit: tab view back to VISIBLE (0), selection mode off, search re-enabled,
     * both bars hidden; the inflated action view is kept for the next edit session.
     */
    override fun onCancelEdit() {
        if (this.titleView != null) {
            this.titleView!!.setLeftVisible(true)
            this.titleView!!.setTitleVisible(true)
        }

        if (this.titleTabView != null) {
            this.titleTabView!!.setVisibility(0)
        }

        this.mAdapter.setSelectMode(false)
        if (this.searchView != null) {
            this.searchView!!.setEnabled(true)
        }

        if (this.bottomView != null) {
            this.bottomView!!.hide()
        }

        if (this.mActionView != null) {
            this.mActionView!!.hide()
        }

        if (this.isBottomViewEnabled || this.isActionViewEnabled) {
            this.updateFooter()
            if (this.usesBottomPadding) {
                this.applyNormalPadding()
            }
        }

    }

    /**
     * Sets left, top and right padding to 0 as well as the bottom.
     */
    protected fun applyNormalPadding() {
        this.mRecyclerView.setPadding(0, 0, 0, this.recyclerViewPaddingBottomInNormal)
    }

    /**
     * Visibility is checked when the task runs, not when it is posted, so a bar hidden within the
     * 300 ms leaves the padding unchanged; mRefreshHandler must be set by initRefreshHandler
     * first.
     */
    protected fun applyEditPaddingDelayed() {
        val task = Runnable {
            if (this.isBottomViewVisible || this.isActionViewVisible) {
                this.mRecyclerView.setPadding(0, 0, 0, this.recyclerViewPaddingBottomInEdit)
            }

        }
        this.mRefreshHandler!!.postDelayed(task, 300L)
    }

    /**
     * After changing the selection, the edit count and whichever bars are enabled are refreshed to
     * match.
     */
    override fun onDisSelectAll() {
        this.mAdapter.clearSelection()
        this.updateEditViewCount()
        if (this.isBottomViewEnabled) {
            this.updateBottomView()
        }

        if (this.isActionViewEnabled) {
            this.updateActionView()
        }

    }

    /**
     * Same refresh sequence as onDisSelectAll, after selecting every item.
     */
    override fun onSelectAll() {
        this.mAdapter.selectAll()
        this.updateEditViewCount()
        if (this.isBottomViewEnabled) {
            this.updateBottomView()
        }

        if (this.isActionViewEnabled) {
            this.updateActionView()
        }

    }

    /**
     * Checks run in order: subclass consumption, leaving select mode via the edit view, cancelling
     * search, subclass override, then finishing the activity if shouldPopOnBack allows. E.g. in
     * select mode with an edit view, back cancels editing, returns true and the activity stays
     * open.
     */
    override fun onBackPressed(): Boolean {
        var handled = this.isBackConsumed()
        if (handled) {
            return handled
        } else {
            if (this.isEditViewEnabled && this.isInSelectMode) {
                if (this.editView != null) {
                    this.editView!!.doCancelEdit()
                }

                return true
            } else if (this.isSearchViewEnabled && this.isSearchMode) {
                this.cancelSearch()
                return true
            } else if (this.isBackOverridden()) {
                return true
            } else {
                if (this.shouldPopOnBack()) {
                    this.finishActivity()
                    handled = true
                } else {
                    handled = false
                }

                return handled
            }
        }
    }

    protected open fun isBackOverridden(): Boolean {
        return false
    }

    protected open fun isBackConsumed(): Boolean {
        return false
    }

    protected open fun shouldPopOnBack(): Boolean {
        return true
    }

    // This base fragment has nothing to refresh on a throttled update
    private class ThrottledUpdater<T>(owner: BaseRecyclerFragment2<T>, updateThrottle: Int) : WeakFragmentHandler<BaseRecyclerFragment2<T>>(owner, updateThrottle) {
        override fun onRefresh() {
        }
    }
}
