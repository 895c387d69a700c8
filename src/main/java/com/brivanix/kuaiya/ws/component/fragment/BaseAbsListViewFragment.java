package com.brivanix.kuaiya.ws.component.fragment;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivanix.kuaiya.ws.component.fragment.recycler.RecyclerHelper;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.adapter.abslistview.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import com.brivanix.kuaiya.ws.component.zip.ZipFileManager;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionListener;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomView;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomViewListener;
import com.brivanix.kuaiya.web.ui.view.editview.EditView;
import com.brivanix.kuaiya.web.ui.view.editview.EditViewListener;
import com.brivanix.kuaiya.web.ui.view.emptyview.EmptyView;
import com.brivanix.kuaiya.web.ui.view.searchview.DmSearchView;
import com.brivanix.kuaiya.web.ui.view.searchview.SearchViewListener;
import com.brivanix.kuaiya.web.ui.view.listviewtextfooter.ListViewTextFooter;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabView;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.mingle.widget.LoadingView;

import java.util.ArrayList;

/**
 * 包含GridView或者ListView的fragment抽象类
 */
public abstract class BaseAbsListViewFragment<T> extends BaseFragment
        implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        FragmentCallback,
        ActionListener,
        BottomViewListener,
        EditViewListener,
        SearchViewListener,
        TitleTabViewListener,
        TitleViewListener {
    protected LinearLayout mTopLayout;// 内容上的布局
    protected LinearLayout mTipLayout;// 提示用户操作的布局
    protected ListView mListView;
    protected GridView mGridView;
    protected BottomView mBottomView;// 底部View
    protected LoadingView mLoadingView;
    protected EditView mEditView;// 编辑View
    protected ActionView mActionView;// 编辑状态下弹出的View
    protected EmptyView mEmptyView;// 无数据时的View
    protected LinearLayout mBottomLayout;// 底部布局
    /**
     * Holds both the rows and the edit/selection state; isOnEditMode and every selection count
     * read from it, so initAdapter must have set it before any edit, click or refresh path runs.
     */
    protected BaseMultiSelectAdapter<T> mAdapter;
    protected DmSearchView mSearchView;
    protected TitleView mTitleView;
    protected TitleTabView mTitleTabView;

    protected RelativeLayout mRootLayout;
    /**
     * One-shot request: the next refreshUI clears it and calls reSelection to scroll
     * mCurrentPosition into view.
     */
    protected boolean mNeedReselection;
    /**
     * Set to true on the UI thread by refreshLoadingUi and cleared at the very end of
     * onLoadFinished.
     */
    protected boolean mIsLoading;
    /**
     * Adapter position that reSelection scrolls into view, set through setCurrentPosition.
     */
    protected int mCurrentPosition;
    /**
     * Cached by initItemNumInScreen; getItemNumInScreen recomputes it on every call rather than
     * trusting this value.
     */
    protected int mItemNumInScreen;

    /**
     * This field and the next are created lazily by their getters, on first use.
     */
    private ShareFileManager mShareFileManager;
    private ZipFileManager mZipFileManager;
    /**
     * Created only when useTextFooter is true, so it stays null otherwise.
     */
    protected ListViewTextFooter mTextFooter;

    @Override
    public int getLayoutId() {
        // This layout supplies every ViewStub id and the root, loading and title views that the
        // init methods look up.
        return R.layout.fragment_base_abslistview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNeedRefresh = false;
    }

    @Override
    public void initView() {
        // Each step looks views up through getView(), so this runs only after the view exists; a
        // stub is inflated only when its use...() hook allows it, and the matching field stays
        // null otherwise.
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
        // The adapter is created first because initItemNumInScreen reads item heights and grid
        // metrics from it, and initAdapter needs the list or grid that initView inflated.
        initAdapter();
        initItemNumInScreen();
        initViewModel();
    }

    protected void initRootLayout() {
        // The cast requires layout_root to be a RelativeLayout in the layout.
        mRootLayout = (RelativeLayout) getView().findViewById(R.id.layout_root);
    }

    @Override
    protected void initTitleView() {
        // On by default; onStartEdit and onCancelEdit call mTitleView without a null check, so
        // those paths expect this hook to return true.
        if (useTitleView()) {
            mTitleView = (TitleView) getView().findViewById(R.id.titleview);
            mTitleView.setOnTitleViewListener(this);
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLeftClick() {
        // Hides the search keyboard, if any is up, before the activity is closed.
        hideSoftKeyboard();
        finishActivity();
    }

    protected void hideSoftKeyboard() {
        // Touches the search view only when it was inflated and is in search mode, so this is a
        // no-op for screens without search.
        if (useSearchView() && isOnSearchMode()) {
            mSearchView.hideSoftKeyboard();
        }
    }

    @Override
    protected void initTitleTabView() {
        if (useTitleTabView()) {
            // A ViewStub can be inflated only once, and afterwards the stub is gone from the tree,
            // so each init...() that inflates a stub must run once per view.
            ViewStub viewStub = (ViewStub) getView().findViewById(
                    R.id.viewstub_titletabview);
            mTitleTabView = (TitleTabView) viewStub.inflate();
            mTitleTabView.setOnTitleTabViewListener(this);
        }
    }

    @Override
    protected void initEditView() {
        if (useEditView()) {
            ViewStub viewStub = (ViewStub) getView().findViewById(
                    R.id.viewstub_editview);
            mEditView = (EditView) viewStub.inflate();
            mEditView.setOnEditViewListener(this);
        }
    }

    protected boolean isOnEditMode() {
        // Null-safe, so it returns false before initAdapter has run.
        return mAdapter != null && mAdapter.isEditMode();
    }

    protected void refreshEditViewNum() {
        if (useEditView()) {
            // Shows the adapter's total count against its selected count; it needs mAdapter to be
            // set.
            mEditView.refreshNum(mAdapter.getCount(), mAdapter.getSelectNum());
        }
    }

    protected int getAbsListViewPaddingBottomInNormal() {
        // No extra bottom space outside edit mode; subclasses may override.
        return 0;
    }

    protected int getAbsListViewPaddingBottomInEdit() {
        // Bottom padding equal to the action bar height in pixels, so the last rows can scroll
        // clear of the bar.
        return ScreenUtil.dpToPx(ActionView.getHeightInDp());
    }

    protected boolean needSetAbsListViewPaddingWhenEdit() {
        return true;
    }

    @Override
    public void onStartEdit() {
        // The title pieces are hidden first; the adapter is switched into edit mode before
        // refreshEditViewNum because the counts come from the adapter.
        mTitleView.setLeftVisible(false);
        mTitleView.setTitleVisible(false);
        if (useTitleTabView()) {
            mTitleTabView.setVisibility(View.INVISIBLE);
        }
        mAdapter.setIsEditMode(true);
        refreshEditViewNum();
        if (useSearchView()) {
            mSearchView.setEnabled(false);
        }
        if (useBottomView() || useActionView()) {
            if (useBottomView()) {
                // Each bar is refreshed before it is shown, so its enabled state matches the
                // current selection when it appears.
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
            // Padding is applied only when a bottom or action bar exists, and it is applied with a
            // delay.
            if (needSetAbsListViewPaddingWhenEdit()) {
                setAbsListViewPaddingInEdit();
            }
        }
    }

    protected void setAbsListViewPaddingInEdit() {
        // Posted 300 ms later on the inherited mRefreshHandler; when it fires, it re-checks that a
        // bar is still visible, so the edit padding is not applied if no bar is showing by then.
        mRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isBottomViewShow() || isActionViewShow()) {
                    if (getAbsListView() != null) {
                        getAbsListView().setPadding(0, 0, 0, getAbsListViewPaddingBottomInEdit());
                    }
                }
            }
        }, 300);
    }

    @Override
    public void onCancelEdit() {
        // Mirrors onStartEdit, but hides the action bar through the null-safe hideActionView and
        // resets the padding immediately instead of after a delay.
        mTitleView.setLeftVisible(true);
        mTitleView.setTitleVisible(true);
        if (useTitleTabView()) {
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
        // Null-safe because the list or grid is missing before initView.
        if (getAbsListView() != null) {
            getAbsListView().setPadding(0, 0, 0, getAbsListViewPaddingBottomInNormal());
        }
    }

    @Override
    public void onSelectAll() {
        // The enabled states of the bottom and action bars depend on getSelectNum() > 0, so both
        // are refreshed after the selection changes.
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
        // Same refresh order as onSelectAll, after every item is deselected.
        mAdapter.disSelectAll();
        refreshEditViewNum();
        if (useBottomView()) {
            refreshBottomView();
        }
        if (useActionView()) {
            refreshActionView();
        }
    }

    /**
     * Feature hooks: by default only the title view and the list view are enabled, and subclasses
     * override these hooks to turn other pieces on.
     */
    protected boolean useTitleTabView() {
        return false;
    }

    protected boolean useTitleView() {
        return true;
    }

    protected boolean useEditView() {
        return false;
    }

    protected void initTipLayout() {
        if (useTipLayout()) {
            ViewStub viewStub = (ViewStub) getView().findViewById(
                    R.id.viewstub_tiplayout);
            mTipLayout = (LinearLayout) viewStub.inflate();
        }
    }

    private boolean isTipLayoutShow() {
        // Null-safe visibility check that getInvalidHeight uses to decide whether the tip layout's
        // height counts.
        return mTipLayout != null && mTipLayout.getVisibility() == View.VISIBLE;
    }

    protected boolean useTipLayout() {
        return false;
    }

    /**
     * Consulted only by refreshUI, only when the new data is empty and search mode is off.
     */
    protected boolean showTipLayoutWhenEmpty() {
        return false;
    }

    /**
     * Called at the end of refreshUI whenever useTipLayout is true; it does nothing here.
     */
    protected void refreshTipLayout() {
    }

    @Override
    protected void initSearchView() {
        if (useSearchView()) {
            ViewStub viewStub = (ViewStub) getView().findViewById(
                    R.id.viewstub_searchview);
            mSearchView = (DmSearchView) viewStub.inflate();
            mSearchView.setOnSearchViewListener(this);
        }
    }

    protected void showSearchView(boolean isShow) {
        // Requires useSearchView to be true, because mSearchView is otherwise null.
        mSearchView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private boolean isSearchViewShow() {
        return mSearchView != null && mSearchView.getVisibility() == View.VISIBLE;
    }

    protected boolean useSearchView() {
        return false;
    }

    protected boolean isOnSearchMode() {
        // Null-safe, unlike cancelSearch below, which needs the search view to exist.
        return mSearchView != null && mSearchView.isOnSearchMode();
    }

    public void cancelSearch() {
        mSearchView.cancelSearch();
    }

    @Override
    public void onSearch(String text) {
        // update listview in derived class
    }

    @Override
    public void onStartInput() {
        // While the user types in the search box, the edit button animates out; onCancelSearch
        // animates it back in.
        if (useEditView()) {
            mEditView.animOutEditButton();
        }
    }

    @Override
    public void onCancelSearch() {
        if (useEditView()) {
            mEditView.animInEditButton();
        }
    }

    @Override
    public void onClearKey() {

    }

    @Override
    public void onMiddleTab() {

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onLeftTab() {

    }

    @Override
    public void onRightTab() {

    }

    @Override
    public void onRightInnerClick() {

    }

    protected void initTopLayout() {
        if (useTopLayout()) {
            ViewStub viewStub = (ViewStub) getView().findViewById(
                    R.id.viewstub_toplayout);
            mTopLayout = (LinearLayout) viewStub.inflate();
        }
    }

    /**
     * Null-safe visibility check used by getInvalidHeight.
     */
    private boolean isTopLayoutShow() {
        return mTopLayout != null && mTopLayout.getVisibility() == View.VISIBLE;
    }

    protected boolean useTopLayout() {
        return false;
    }

    /**
     * Default true: when the data comes back empty, refreshUI hides the top layout.
     */
    protected boolean hideTopLayoutWhenEmpty() {
        return true;
    }

    @Override
    protected void initAbsListView() {
        View view = getView();
        // Exactly one of the list or grid stubs is inflated; the other field stays null, and
        // getAbsListView, initAdapter and the click handlers branch on useListView to pick the
        // right one.
        if (useListView()) {
            ViewStub viewStub = (ViewStub) view
                    .findViewById(R.id.viewstub_listview);
            mListView = (ListView) viewStub.inflate();
            mListView.setOnItemClickListener(this);
            mListView.setOnItemLongClickListener(this);
            // Style 1 removes dividers, uses a transparent selector, sets a 10 dp left and 3.5 dp
            // right margin with 2.5 dp right padding, and draws the scrollbar in the padding; the
            // params cast needs a RelativeLayout parent.
            if (getListViewStyle() == 1) {
                mListView.setDivider(null);
                mListView.setSelector(R.color.translucent);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView
                        .getLayoutParams();
                params.setMargins(ScreenUtil.dpToPx(10), 0, ScreenUtil.dpToPx(3.5f), 0);
                mListView
                        .setPadding(ScreenUtil.dpToPx(0), 0, ScreenUtil.dpToPx(2.5f), 0);
                mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
            }
            if (useTextFooter()) {
                // The text footer is added before the blank footer, so it sits above it, and it is
                // added as non-selectable.
                initTextFooter();
                mListView.addFooterView(mTextFooter, null, false);
                mListView.setFooterDividersEnabled(false);
            }
            if (addEmptyListViewHeader()) {
                // Blank spacer header; it counts in getHeaderViewsCount, which the click handlers
                // subtract.
                View headerView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.listview_blank_header_footer, mListView,
                        false);
                headerView.setMinimumHeight(getEmptyListViewHeaderHeight());
                mListView.addHeaderView(headerView, null, false);
            }
            if (addEmptyListViewFooter()) {
                View footerView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.listview_blank_header_footer, mListView,
                        false);
                footerView.setMinimumHeight(getEmptyListViewFooterHeight());
                mListView.addFooterView(footerView, null, false);
            }
        } else {
            ViewStub viewStub = (ViewStub) view
                    .findViewById(R.id.viewstub_gridview);
            mGridView = (GridView) viewStub.inflate();
            mGridView.setOnItemClickListener(this);
            mGridView.setOnItemLongClickListener(this);
        }
        // The loading view is part of the base layout rather than a stub, so the lookup finds it
        // whatever the hooks return.
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingview);
        if (showLoadingViewWhenLoadingData()) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    protected int getEmptyListViewHeaderHeight() {
        return ResourceUtil.getDimensionPixelSize(R.dimen.listview_blank_header_footer_height);
    }

    protected int getEmptyListViewFooterHeight() {
        return ResourceUtil.getDimensionPixelSize(R.dimen.listview_blank_header_footer_height);
    }

    protected boolean showLoadingViewWhenLoadingData() {
        return true;
    }

    protected boolean addEmptyListViewHeader() {
        return false;
    }

    protected boolean addEmptyListViewFooter() {
        return false;
    }

    protected boolean useListView() {
        return true;
    }

    protected int getListViewStyle() {
        return 0;
    }

    protected AbsListView getAbsListView() {
        // Returns whichever view was inflated, or null before initAdapter... before
        // initAbsListView has run.
        return useListView() ? mListView : mGridView;
    }

    protected void startLoadingView() {
        try {
            // Starts only when the view is not already visible, so repeated calls do not restart
            // it; any Exception or Error is printed rather than reaching the caller.
            if (mLoadingView.getVisibility() != View.VISIBLE) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.startLoading();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    protected void stopLoadingView() {
        try {
            // Symmetric to startLoadingView: it acts only while the view is visible, and it
            // swallows failures the same way.
            if (mLoadingView.getVisibility() == View.VISIBLE) {
                mLoadingView.setVisibility(View.GONE);
                mLoadingView.stopLoading();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    protected void initTextFooter() {
        mTextFooter = new ListViewTextFooter(getActivity());
    }

    public String getFooterText() {
        return "";
    }

    public boolean useTextFooter() {
        return false;
    }

    protected boolean showTextFooter() {
        return true;
    }

    public void refreshTextFooter() {
        if (useTextFooter()) {
            if (showTextFooter()) {
                // Footer text appears only when there are more rows than fit on one screen: with
                // 12 items and getItemNumInScreen returning 9, the text shows, and with 9 items it
                // hides.
                if (mAdapter.getCount() > getItemNumInScreen()) {
                    mTextFooter.setText(getFooterText());
                    mTextFooter.showTextView(true);
                } else {
                    mTextFooter.showTextView(false);
                }
                // The divider line shows whenever the adapter has at least one row, independent of
                // the text.
                mTextFooter.showLine(!mAdapter.isEmpty());
                mTextFooter.setVisibility(View.VISIBLE);
            } else {
                mTextFooter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (useListView()) {
            // ListView positions include header rows, so the header count is subtracted to get an
            // adapter index; with one blank header, the first data row's position 1 becomes 0.
            // Grids have no headers.
            position -= mListView.getHeaderViewsCount();
        }
        if (isOnEditMode()) {
            // Toggles the row's selection and then refreshes the title and every bar from the new
            // count; the subclass hook runs last, so it sees the updated state.
            mAdapter.switchItem(position, view);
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

    /**
     * Runs after the selection has switched, so a subclass can show the row's new state.
     */
    protected void clickItemInEditMode(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Receives the header-adjusted adapter position.
     */
    protected void clickItemInNormalMode(int position) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same header adjustment as onItemClick before dispatching.
        if (useListView()) {
            position -= mListView.getHeaderViewsCount();
        }
        if (isOnEditMode()) {
            longClickItemInEditMode(position);
        } else {
            longClickItemInNormalMode(position);
        }
        // Always returns true, so every long press is consumed and no click follows it.
        return true;
    }

    protected void longClickItemInEditMode(int position) {

    }

    protected void longClickItemInNormalMode(int position) {

    }

    @Override
    protected void initBottomView() {
        if (useBottomView()) {
            ViewStub viewStub = (ViewStub) getView().findViewById(
                    R.id.viewstub_bottomview);
            mBottomView = (BottomView) viewStub.inflate();
            mBottomView.setOnBottomViewListener(this);
        }
    }

    protected void refreshBottomView() {
        if (useBottomView()) {
            // Enabled only while at least one item is selected.
            mBottomView.setEnabled(mAdapter.getSelectNum() > 0);
        }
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

    public void onBottomFiveClick() {
    }

    @Override
    public void onBottomFourClick() {
    }

    protected boolean useBottomView() {
        return false;
    }

    /**
     * Null-safe; used by the delayed padding runnable and by getInvalidHeight.
     */
    protected boolean isBottomViewShow() {
        return mBottomView != null && mBottomView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void initActionView() {
    }

    /**
     * 获取actionview，如果需要，就初始化出来并设置了点击事件
     */
    protected ActionView getActionView() {
        // Lazy: the first call inflates the stub when useActionView is true, wires the click
        // listener and then runs the initActionView hook; when the hook is false, it returns null.
        if (useActionView() && mActionView == null) {
            ViewStub viewStub = (ViewStub) getView().findViewById(
                    R.id.viewstub_actionview);
            mActionView = (ActionView) viewStub.inflate();
            mActionView.setOnActionClickListener(this);
            initActionView();
        }
        return mActionView;
    }

    protected boolean useActionView() {
        return false;
    }

    protected boolean isActionViewShow() {
        return mActionView != null && mActionView.getVisibility() == View.VISIBLE;
    }

    protected void showActionView() {
        // Goes through getActionView, so the first show also inflates the bar.
        if (getActionView() != null) {
            mActionView.show();
        }
    }

    private void hideActionView() {
        // Does not inflate the bar: if it was never created, there is nothing to hide.
        if (mActionView != null) {
            mActionView.hide();
        }
    }

    protected void refreshActionView() {
        if (getActionView() != null) {
            // With an EditView present, the action bar is only enabled or disabled; without one,
            // in edit mode the bar itself appears only while something is selected and switches
            // the padding too, so selecting one row shows it and deselecting that row hides it.
            mActionView.setEnabled(mAdapter.getSelectNum() > 0);
            if (!useEditView() && isOnEditMode()) {
                if (!mAdapter.isEmpty() && mAdapter.getSelectNum() > 0) {
                    mActionView.show();
                    setAbsListViewPaddingInEdit();
                } else {
                    mActionView.hide();
                    setAbsListViewPaddingInNormal();
                }
            }
        }
    }

    @Override
    public void onActionClick(int index) {
        // Maps the action bar's click index to a hook; an index outside 0 to 12 is ignored.
        switch (index) {
            case 0:
                actionSend();
                break;
            case 1:
                actionQrShare();
                break;
            case 2:
                actionBluetoothSend();
                break;
            case 3:
                actionShare();
                break;
            case 4:
                actionGif();
                break;
            case 5:
                actionZip();
                break;
            case 6:
                actionCopy();
                break;
            case 7:
                actionDelete();
                break;
            case 8:
                actionDeleteRecord();
                break;
            case 9:
                actionDetail();
                break;
            case 10:
                actionImage();
                break;
            case 11:
                actionCamera();
                break;
            case 12:
                actionGallery();
                break;
        }
    }

    /**
     * Each action...() method below is an empty hook that a subclass overrides; the base does
     * nothing for any action.
     */
    protected void actionSend() {
    }

    protected void actionQrShare() {
        // 二维码分享
    }

    protected void actionBluetoothSend() {
        // 蓝牙分享
    }

    protected void actionShare() {
        // 分享到
    }

    protected void actionGif() {
    }

    protected void actionZip() {
        // 压缩
    }

    protected void actionCopy() {
        // 拷贝到
    }

    protected void actionDelete() {
        // 删除
    }

    protected void actionDeleteRecord() {
        // 删除记录
    }

    protected void actionDetail() {
        // 详情
    }

    protected void actionImage() {
    }

    protected void actionCamera() {
    }

    protected void actionGallery() {
    }

    @Override
    protected void initEmptyView() {
        // 数据为空时显示的空View显示的文本等内容
    }

    private EmptyView getEmptyView() {
        // Inflated lazily on the first show or hide request, so even onHideEmptyView creates it.
        if (mEmptyView == null) {
            ViewStub viewStub = (ViewStub) getView().findViewById(
                    R.id.viewstub_emptyview);
            mEmptyView = (EmptyView) viewStub.inflate();
            initEmptyView();
        }
        return mEmptyView;
    }

    private boolean isEmptyViewShow() {
        // Stays false until the empty view is inflated, which lets refreshLoadingUi start the
        // spinner before any empty view exists.
        return mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE;
    }

    protected boolean useEmptyView() {
        return false;
    }

    public void onShowEmptyView() {
        // Does not check useEmptyView; refreshUI makes that check before calling.
        getEmptyView().setVisibility(View.VISIBLE);
    }

    public void onHideEmptyView() {
        getEmptyView().setVisibility(View.GONE);
    }

    protected void initBottomLayout() {
        if (useBottomLayout()) {
            ViewStub viewStub = (ViewStub) getView().findViewById(
                    R.id.viewstub_bottomlayout);
            mBottomLayout = (LinearLayout) viewStub.inflate();
        }
    }

    protected void showBottomLayout(boolean isShow) {
        // Null-safe, so it does nothing when useBottomLayout is false.
        if (mBottomLayout != null) {
            mBottomLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isBottomLayoutShow() {
        return mBottomLayout != null && mBottomLayout.getVisibility() == View.VISIBLE;
    }

    protected boolean useBottomLayout() {
        return false;
    }

    /**
     * Factory called once, from initAdapter.
     */
    protected abstract BaseMultiSelectAdapter<T> createAdapter();

    @Override
    protected void initAdapter() {
        // Needs initAbsListView to have run, because the adapter is attached to whichever of the
        // list or grid was inflated.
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
        // Height in dp taken by the pieces around the list, passed to RecyclerHelper together with
        // the adapter's item metrics; for a grid, the column width is computed first from the
        // column count and margin.
        int invalidHeight = getInvalidHeight();

        if (useListView()) {
            mItemNumInScreen = RecyclerHelper.Companion.calcItemSize(invalidHeight,
                    mAdapter.getListItemHeight(), mAdapter.getListItemMargin());
        } else {
            int mItemWidth = RecyclerHelper.Companion.calcColumnWidthDp(mAdapter.getGridColumnNum(), mAdapter.getGridItemMargin());
            mItemNumInScreen = RecyclerHelper.Companion.calcScaledItemSize(invalidHeight, mAdapter.getGridColumnNum(), mItemWidth,
                    mAdapter.getGridItemMargin());
        }
    }

    protected int getInvalidHeight() {
        // The title height is always counted; the tip, top and bottom layouts use measured pixel
        // heights converted with ScreenUtil.pxToDp, and those read 0 until the view has been laid
        // out.
        int invalidHeight = TitleView.getHeightInDp();
        if (isTipLayoutShow()) {
            invalidHeight += ScreenUtil.pxToDp(mTipLayout.getHeight());
        }
        if (isSearchViewShow()) {
            invalidHeight += DmSearchView.getHeightInDp();
        }
        if (isTopLayoutShow()) {
            invalidHeight += ScreenUtil.pxToDp(mTopLayout.getHeight());
        }
        // Only one bottom piece is counted, in the priority bottom layout, then bottom view, then
        // action view.
        if (isBottomLayoutShow()) {
            invalidHeight += ScreenUtil.pxToDp(mBottomLayout.getHeight());
        } else if (isBottomViewShow()) {
            invalidHeight += BottomView.getHeightInDp();
        } else if (isActionViewShow()) {
            invalidHeight += ActionView.getHeightInDp();
        }
        return invalidHeight;
    }

    public int getItemNumInScreen() {
        // Recomputed on every call, so the result follows the current visibility of the
        // surrounding pieces.
        initItemNumInScreen();
        return mItemNumInScreen;
    }

    private void refreshLoadingUi() {
        Activity activity = getActivity();
        if (activity != null) {
            // Runs on the UI thread; the spinner starts only for an empty adapter with no empty
            // view shown, so reloading a filled list does not cover its rows.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mIsLoading = true;
                    try {
                        if (mAdapter.isEmpty() && !isEmptyViewShow() && showLoadingViewWhenLoadingData()) {
                            startLoadingView();
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    protected void onLoadFinished(ArrayList<T> dataList) {
        Logger.debug(TAG, "onLoadFinished");

        // The spinner is stopped and the loadEnd hook runs before the adapter changes.
        stopLoadingView();
        loadEnd();

        // "Last" means the newly delivered list, which must not be null; "Current" is whether the
        // adapter was empty before setData, and it stays true when there is no adapter.
        boolean isLastDataEmpty = dataList.isEmpty();
        boolean isCurrentDataEmpty = true;
        if (mAdapter != null) {
            isCurrentDataEmpty = mAdapter.isEmpty();
            mAdapter.setData(dataList);
        }

        // refreshUI uses the before and after flags to detect empty-to-filled and filled-to-empty
        // transitions, then refreshEnd runs and loading is marked done.
        refreshUI(isCurrentDataEmpty, isLastDataEmpty);
        refreshEnd(isLastDataEmpty);
        mIsLoading = false;
    }

    protected void loadEnd() {
    }

    protected void refreshEnd(boolean isLastDataEmpty) {
    }

    @Override
    public void initRefreshHandler() {
        // getUpdateThrottle supplies the second constructor argument, 200 by default.
        mRefreshHandler = new RefreshHandler<>(this, getUpdateThrottle());
    }

    protected int getUpdateThrottle() {
        return 200;
    }

    protected void refreshUI(boolean isCurrentDataEmpty, boolean isLastDataEmpty) {
        // Empty-result branch: edit mode is left through the EditView when there is one, otherwise
        // the bars are refreshed, and the edit button is hidden.
        if (isLastDataEmpty) {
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

            // The tip layout is toggled by showTipLayoutWhenEmpty, and the title shadow is set to
            // the opposite of its visibility, except while search mode is on.
            if (useTipLayout() && !isOnSearchMode()) {
                if (showTipLayoutWhenEmpty()) {
                    mTipLayout.setVisibility(View.VISIBLE);
                    if (hideTitleViewShadowWhenTipLayoutShown()) {
                        mTitleView.showBottomShadow(false);
                    }
                } else {
                    mTipLayout.setVisibility(View.GONE);
                    if (hideTitleViewShadowWhenTipLayoutShown()) {
                        mTitleView.showBottomShadow(true);
                    }
                }
            }

            // While a search is running, the search bar and its mode are kept, and the empty view
            // is not shown, so an empty search result leaves the search box usable.
            boolean isSearching = useSearchView() && mSearchView.isSearching();
            if (!isSearching && useSearchView()) {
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

            if (!isSearching && useEmptyView()) {
                onShowEmptyView();
            }
        } else {
            // Non-empty branch: edit mode keeps its counts in sync; outside edit mode, the edit
            // button is shown only when the adapter was empty before, so a first load of 5 rows
            // reveals it, while a reload of a filled list leaves it unchanged.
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
                if (isCurrentDataEmpty && useEditView()) {
                    mEditView.showEditButton(true);
                }
            }
            // With data present, the tip, search and top layouts are shown, and the empty view is
            // hidden.
            if (useTipLayout()) {
                mTipLayout.setVisibility(View.VISIBLE);
                if (hideTitleViewShadowWhenTipLayoutShown()) {
                    mTitleView.showBottomShadow(false);
                }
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

        // These run for both branches, after the adapter already holds the new data.
        refreshTitleView();
        if (useTipLayout()) {
            refreshTipLayout();
        }
        if (useTextFooter()) {
            refreshTextFooter();
        }
        if (mNeedReselection) {
            mNeedReselection = false;
            reSelection();
        }
    }

    protected boolean hideTitleViewShadowWhenTipLayoutShown() {
        return true;
    }

    @Override
    protected void refreshTitleView() {
    }

    public void reSelection() {
        // Dispatches to the list or grid variant, matching whichever view was inflated.
        if (useListView()) {
            reselectionListView();
        } else {
            reselectionGridView();
        }
    }

    public void setCurrentPosition(int currentPosition) {
        this.mCurrentPosition = currentPosition;
    }

    private void reselectionListView() {
        // Both targets are posted so they run after the pending layout. With first=10 and count=8,
        // a current position of 20 is at or past 17, so the list selects 13 and rows 13 to 20 end
        // on screen; a position above 10 is selected directly.
        final int first = mListView.getFirstVisiblePosition();
        final int count = getItemNumInScreen();

        if (mCurrentPosition < first) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(mCurrentPosition);
                }
            });
        } else if (mCurrentPosition >= (first + count - 1)) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(mCurrentPosition + 1 - count);
                }
            });
        }
    }

    private void reselectionGridView() {
        final int first = mGridView.getFirstVisiblePosition();
        final int col = mAdapter.getGridColumnNum();
        final int count = getItemNumInScreen();

        // The first row of the grid is treated as outside the window: with first=0, col=4 and
        // count=12, positions 4 to 11 return early; 2 selects 2; 13 selects 13-12+4=5.
        if (first + col <= mCurrentPosition
                && mCurrentPosition <= (first + count - 1)) {
            return;
        }
        if (mCurrentPosition < first + col) {
            mGridView.post(new Runnable() {
                @Override
                public void run() {
                    mGridView.setSelection(mCurrentPosition);
                }
            });
        } else if (mCurrentPosition >= (first + count)) {
            mGridView.post(new Runnable() {
                @Override
                public void run() {
                    mGridView.setSelection(mCurrentPosition - count + col);
                }
            });
        }
    }

    protected ZipFileManager getZipFileManager() {
        // Lazily created and reused for the life of the fragment.
        if (mZipFileManager == null) {
            mZipFileManager = new ZipFileManager();
        }
        return mZipFileManager;
    }

    protected ShareFileManager getShareFileManager() {
        // Lazily created and reused, the same way as the zip manager.
        if (mShareFileManager == null) {
            mShareFileManager = new ShareFileManager();
        }
        return mShareFileManager;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the press was consumed. Edit mode counts as consumed even if mEditView
        // is null; exitWhenNoDoBack is true by default, so the base finishes the activity and
        // returns false only when a subclass turns that hook off.
        if (doPreBack()) {
            return true;
        }

        if (useEditView() && isOnEditMode()) {
            if (mEditView != null) {
                mEditView.doCancelEdit();
            }
            return true;
        }

        if (useSearchView() && isOnSearchMode()) {
            cancelSearch();
            return true;
        }

        if (doEndBack()) {
            return true;
        }

        if (exitWhenNoDoBack()) {
            finishActivity();
            return true;
        }

        return false;
    }

    protected boolean doPreBack() {
        return false;
    }

    protected boolean doEndBack() {
        return false;
    }

    protected boolean exitWhenNoDoBack() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is destroyed after the superclass teardown; pending handler messages,
        // including the delayed edit padding, are then cleared.
        if (mAdapter != null) {
            mAdapter.destroy();
        }
        if (mRefreshHandler != null) {
            // 清空在mRefreshHandler中没有执行的消息
            mRefreshHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static nested class, so it holds no implicit reference to the fragment; the fragment is
     * passed explicitly to WeakFragmentHandler, and onRefresh does nothing.
     */
    private static class RefreshHandler<T> extends WeakFragmentHandler<BaseAbsListViewFragment<T>> {
        public RefreshHandler(BaseAbsListViewFragment<T> object, int throttle) {
            super(object, throttle);
        }

        @Override
        protected void onRefresh() {

        }
    }

}
