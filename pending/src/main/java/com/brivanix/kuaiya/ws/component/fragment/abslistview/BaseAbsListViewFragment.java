/*
 * Builds a list or grid screen on one shared layout: overridable use* switches decide which
 * optional parts are inflated from view stubs, and a loader fills a multi-select adapter with
 * items from getDataList. initView must run before initData, because the adapter is attached to
 * the list or grid that initView inflates. refresh, search, content observers and folder observers
 * reload data through the loader's onContentChanged, and the loader calls back into the fragment
 * on a background thread. Each finished load hands the list to the adapter, and refreshUI then
 * shows or hides the optional parts by emptiness, edit mode and search state. Edit mode and the
 * current selection live in the adapter, and the edit bar, bottom bar and action bar read their
 * counts and enabled state from it.
 */
package com.brivanix.kuaiya.ws.component.fragment.abslistview;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivanix.kuaiya.ws.base.density.DensityUtil;
import com.brivanix.kuaiya.ws.base.file.observer.FileObserverListener;
import com.brivanix.kuaiya.ws.base.file.observer.FileObserverManager;
import com.brivanix.kuaiya.ws.base.fragment.FragmentStateUtil;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.ws.base.loader.AsyncLoader;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.base.measure.DimensionUtils;
import com.brivanix.kuaiya.ws.base.measure.ItemCountCalculator;
import com.brivanix.kuaiya.ws.component.R;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.FragmentListener;
import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;
import com.brivanix.kuaiya.ws.component.view.actionView.OnActionClickListener;
import com.brivanix.kuaiya.ws.component.view.bottomview.BottomView;
import com.brivanix.kuaiya.ws.component.view.bottomview.OnBottomViewListener;
import com.brivanix.kuaiya.ws.component.view.editview.EditView;
import com.brivanix.kuaiya.ws.component.view.editview.OnEditViewListener;
import com.brivanix.kuaiya.ws.component.view.emptyview.EmptyView;
import com.brivanix.kuaiya.ws.component.view.searchview.DmSearchView;
import com.brivanix.kuaiya.ws.component.view.searchview.OnSearchViewListener;
import com.brivanix.kuaiya.ws.component.view.textfooterview.TextFooterView;
import com.brivanix.kuaiya.ws.component.view.titletabview.OnTitleTabViewListener;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabView;
import com.brivanix.kuaiya.ws.component.view.titleview.OnTitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.zip.ZipFileManager;
import com.mingle.widget.LoadingView;

import java.util.ArrayList;

/**
 * Subclasses supply the adapter through createAdapter and the items through getDataList. Because
 * the class implements every listener it needs, it registers itself on each view it inflates.
 */
public abstract class BaseAbsListViewFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, FragmentListener,
        OnActionClickListener, OnBottomViewListener, OnEditViewListener,
        OnSearchViewListener, OnTitleTabViewListener, OnTitleViewListener {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_abslistview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refresh sets this flag while the fragment is not resumed. Clearing it here means a new
        // view starts with no pending reload, and its first data comes from the loader set up in
        // initData.
        mNeedRefresh = false;
    }

    @Override
    public void initView() {
        // The order matters. initAbsListView must come before initData, because initAdapter sets
        // the adapter on the list or grid view inflated here.
        initRootLayout();
        initTitleView();
        initTitleTabView();
        initEditView();
        initFab();
        initTipLayout();
        initSearchView();
        initTopLayout();
        initAbsListView();
        initBottomView();
        initBottomLayout();
    }

    @Override
    public void initData() {
        // The adapter is created first, because initItemNumInScreen reads item sizes from it and
        // the loader's results are passed to it.
        initAdapter();
        initItemNumInScreen();
        initAsyncDataLoader();
    }

    protected RelativeLayout mRootLayout;

    protected void initRootLayout() {
        mRootLayout = (RelativeLayout) getView().findViewById(R.id.layout_root);
    }

    protected TitleView mTitleView;

    /**
     * When a subclass returns false, mTitleView is never looked up and stays null.
     */
    protected boolean useTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        if (useTitleView()) {
            mTitleView = (TitleView) getView().findViewById(R.id.titleview);
            mTitleView.setOnTitleViewListener(this);
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void refreshTitleView() {
    }

    @Override
    public void onLeft() {
        hideSoftKeyboard();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    protected void hideSoftKeyboard() {
        // The keyboard is only hidden while the search view is in search mode; otherwise nothing
        // is done.
        if (useSearchView() && isOnSearchMode()) {
            mSearchView.hideSoftKeyboard();
        }
    }

    @Override
    public void onRight() {// TitleView的右侧事件
    }

    @Override
    public void onRightInner() {// TitleView内部的右侧事件
    }

    protected TitleTabView mTitleTabView;

    @Override
    protected void initTitleTabView() {
        if (useTitleTabView()) {
            // ViewStub.inflate replaces the stub in the layout and returns the new view, so a stub
            // can be inflated only once. Each init method therefore runs once per created view.
            mTitleTabView = (TitleTabView) ((ViewStub) getView().findViewById(R.id.viewstub_titletabview)).inflate();
            mTitleTabView.setOnTitleTabViewListener(this);
        }
    }

    protected boolean useTitleTabView() {
        return false;
    }

    @Override
    public void onLeftTab() {
    }

    @Override
    public void onMiddleTab() {
    }

    @Override
    public void onRightTab() {
    }

    protected EditView mEditView;

    protected boolean useEditView() {// 使用管理功能
        return false;
    }

    @Override
    protected void initEditView() {
        if (useEditView()) {
            mEditView = (EditView) ((ViewStub) getView().findViewById(R.id.viewstub_editview)).inflate();
            mEditView.setOnEditViewListener(this);
        }
    }

    protected boolean isOnEditMode() {
        // Edit mode is stored in the adapter, so this reports false until initAdapter has run.
        return mAdapter != null && mAdapter.isEditMode();
    }

    protected void refreshEditViewNum() {
        if (useEditView()) {
            // The edit view shows the total item count next to the number of selected items.
            mEditView.refreshNum(mAdapter.getCount(), mAdapter.getSelectNum());
        }
    }

    protected boolean needSetAbsListViewPaddingWhenEdit() {
        return true;
    }

    protected int getAbsListViewPaddingBottomInEdit() {
        // The bottom padding equals the bottom bar's height, so the last items can still be
        // scrolled above the bar while editing.
        return DensityUtil.dpToPx(BottomView.getHeightInDp());
    }

    protected int getAbsListViewPaddingBottomInNormal() {
        return 0;
    }

    @Override
    public void onStartEdit() {
        mTitleView.showLeft(false);
        mTitleView.showTitle(false);
        if (useTitleTabView()) {
            // INVISIBLE rather than GONE keeps the tab row's space, so the layout below it does
            // not jump while editing.
            mTitleTabView.setVisibility(View.INVISIBLE);
        }
        mAdapter.setIsEditMode(true);
        refreshEditViewNum();
        if (useSearchView()) {
            mSearchView.setEnabled(false);
        }

        // The bars are shown and the padding is changed only when at least one bar is in use. A
        // text footer alone is refreshed only inside this block.
        if (useBottomView() || useActionView()) {
            if (useBottomView()) {
                refreshBottomView();
                mBottomView.show();
            }
            if (useActionView()) {
                refreshActionView();
                mActionView.show();
            }
            if (useTextFooter()) {
                refreshTextFooter();
            }
            if (needSetAbsListViewPaddingWhenEdit()) {
                setAbsListViewPaddingInEdit();
            }
        }
    }

    protected void setAbsListViewPaddingInEdit() {
        // Visibility is checked when the runnable runs, 300 ms later, not when it is posted. The
        // padding is added only if a bottom or action bar is visible at that moment.
        mRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isBottomViewShow() || isActionViewShow()) {
                    getAbsListView().setPadding(0, 0, 0, getAbsListViewPaddingBottomInEdit());
                }
            }
        }, 300);
    }

    @Override
    public void onCancelEdit() {
        mTitleView.showLeft(true);
        mTitleView.showTitle(true);
        if (useTitleTabView()) {
            // This restores the tab row that onStartEdit set INVISIBLE.
            mTitleTabView.setVisibility(View.VISIBLE);
        }
        mAdapter.setIsEditMode(false);
        if (useSearchView()) {
            mSearchView.setEnabled(true);
        }

        if (useBottomView() || useActionView()) {
            if (useBottomView()) {
                mBottomView.hide();
            }
            // This call does not depend on useActionView, because hideActionView does nothing
            // while the lazily created action view is still null.
            hideActionView();
            if (useTextFooter()) {
                refreshTextFooter();
            }
            if (needSetAbsListViewPaddingWhenEdit()) {
                setAbsListViewPaddingInNormal();
            }
        }
    }

    protected void setAbsListViewPaddingInNormal() {
        getAbsListView().setPadding(0, 0, 0, getAbsListViewPaddingBottomInNormal());
    }

    @Override
    public void onSelectAll() {
        // After the adapter changes its selection, the counts and the enabled state of the bars
        // are refreshed to match.
        mAdapter.selectAll();
        refreshEditViewNum();
        if (useBottomView()) {
            refreshBottomView();
        }
        if (useActionView()) {
            refreshActionView();
        }
    }

    @Override
    public void onDisSelectAll() {
        mAdapter.disSelectAll();
        refreshEditViewNum();
        if (useBottomView()) {
            refreshBottomView();
        }
        if (useActionView()) {
            refreshActionView();
        }
    }

    protected boolean useTipLayout() {
        return false;
    }

    protected LinearLayout mTipLayout;

    protected void initTipLayout() {
        if (useTipLayout()) {
            mTipLayout = (LinearLayout) ((ViewStub) getView().findViewById(R.id.viewstub_tiplayout)).inflate();
        }
    }

    protected void refreshTipLayout() {
    }

    /**
     * refreshUI reads this only on an empty result and only when not in search mode; a non-empty
     * result always shows the tip layout.
     */
    protected boolean showTipLayoutWhenEmpty() {
        return false;
    }

    private boolean isTipLayoutShow() {
        // getInvalidHeight reads this to decide whether the tip layout's measured height counts
        // against the list area.
        return mTipLayout != null && mTipLayout.getVisibility() == View.VISIBLE;
    }

    protected DmSearchView mSearchView;

    protected boolean useSearchView() {
        return false;
    }

    @Override
    protected void initSearchView() {
        if (useSearchView()) {
            mSearchView = (DmSearchView) ((ViewStub) getView().findViewById(R.id.viewstub_searchview)).inflate();
            mSearchView.setOnSearchViewListener(this);
        }
    }

    protected void showSearchView(boolean show) {
        // Requires useSearchView to return true, since mSearchView is only inflated in that case.
        mSearchView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private boolean isSearchViewShow() {
        return mSearchView != null && mSearchView.getVisibility() == View.VISIBLE;
    }

    protected boolean isOnSearchMode() {
        return mSearchView != null && mSearchView.isOnSearchMode();
    }

    public void cancelSearch() {
        // Has the same precondition as showSearchView: mSearchView must have been inflated.
        mSearchView.cancelSearch();
    }

    @Override
    public void onStartInput() {// 开始输入
        if (useEditView()) {
            // The edit button slides out while the user types a search and comes back in
            // onCancelSearch.
            mEditView.animOutEditButton();
        }
    }

    @Override
    public void onSearch(String key) {
        // Each search reloads through refresh, so a search made while the fragment is not resumed
        // is deferred until refreshIfNeeded.
        refresh();
    }

    @Override
    public void onClearKey() {
    }

    @Override
    public void onCancelSearch() {// 取消搜索
        if (useEditView()) {
            mEditView.animInEditButton();
        }
    }

    protected LinearLayout mTopLayout;

    protected boolean useTopLayout() {
        return false;
    }

    protected void initTopLayout() {
        if (useTopLayout()) {
            mTopLayout = (LinearLayout) ((ViewStub) getView().findViewById(R.id.viewstub_toplayout)).inflate();
        }
    }

    protected boolean hideTopLayoutWhenEmpty() {
        // refreshUI uses this on an empty result: true hides the top layout, false keeps it
        // visible.
        return true;
    }

    private boolean isTopLayoutShow() {
        return mTopLayout != null && mTopLayout.getVisibility() == View.VISIBLE;
    }

    protected ListView mListView;
    protected GridView mGridView;

    @Override
    protected void initAbsListView() {
        View v = getView();
        if (useListView()) {
            mListView = (ListView) ((ViewStub) v.findViewById(R.id.viewstub_listview)).inflate();
            mListView.setOnItemClickListener(this);
            mListView.setOnItemLongClickListener(this);
            // Style 1 removes the dividers and uses a transparent selector. It sets margins of 6
            // dp on the left and 3 dp on the right, padding of 6 dp and 5 dp, and puts the
            // scrollbar over the padding.
            if (getListViewStyle() == 1) {
                mListView.setDivider(null);
                mListView.setSelector(R.color.translucent);
                ((RelativeLayout.LayoutParams) mListView.getLayoutParams()).setMargins(DensityUtil.dpToPx(6), 0, DensityUtil.dpToPx(3), 0);
                mListView.setPadding(DensityUtil.dpToPx(6), 0, DensityUtil.dpToPx(5), 0);
                mListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
            }
            if (useTextFooter()) {
                initTextFooter();
                // The footer is added as not selectable before initAdapter sets the adapter. Older
                // platforms require headers and footers to be added before setAdapter.
                mListView.addFooterView(mTextFooter, null, false);
                mListView.setFooterDividersEnabled(false);
            }
            if (addEmptyListViewHeader() || addEmptyListViewFooter()) {
                // One blank view is inflated first. When both a header and a footer are wanted, a
                // second one is inflated, because a view can have only one parent.
                View blankView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_blank_header_footer, null,
                        false);
                if (addEmptyListViewHeader()) {
                    mListView.addHeaderView(blankView, null, false);
                }
                if (addEmptyListViewFooter()) {
                    if (addEmptyListViewHeader()) {
                        blankView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_blank_header_footer,
                                null, false);
                    }
                    mListView.addFooterView(blankView, null, false);
                }
            }
        } else {
            // The grid branch adds no text footer and no blank header or footer.
            mGridView = (GridView) ((ViewStub) v.findViewById(R.id.viewstub_gridview)).inflate();
            mGridView.setOnItemClickListener(this);
            mGridView.setOnItemLongClickListener(this);
        }
        // The loading view is a plain child of the layout, not a stub, so it is always found. It
        // is shown here so a spinner is visible before the first load.
        mLoadingView = (LoadingView) v.findViewById(R.id.loadingview);
        if (showLoadingViewWhenLoadingData()) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    protected boolean useListView() {
        return true;
    }

    /**
     * 获取listview的样式。0表示默认，1表示带间距的样式
     */
    protected int getListViewStyle() {
        return 0;
    }

    protected boolean addEmptyListViewHeader() {
        return false;
    }

    protected boolean addEmptyListViewFooter() {
        return false;
    }

    protected AbsListView getAbsListView() {
        // Returns whichever view was inflated; the other field stays null.
        return useListView() ? mListView : mGridView;
    }

    protected boolean showLoadingViewWhenLoadingData() {
        return true;
    }

    protected LoadingView mLoadingView;

    protected TextFooterView mTextFooter;

    protected void initTextFooter() {
        mTextFooter = new TextFooterView(getActivity());
    }

    public boolean useTextFooter() {
        return false;
    }

    public String getFooterText() {
        // can be override
        return "";
    }

    public void refreshTextFooter() {
        if (useTextFooter()) {
            // The footer text appears only when there are more items than fit on screen. For
            // example, with 8 items fitting, 12 items show the text and 5 items hide it. The
            // divider line shows whenever the adapter has any item.
            if (mAdapter.getCount() > getItemNumInScreen()) {
                mTextFooter.setText(getFooterText());
                mTextFooter.showTextView(true);
            } else {
                mTextFooter.showTextView(false);
            }
            mTextFooter.showLine(!mAdapter.isEmpty());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isOnEditMode()) {
            // In edit mode a tap toggles the item's selection. The title, the counts and the
            // enabled state of the bars are then refreshed before the subclass hook runs.
            mAdapter.switchItem(position);
            refreshTitleView();
            if (useEditView()) {
                refreshEditViewNum();
            }
            if (useBottomView()) {
                refreshBottomView();
            }
            if (useActionView()) {
                refreshActionView();
            }
            clickItemInEditMode(parent, view, position, id);
        } else {
            clickItemInNormalMode(position);
        }
    }

    protected void clickItemInEditMode(AdapterView<?> parent, View view, int position, long id) {
    }

    protected void clickItemInNormalMode(int position) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {// 如果返回true，onItemClick则不会调用
        if (useListView()) {
            // Header views are counted in the list's positions, so the header count is subtracted
            // to get an adapter index. With one blank header, a long press on the first item gives
            // 1 - 1 = 0.
            position -= mListView.getHeaderViewsCount();
        }
        if (isOnEditMode()) {
            longClickItemInEditMode(position);
        } else {
            longClickItemInNormalMode(position);
        }
        return true;
    }

    protected void longClickItemInNormalMode(int position) {
    }

    protected void longClickItemInEditMode(int position) {
    }

    protected BottomView mBottomView;

    protected boolean useBottomView() {
        return false;
    }

    @Override
    protected void initBottomView() {
        if (useBottomView()) {
            mBottomView = (BottomView) ((ViewStub) getView().findViewById(R.id.viewstub_bottomview)).inflate();
            mBottomView.setOnBottomViewListener(this);
        }
    }

    protected void refreshBottomView() {
        if (useBottomView()) {
            // The bottom bar is enabled only while at least one item is selected.
            mBottomView.setEnabled(mAdapter.getSelectNum() > 0);
        }
    }

    protected boolean isBottomViewShow() {
        return mBottomView != null && mBottomView.getVisibility() == View.VISIBLE;
    }

    protected ActionView mActionView;

    protected boolean useActionView() {
        return false;
    }

    @Override
    protected void initActionView() {

    }

    protected ActionView getActionView() {
        // The action view is inflated the first time it is requested, and the initActionView hook
        // runs once right after. The method returns null while useActionView is false.
        if (useActionView() && mActionView == null) {
            mActionView = (ActionView) ((ViewStub) getView().findViewById(R.id.viewstub_actionview)).inflate();
            mActionView.setOnActionClickListener(this);
            initActionView();
        }
        return mActionView;
    }

    protected boolean isActionViewShow() {
        return mActionView != null && mActionView.getVisibility() == View.VISIBLE;
    }

    protected void showActionView() {
        // getActionView inflates the view if needed, so showing it works before any other access.
        if (getActionView() != null) {
            mActionView.show();
        }
    }

    private void hideActionView() {
        if (mActionView != null) {
            mActionView.hide();
        }
    }

    protected void refreshActionView() {
        if (getActionView() != null) {
            mActionView.setEnabled(mAdapter.getSelectNum() > 0);
        }
    }

    @Override
    public void onActionClick(int type) {
        // Each code from 0 to 11 calls one action hook; any other value is ignored.
        if (type == 0) {
            actionSend();
        } else if (type == 1) {
            actionBluetoothSend();
        } else if (type == 2) {
            actionShare();
        } else if (type == 3) {
            actionGif();
        } else if (type == 4) {
            actionZip();
        } else if (type == 5) {
            actionCopy();
        } else if (type == 6) {
            actionDelete();
        } else if (type == 7) {
            actionDeleteRecord();
        } else if (type == 8) {
            actionDetail();
        } else if (type == 9) {
            actionImage();
        } else if (type == 10) {
            actionCamera();
        } else if (type == 11) {
            actionGallery();
        }
    }

    protected void actionSend() {

    }

    protected void actionBluetoothSend() {

    }

    protected void actionShare() {
    }

    protected void actionGif() {
    }

    protected void actionZip() {

    }

    protected void actionCopy() {
    }

    protected void actionDelete() {
    }

    protected void actionDeleteRecord() {
    }

    protected void actionDetail() {
    }

    protected void actionImage() {
    }

    protected void actionCamera() {
    }

    protected void actionGallery() {
    }

    @Override
    public void onBottomOneClick() {
    }

    @Override
    public void onBottomTwoClick() {
    }

    @Override
    public void onBottomThreeClick() {
    }

    @Override
    public void onBottomFourClick() {
    }

    public void onBottomFiveClick() {
    }

    protected boolean useEmptyView() {
        return false;
    }

    protected EmptyView mEmptyView;

    @Override
    protected void initEmptyView() {
    }

    private EmptyView getEmptyView() {
        // Inflated on first use, and initEmptyView runs once right after. Both onShowEmptyView and
        // onHideEmptyView go through here, so even hiding inflates the view.
        if (mEmptyView == null) {
            mEmptyView = (EmptyView) ((ViewStub) getView().findViewById(R.id.viewstub_emptyview)).inflate();
            initEmptyView();
        }
        return mEmptyView;
    }

    private boolean isEmptyViewShow() {
        return mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE;
    }

    public void onShowEmptyView() {
        getEmptyView().setVisibility(View.VISIBLE);
    }

    public void onHideEmptyView() {
        getEmptyView().setVisibility(View.GONE);
    }

    protected LinearLayout mBottomLayout;

    protected boolean useBottomLayout() {
        return false;
    }

    protected void initBottomLayout() {
        if (useBottomLayout()) {
            mBottomLayout = (LinearLayout) ((ViewStub) getView().findViewById(R.id.viewstub_bottomlayout)).inflate();
        }
    }

    protected void showBottomLayout(boolean show) {
        if (mBottomLayout != null) {
            mBottomLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isBottomLayoutShow() {
        return mBottomLayout != null && mBottomLayout.getVisibility() == View.VISIBLE;
    }

    protected BaseMultiSelectAdapter<T> mAdapter;

    @Override
    protected void initAdapter() {
        // The adapter goes to whichever of the list or grid view initAbsListView inflated.
        mAdapter = createAdapter();
        if (useListView()) {
            mListView.setAdapter(mAdapter);
        } else {
            mGridView.setAdapter(mAdapter);
        }
    }

    protected BaseMultiSelectAdapter<T> getAdapter() {
        return mAdapter;
    }

    @Override
    protected void initItemNumInScreen() {
        // The calculators are given the height in dp that the parts around the list take up. The
        // list branch uses item height and margin; the grid branch first derives an item size from
        // the column count and margin.
        int invalidHeight = getInvalidHeight();
        if (useListView()) {
            mItemNumInScreen = ItemCountCalculator.getListItemNum(invalidHeight, mAdapter.getListItemHeight(),
                    mAdapter.getListItemMargin());
        } else {
            int oriSpace = DimensionUtils.getGridItemSize(mAdapter.getGridColumnNum(), mAdapter.getGridItemMargin());
            mItemNumInScreen = DimensionUtils.getGridItemNum(invalidHeight, mAdapter.getGridColumnNum(), oriSpace,
                    mAdapter.getGridItemMargin());
        }
    }

    // 列表以外各部分占用的高度（dp）
    protected int getInvalidHeight() {
        // The title view's height is always counted, even when useTitleView is false. The tip,
        // search and top parts add their heights only while visible. Measured heights are
        // converted from px and are 0 before layout. For example, a 48 dp title plus a visible 40
        // dp top layout gives 88 dp.
        int oriHeight = TitleView.getHeightInDp();
        if (isTipLayoutShow()) {
            oriHeight += DensityUtil.pxToDp(mTipLayout.getHeight());
        }
        if (isSearchViewShow()) {
            oriHeight += DmSearchView.getHeightInDp();
        }
        if (isTopLayoutShow()) {
            oriHeight += DensityUtil.pxToDp(mTopLayout.getHeight());
        }
        // Only one bottom part is counted: the bottom layout wins over the bottom bar, which wins
        // over the action bar.
        if (isBottomLayoutShow()) {
            oriHeight += DensityUtil.pxToDp(mBottomLayout.getHeight());
        } else if (isBottomViewShow()) {
            oriHeight += BottomView.getHeightInDp();
        } else if (isActionViewShow()) {
            oriHeight += ActionView.getHeightInDp();
        }
        return oriHeight;
    }

    private int getItemNumInScreen() {
        // Recomputed on each call, because which optional parts are visible, and so the free
        // height, changes as data and modes change.
        initItemNumInScreen();
        return mItemNumInScreen;
    }

    protected FragmentDataLoader mAsyncDataLoader;
    protected int mItemNumInScreen;
    /**
     * startLoading sets this to true, and it is cleared at the end of each finished load.
     */
    protected boolean mIsLoading;

    protected void initAsyncDataLoader() {
        mAsyncDataLoader = new FragmentDataLoader(getActivity(), this);
        // The same throttle value is given to RefreshHandler in initRefreshHandler.
        mAsyncDataLoader.setUpdateThrottle(getUpdateThrottle());
        // Loader id 0 is used. onCreateLoader returns the loader built just above instead of
        // creating a new one, cast through the raw Loader type.
        getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks() {
            @Override
            public void onLoadFinished(Loader loader, Object o) {
                loadFinished(loader, (ArrayList<T>) o);
            }

            @Override
            public Loader<ArrayList<T>> onCreateLoader(int id, Bundle args) {
                Logger.log(TAG, "onCreateLoader");
                return (Loader<ArrayList<T>>) (Loader) mAsyncDataLoader;
            }

            public void loadFinished(Loader<ArrayList<T>> loader, ArrayList<T> data) {
                Logger.log(TAG, "onLoadFinished");
                // The spinner is stopped on every finished load, whether or not startLoading
                // showed it.
                mLoadingView.setVisibility(View.GONE);
                mLoadingView.stopLoading();
                loadEnd();
                // With no adapter yet, the old state counts as empty. refreshUI uses it to show
                // the edit button only when the list goes from empty to non-empty.
                boolean oldEmpty = true;
                boolean currentEmpty = data.isEmpty();
                if (mAdapter != null) {
                    oldEmpty = mAdapter.isEmpty();
                    mAdapter.setData(data);
                }
                // refreshUI runs before the refreshEnd hook, and mIsLoading is cleared last, after
                // both.
                refreshUI(oldEmpty, currentEmpty);
                refreshEnd(currentEmpty);
                mIsLoading = false;
            }

            @Override
            public void onLoaderReset(Loader loader) {
                Logger.log(TAG, "onLoaderReset");
            }
        });
    }

    private void startLoading() {
        // Nothing is done when FragmentStateUtil reports the fragment invalid.
        if (!FragmentStateUtil.isInvalid(this)) {
            mIsLoading = true;
            try {
                // The spinner shows only over an empty list with no empty view, so reloading a
                // filled list keeps its content on screen. Any Exception or Error is printed and
                // swallowed.
                if (mAdapter.isEmpty() && !isEmptyViewShow() && showLoadingViewWhenLoadingData()) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.startLoading();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initRefreshHandler() {
        // The handler is given this fragment and the same throttle the loader uses.
        mRefreshHandler = new BaseAbsListViewFragment.RefreshHandler<>(this, getUpdateThrottle());
    }

    protected int getUpdateThrottle() {
        return 200;
    }

    @Override
    public void refresh() {
        // mIsResume comes from the base fragment. While resumed, onContentChanged forces a load if
        // the loader is started, or marks the content as changed for its next start. Otherwise the
        // reload waits for refreshIfNeeded.
        if (mIsResume) {
            if (mAsyncDataLoader != null) {
                mAsyncDataLoader.onContentChanged();
            }
        } else {
            mNeedRefresh = true;
        }
    }

    @Override
    public void refreshIfNeeded() {
        // Requires initData to have created the loader. Unlike refreshDirectly, this leaves
        // mNeedRefresh unchanged.
        if (mNeedRefresh) {
            mAsyncDataLoader.onContentChanged();
        }
    }

    @Override
    protected void refreshDirectly() {
        mNeedRefresh = false;
        mAsyncDataLoader.onContentChanged();
    }

    /**
     * When set, the next refreshUI scrolls once to mCurrentPosition and then clears the flag.
     */
    protected boolean mNeedReselection;

    protected int mCurrentPosition;

    /**
     * Called from the loader's loadData on its background thread. The default empty list makes
     * every load show the empty state.
     */
    protected ArrayList<T> getDataList() {
        // should override.
        return new ArrayList<>();
    }

    protected void loadEnd() {
    }

    protected void refreshUI(boolean oldEmpty, boolean currentEmpty) {
        boolean searching = false;
        if (currentEmpty) {// 更新为空
            // An empty result while editing either cancels editing and hides the edit button, or,
            // without an edit view, refreshes the bars. The bars end up disabled because nothing
            // can be selected.
            if (mAdapter.isEditMode()) {
                if (useEditView()) {
                    mEditView.doCancelEdit();
                    mEditView.showEditButton(false);
                } else {
                    if (useBottomView()) {
                        refreshBottomView();
                    }
                    if (useActionView()) {
                        refreshActionView();
                    }
                }
            } else {
                if (useEditView()) {
                    mEditView.showEditButton(false);
                }
            }

            // While in search mode the tip layout keeps its state. Otherwise
            // showTipLayoutWhenEmpty decides, and the title's bottom shadow is shown only while
            // the tip layout is hidden.
            if (useTipLayout() && !isOnSearchMode()) {
                if (showTipLayoutWhenEmpty()) {
                    mTipLayout.setVisibility(View.VISIBLE);
                    mTitleView.showBottomShadow(false);
                } else {
                    mTipLayout.setVisibility(View.GONE);
                    mTitleView.showBottomShadow(true);
                }
            }
            // While a search is running, the search box stays visible and the empty view is not
            // shown. When no search is running, the box is hidden and any search mode is
            // cancelled.
            searching = useSearchView() && mSearchView.isSearching();
            if (!searching && useSearchView()) {
                mSearchView.setVisibility(View.GONE);
                if (mSearchView.isOnSearchMode()) {
                    mSearchView.cancelSearch();
                }
            }

            if (useTopLayout()) {
                if (hideTopLayoutWhenEmpty()) {
                    mTopLayout.setVisibility(View.GONE);
                } else {
                    mTopLayout.setVisibility(View.VISIBLE);
                }
            }

            if (!searching && useEmptyView()) {
                onShowEmptyView();
            }

        } else { // 更新为非空
            if (mAdapter.isEditMode()) {
                if (useEditView()) {
                    refreshEditViewNum();
                }
                if (useBottomView()) {
                    refreshBottomView();
                }
                if (useActionView()) {
                    refreshActionView();
                }
            } else {
                // Outside edit mode, the edit button reappears only on the change from empty to
                // non-empty.
                if (oldEmpty && useEditView()) {
                    mEditView.showEditButton(true);
                }
            }

            if (useTipLayout()) {
                mTipLayout.setVisibility(View.VISIBLE);
                mTitleView.showBottomShadow(false);
            }
            if (useSearchView()) {
                mSearchView.setVisibility(View.VISIBLE);
            }
            if (useTopLayout()) {
                mTopLayout.setVisibility(View.VISIBLE);
            }
            if (useEmptyView()) {
                onHideEmptyView();
            }
        }
        refreshTitleView();
        if (useTipLayout()) {
            refreshTipLayout();
        }
        if (useTextFooter()) {
            refreshTextFooter();
        }

        // The flag is cleared before reSelection runs, so each request scrolls at most once.
        if (mNeedReselection) {
            mNeedReselection = false;
            reSelection();
        }
    }

    protected void refreshEnd(boolean currentEmpty) {
    }

    public void reSelection() {
        if (useListView()) {
            reselectionListView();
        } else {
            reselectionGridView();
        }
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    private void reselectionListView() {
        // The first visible position is read now, and the scroll is posted so it runs after the
        // list has applied its new data.
        final int firstItem = mListView.getFirstVisiblePosition();
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentPosition < firstItem) {
                    mListView.setSelection(mCurrentPosition);
                } else if (mCurrentPosition >= firstItem + mItemNumInScreen - 1) {
                    mListView.setSelection(mCurrentPosition + 1 - mItemNumInScreen);
                }
            }
        });
    }

    private void reselectionGridView() {
        final int firstItem = mGridView.getFirstVisiblePosition();
        final int columnNum = mAdapter.getGridColumnNum();
        final int itemNumInScreen = getItemNumInScreen();
        // 当前位置不在完整可见的区域内时才重新定位
        if (firstItem + columnNum > mCurrentPosition
                || mCurrentPosition > firstItem + itemNumInScreen - 1) {
            mGridView.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentPosition < firstItem + columnNum) {
                        mGridView.setSelection(mCurrentPosition);
                    } else if (mCurrentPosition >= firstItem + itemNumInScreen) {
                        mGridView.setSelection(mCurrentPosition - itemNumInScreen + columnNum);
                    }
                }
            });
        }
    }

    /**
     * Being a static nested class, it holds no implicit reference to the outer fragment and
     * reaches it only through getFragment. Any Exception or Error in onRefresh, including a null
     * fragment or loader, is printed and ignored.
     */
    private static class RefreshHandler<T> extends WeakFragmentHandler<BaseAbsListViewFragment<T>> {

        public RefreshHandler(BaseAbsListViewFragment<T> fragment, int updateThrottle) {
            super(fragment, updateThrottle);
        }

        @Override
        public void onRefresh() {
            try {
                getFragment().mAsyncDataLoader.onContentChanged();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A static nested loader that reaches its fragment through the AsyncLoader base. Both the
     * normal start and a forced load first post startLoading, so the spinner state is updated each
     * time a load begins.
     */
    private static class FragmentDataLoader extends AsyncLoader {

        @Override
        public Object loadInBackground() {
            return loadData();
        }

        FragmentDataLoader(Context context, BaseAbsListViewFragment fragment) {
            super(context, fragment);
        }

        @Override
        protected void onStartLoading() {
            try {
                postStartLoading();
                super.onStartLoading();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onForceLoad() {
            try {
                postStartLoading();
                super.onForceLoad();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        public ArrayList<?> loadData() {
            BaseAbsListViewFragment fragment = (BaseAbsListViewFragment) getFragment();
            // An invalid fragment yields an empty list instead of calling getDataList.
            return FragmentStateUtil.isInvalid(fragment) ? new ArrayList<>() :
                    fragment.getDataList();
        }

        private void postStartLoading() {
            final BaseAbsListViewFragment fragment = (BaseAbsListViewFragment) getFragment();
            if (!FragmentStateUtil.isInvalid(fragment)) {
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    // startLoading changes views, so it is posted to the UI thread of the
                    // fragment's activity and skipped when there is no activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.startLoading();
                        }
                    });
                }
            }
        }
    }

    protected abstract BaseMultiSelectAdapter<T> createAdapter();

    protected void onObserverFileChanged(boolean isDir, String path, boolean byContentResolver) {
        // File and content observers both end here by default. The reload goes through refresh, so
        // it is deferred while the fragment is not resumed.
        refresh();
    }

    private ContentObserver mUriObserver;

    protected void registerContentObserver(Uri uri) {
        // The observer is given mRefreshHandler, so onChange is delivered through that handler. It
        // reports a non-directory with an empty path and byContentResolver set to true.
        mUriObserver = new ContentObserver(mRefreshHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                onObserverFileChanged(false, "", true);
            }
        };
        Activity activity = getActivity();
        if (activity != null) {
            activity.getContentResolver().registerContentObserver(uri, false, mUriObserver);
        }
    }

    private FileObserverManager mFileObserverManager;

    protected void observerFolder(String folderPath) {
        // Any folder already being watched is stopped before the new one is observed. The manager
        // is created once and reused for later folders.
        unObserverFile();
        if (mFileObserverManager == null) {
            mFileObserverManager = new FileObserverManager(new FileObserverListener() {
                @Override
                public void onFileChanged(boolean isDir, String path) {
                    onObserverFileChanged(isDir, path, false);
                }
            });
        }
        mFileObserverManager.observe(folderPath);
    }

    private void unObserverFile() {
        if (mFileObserverManager != null)
            mFileObserverManager.stopObserving();
    }

    private ZipFileManager mZipFileManager;

    protected ZipFileManager getZipFileManager() {
        // Created on first request and kept for the fragment's lifetime.
        if (mZipFileManager == null) {
            mZipFileManager = new ZipFileManager();
        }
        return mZipFileManager;
    }

    private ShareFileManager mShareFileManager;

    protected ShareFileManager getShareFileManager() {
        if (mShareFileManager == null) {
            mShareFileManager = new ShareFileManager();
        }
        return mShareFileManager;
    }

    private CacheManager<T> mCacheManager;

    protected CacheManager<T> getCacheManager() {
        if (mCacheManager == null) {
            mCacheManager = createCacheManager();
        }
        return mCacheManager;
    }

    protected CacheManager<T> createCacheManager() {
        // can override
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // The checks run in order: doPreBack, cancelling edit, cancelling search, doEndBack, then
        // finishing the activity when exitWhenNoDoBack allows. Only if none applies is false
        // returned, leaving the back press unhandled.
        boolean result = true;
        if (doPreBack()) return result;

        if (useEditView() && isOnEditMode()) {
            if (mEditView != null)
                mEditView.doCancelEdit();
        } else if (useSearchView() && isOnSearchMode()) {
            cancelSearch();
        } else if (doEndBack()) return result;
        else if (exitWhenNoDoBack()) {
            Activity activity = getActivity();
            if (activity != null) activity.finish();
        } else result = false;
        return result;
    }

    /**
     * 前置back
     */
    protected boolean doPreBack() {
        return false;
    }

    /**
     * 后置back
     */
    protected boolean doEndBack() {
        return false;
    }

    protected boolean exitWhenNoDoBack() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy, the adapter is destroyed, the content observer is unregistered if there is
        // an activity, folder watching stops, and any created cache manager is released.
        if (mAdapter != null) {
            mAdapter.destroy();
        }
        if (mUriObserver != null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.getContentResolver().unregisterContentObserver(mUriObserver);
            }
        }
        unObserverFile();
        if (mCacheManager != null) {
            mCacheManager.release();
        }
    }
}
