/*
 * Base fragment for a list page that builds optional widgets from one shared layout, manages a
 * multi-select edit mode, and loads list data in the background. initView looks up each widget
 * only when its show* hook returns true, so any widget field stays null otherwise. initData then
 * creates the adapter through createAdapter and measures how many items fit on screen, so it must
 * run after initView has found the list. Loads go through RefreshHandler: an AsyncTask calls
 * getDataList on an executor thread, then posts the result back to setData, refreshUI and
 * refreshEnd. File and content observers send changes to onObserverFileChanged, which by default
 * calls refresh().
 */
package com.brivanix.kuaiya.web.ui.base.fragment.abslistview;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.cache.BitmapCacheManager;
import com.brivanix.kuaiya.web.manager.file.observer.FileChangeListener;
import com.brivanix.kuaiya.web.manager.file.observer.FileObserverManager;
import com.brivanix.kuaiya.web.manager.fileop.ShareFileManager;
import com.brivanix.kuaiya.web.manager.fileop.ZipFileManager;
import com.brivanix.kuaiya.web.manager.loader.ApkIconLoader;
import com.brivanix.kuaiya.web.manager.loader.AudioCoverLoader;
import com.brivanix.kuaiya.web.manager.loader.ImageLoader;
import com.brivanix.kuaiya.web.manager.loader.VideoThumbLoader;
import com.brivanix.kuaiya.web.manager.loader.base.PauseOnScrollListener;
import com.brivanix.kuaiya.web.manager.loader.media.MediaCoverLoader;
import com.brivanix.kuaiya.web.manager.loader.media.MediaThumbLoader;
import com.brivanix.kuaiya.web.sdk.manager.refresh.handler.DataLoader;
import com.brivanix.kuaiya.web.sdk.manager.thread.TaskExecutor;
import com.brivanix.kuaiya.web.sdk.util.DisplayUtil;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.web.ui.base.fragment.BaseFragment;
import com.brivanix.kuaiya.web.ui.base.fragment.OnBackPressedListener;
import com.brivanix.kuaiya.web.ui.view.actionView.ActionView;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomView;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomViewListener;
import com.brivanix.kuaiya.web.ui.view.editview.EditView;
import com.brivanix.kuaiya.web.ui.view.editview.EditViewListener;
import com.brivanix.kuaiya.web.ui.view.emptyview.EmptyView;
import com.brivanix.kuaiya.web.ui.view.listviewtextfooter.ListViewTextFooter;
import com.brivanix.kuaiya.web.ui.view.searchview.DmSearchView;
import com.brivanix.kuaiya.web.ui.view.searchview.SearchViewListener;
import com.brivanix.kuaiya.web.ui.view.titletabview.TitleTabView;
import com.brivanix.kuaiya.web.ui.view.titletabview.TitleTabViewListener;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleView;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.web.util.analytics.AnalyticsTracker;
import com.brivanix.kuaiya.web.util.screen.GridViewUtil;
import com.brivanix.kuaiya.web.util.screen.ListViewUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 列表页面基类。<br>
 * 此基类支持的列表类型为在{@link #initAbsListView() }中初始化的类型，
 * 扩展新的列表页面类需要修改{@link #initAbsListView() }的相关代码，
 * 以加入新列表控件的相关支持，具体的可参考{@link #initAbsListView() }代码和{@link AbsListView AbsListView}类的相关文档
 */
public abstract class BaseAbsListViewFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, OnBackPressedListener, BottomViewListener, EditViewListener,
        SearchViewListener, TitleTabViewListener, TitleViewListener {

    /**
     * 底部的布局
     */
    protected LinearLayout mBottomLayout;

    //目前只支持listview和gridview，如果加入新的类型，请继承AbsListView并修改相关代码
    protected ListView mListView;
    /**
     * Only one of mListView and mGridView is set, depending on showListView(); getAbsListView()
     * returns whichever one is in use.
     */
    protected GridView mGridView;
    /**
     * Built by initAdapter from createAdapter() and null until initData runs; isOnEditMode checks
     * for null, but most other methods here use it directly.
     */
    protected BaseMultiSelectAdapter<T> mAdapter;

    /**
     * Set only when showSearchView() returns true; hideSoftKeyboard, isOnSearchMode and refreshUI
     * check that hook or null before using it.
     */
    protected DmSearchView mSearchView;

    /**
     * 根布局
     */
    protected RelativeLayout mRootLayout;

    /**
     * 标题栏
     */
    protected TitleView mTitleView;

    /**
     * 标题栏tab按钮
     */
    protected TitleTabView mTitleTabView;

    /**
     * 编辑按钮
     */
    protected EditView mEditView;

    /**
     * 提示文档布局
     */
    protected LinearLayout mTipLayout;
    /**
     * 加载文字
     */
    protected TextView mLoadingTextView;

    /**
     * 顶部的布局
     */
    protected LinearLayout mTopLayout;

    /**
     * 是否正在加载数据中
     */
    protected boolean mIsLoading;

    /**
     * 底部分享、删除等按钮
     */
    protected BottomView mBottomView;

    /**
     * 底部分享、删除等按钮，样式和{@link #mBottomView}不一样
     */
    protected ActionView mActionView;

    /**
     * 屏幕上可见元素个数
     */
    protected int mItemNumInScreen;

    /**
     * Created on first use by getZipFileManager and kept for the fragment's lifetime.
     */
    private ZipFileManager mZipFileManager;
    private ShareFileManager mShareFileManager;

    /**用户文件观察者**/
    private FileObserverManager mFileObserverManager;
    /**
     * Holds the observer made by the latest registerContentObserver call, and onDestroy
     * unregisters it.
     */
    private ContentObserver mUriObserver;

    /**
     * Filled on first use of getCacheManager from createCacheManager(); it stays null while that
     * hook returns its default null.
     */
    private BitmapCacheManager<T> mCacheManager;

    /**
     * 底部文档
     */
    protected ListViewTextFooter mTextFooter;

    /**
     * 空图提示
     */
    protected EmptyView mEmptyView;

    /**
     *  当前位置,一般需要定位到当前位置
     *  注：当数据不需要自动刷新时，才使用此变量，否则请使用局部变量
     */
    protected int mCurrentPosition;

    /**
     * 标识是否需要进行自动定位
     * 子类如果要应用到此变量，可以在需要时，进行赋值，然后在刷新界面时对此变量做判断
     */
    protected boolean mNeedReselection;

    /**
     * 布局文件
     * @return 布局文件对应的id
     */
    @Override
    public int getLayoutId() {
        // The layout must contain every view id looked up by the init methods below, and
        // layout_root must be a RelativeLayout.
        return R.layout.fragment_base_abslistview;
    }


    @Override
    public void initView() {
        // Each init step reads getView(), so this can only run once the fragment view exists;
        // initAbsListView also attaches the text footer before initData sets the adapter.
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
        initActionView();
        initEmptyView();
        initBottomLayout();
    }

    @Override
    public void initData() {
        // The adapter must exist before initItemNumInScreen, which reads item heights, margins and
        // the grid column count from it.
        initAdapter();
        initItemNumInScreen();
    }

    /**
     * 初始化rootLayout布局，如果不需要，请重写此方法
     */
    protected void initRootLayout() {
        mRootLayout = (RelativeLayout) getView().findViewById(R.id.layout_root);
    }

    /**
     * 是否显示标题栏，默认显示，如果不需要显示，请重写此方法，返回false
     * @return 是否显示标题栏
     */
    protected boolean showTitleView() {
        return true;
    }

    /**
     * 初始化标题栏，如果不需要，请重写{@link #showTitleView() }返回false
     */
    @Override
    protected void initTitleView() {
        // When this returns false, mTitleView stays null, and so do the other fields whose show*
        // hook is false in the init methods below.
        if (showTitleView()) {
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
        // Closes the search keyboard before the activity finishes; hideSoftKeyboard does this only
        // while the search view is in search mode.
        hideSoftKeyboard();
        getActivity().finish();
    }

    protected void hideSoftKeyboard() {
        // showSearchView() is tested first, so mSearchView is never touched when it was not
        // initialized.
        if(showSearchView() && isOnSearchMode()){
            mSearchView.hideSoftKeyboard();
        }
    }

    @Override
    public void onRight() {
    }

    @Override
    public void onRightInner() {
    }

    @Override
    protected void initTitleTabView() {
        if(showTitleTabView()) {
            // Visibility is switched on here, so the layout can keep the tab view hidden by
            // default.
            mTitleTabView = (TitleTabView) getView().findViewById(R.id.titletabview);
            mTitleTabView.setVisibility(View.VISIBLE);
            mTitleTabView.setOnTitleTabViewListener(this);
        }
    }

    /**
     * 是否显示标题栏tab按钮，默认不显示，如果需要显示，请重写此方法，返回true
     * @return 是否显示标题栏tab按钮
     */
    protected boolean showTitleTabView(){
        return false;
    }

    @Override
    public void onLeftTab() {
        // do nothing, 如果需要自己实现，请重写此方法
    }

    @Override
    public void onMiddleTab() {
        // do nothing, 如果需要自己实现，请重写此方法
    }

    @Override
    public void onRightTab() {
        // do nothing, 如果需要自己实现，请重写此方法
    }

    @Override
    protected void initEditView() {
        if(showEditView()) {
            mEditView = (EditView) getView().findViewById(R.id.editview);
            mEditView.setVisibility(View.VISIBLE);
            mEditView.setOnEditViewListener(this);
        }
    }

    /**
     * 是否显示编辑按钮布局，默认不显示，如需要显示，重写此方法，返回true
     * @return 是否显示编辑按钮布局
     */
    protected boolean showEditView(){
        return false;
    }

    /**
     * 是否处于选择模式
     * @return 是否处于选择模式
     */
    protected boolean isOnEditMode(){
        // Returns false before initData has created the adapter.
        return mAdapter != null && mAdapter.isEditMode();
    }

    /**
     * 更新编辑按钮中选中的数量
     */
    protected void refreshEditViewNum(){
        if(showEditView()) {
            // Passes the total item count and the selected count; the showEditView() guard keeps
            // the null mEditView out of reach.
            mEditView.refreshNum(mAdapter.getCount(), mAdapter.getSelectNum());
        }
    }

    @Override
    public void onStartEdit() {
        // Entering edit mode hides the back button and title, marks the adapter as editing,
        // updates the selected count, disables search, and then shows the bottom bars with their
        // enabled state refreshed.
        mTitleView.showLeft(false);
        mTitleView.showTitle(false);
        if(showTitleTabView()) {
            // INVISIBLE rather than GONE keeps the tab view's space in the layout while edit mode
            // lasts.
            mTitleTabView.setVisibility(View.INVISIBLE);
        }

        mAdapter.setIsEditMode(true);

        //初次进入编辑模式，需要调用刷新功能
        refreshEditViewNum();

        if(showSearchView()){
            mSearchView.setEnabled(false);
        }

        // The footer and padding updates only run when at least one bottom bar exists, since the
        // padding only makes room for such a bar.
        if(showBottomView() || showActionView()) {
            if(showBottomView()) {
                refreshBottomView();
                mBottomView.show();
            }
            if(showActionView()) {
                refreshActionView();
                mActionView.show();
            }
            if(showTextFooter()){
                refreshTextFooter();
            }

            if(needSetAbsListViewPaddingWhenEdit()){
                setAbsListViewPaddingInEdit();
            }
        }
    }

    /**
     * 是否需要在编辑模式时给gridview/listview 添加padding，确保不会被底部按钮遮挡
     * @return true/false
     */
    protected boolean needSetAbsListViewPaddingWhenEdit(){
        return true;
    }

    protected void setAbsListViewPaddingInEdit(){
        // 延迟执行，底部按钮显示后再设置padding
        mRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((showBottomView() && mBottomView.getVisibility() == View.VISIBLE)
                        || (showActionView() && mActionView.getVisibility() == View.VISIBLE)) {
                    // setPadding replaces all four sides, so the left and right padding that
                    // initAbsListView gives a style-1 ListView becomes 0 here and in
                    // setAbsListViewPaddingInNormal.
                    getAbsListView().setPadding(0, 0, 0, getAbsListViewPaddingBottomInEdit());
                }
            }
        },300);
    }

    @Override
    public void onCancelEdit() {
        mTitleView.showLeft(true);
        mTitleView.showTitle(true);
        if(showTitleTabView()) {
            mTitleTabView.setVisibility(View.VISIBLE);
        }

        // Leaving edit mode mirrors onStartEdit: the title and tabs come back, search is enabled
        // again, and the bars are hidden without refreshing their enabled state.
        mAdapter.setIsEditMode(false);

        if(showSearchView()){
            mSearchView.setEnabled(true);
        }

        if(showBottomView() || showActionView()) {
            if(showBottomView()) {
                mBottomView.hide();
            }
            if(showActionView()) {
                mActionView.hide();
            }
            if(showTextFooter()){
                refreshTextFooter();
            }

            if(needSetAbsListViewPaddingWhenEdit()){
                // The normal padding is restored right away, with no delay, because the bars are
                // already hidden.
                setAbsListViewPaddingInNormal();
            }
        }
    }

    /**
     * 获取编辑模式时，对listview/gridview设置底部padding值，一般等同于底部编辑栏的高度，单位：px
     * @return 编辑模式时，对listview/gridview设置的底部padding值
     */
    protected int getAbsListViewPaddingBottomInEdit(){
        // BottomView's height in dp, converted to pixels for setPadding.
        return DisplayUtil.dpToPx(BottomView.getHeightInDp());
    }

    protected void setAbsListViewPaddingInNormal(){
        getAbsListView().setPadding(0,0,0, getAbsListViewPaddingBottomInNormal());
    }

    /**
     * 获取非编辑模式时，对listview/gridview设置底部padding值，一般为0，单位：px
     * @return 非编辑模式时，对listview/gridview设置的底部padding值
     */
    protected int getAbsListViewPaddingBottomInNormal() {
        return 0;
    }

    @Override
    public void onSelectAll() {
        // After selecting every item, the selected count and the enabled state of both bars are
        // refreshed so the buttons match the new selection.
        mAdapter.selectAll();

        //刷新选中数量
        refreshEditViewNum();
        if(showBottomView()) {
            refreshBottomView();
        }
        if(showActionView()) {
            refreshActionView();
        }
    }

    @Override
    public void onDisSelectAll() {
        // Same follow-up as onSelectAll, so the bars turn disabled once nothing is selected.
        mAdapter.disSelectAll();

        //刷新选中数量
        refreshEditViewNum();
        if(showBottomView()) {
            refreshBottomView();
        }
        if(showActionView()) {
            refreshActionView();
        }
    }

    /**
     * 是否显示提示布局，默认不显示，如需要显示，重写此方法，返回true
     * @return 是否显示提示布局
     */
    protected boolean showTipLayout() {
        return false;
    }

    /**
     * 初始化提示布局
     */
    protected void initTipLayout() {
        if(showTipLayout()){
            // mTipLayout stays null when the hook is false; refreshUI and getInvalidHeight test
            // showTipLayout() before touching it.
            mTipLayout = (LinearLayout) getView().findViewById(R.id.layout_tip);
        }
    }

    /**
     * 刷新提示布局
     * 如需要实现页面刷新自定义功能，请继承并重写此方法
     */
    protected void refreshTipLayout(){
        //需要由子类定制实现
    }

    /**
     * 列表内容为空时，是否显示提示布局，默认不显示
     * @return 是否显示提示布局
     */
    protected boolean showTipLayoutWhenEmpty() {
        return false;
    }

    /**
     * 是否显示搜索布局，默认不显示，如需要显示，重写此方法，返回true
     * @return 是否显示搜索布局
     */
    protected boolean showSearchView() {
        return false;
    }

    /**
     * 初始化搜索布局，如果不需要搜索布局，请重写{@link #showSearchView() }返回false即可
     */
    @Override
    protected void initSearchView() {
        if(showSearchView()){
            mSearchView = (DmSearchView) getView().findViewById(R.id.searchview);
            // Only a view that was found gets the listener, so search callbacks come only from a
            // shown search view.
            mSearchView.setOnSearchViewListener(this);
        }
    }

    /**
     * 控制搜索框显隐
     * @param show 显示或者隐藏，true为显示，false为隐藏
     */
    protected void showSearchView(boolean show){
        // Needs showSearchView() to be true; otherwise mSearchView is null and this throws a
        // NullPointerException.
        mSearchView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected boolean isOnSearchMode(){
        // Safe to call before initialization or when search is not shown; it returns false in
        // those cases.
        return mSearchView != null && mSearchView.isOnSearchMode();
    }

    /**
     * 取消搜索
     */
    public void cancelSearch(){
        // Like showSearchView(boolean), this needs an initialized search view.
        mSearchView.cancelSearch();
    }

    @Override
    public void onStartInput() {
        if(showEditView()) {
            // The edit button is animated out while typing and brought back in onCancelSearch.
            mEditView.animOutEditButton();
        }
    }

    @Override
    public void onSearch(String key) {
        // The key is not used here; each search triggers a full refresh() and the data load runs
        // again.
        refresh();
    }

    @Override
    public void onClearKey() {
        //do nothing，需要时，请重写此方法
    }

    @Override
    public void onCancelSearch() {
        if(showEditView()) {
            mEditView.animInEditButton();
        }
    }

    /**
     * 是否显示顶部布局，默认不显示，如需要显示，重写此方法，返回true
     * @return 是否显示顶部布局
     */
    protected boolean showTopLayout() {
        return false;
    }

    /**
     * 初始化顶部布局
     */
    protected void initTopLayout(){
        if(showTopLayout()) {
            // mTopLayout stays null when showTopLayout() is false; every later use checks that
            // hook first.
            mTopLayout = (LinearLayout) getView().findViewById(R.id.layout_top);
        }
    }

    /**
     * 列表内容为空时，是否隐藏顶部布局，true 为隐藏布局，false 为不隐藏布局
     * @return 是否隐藏顶部布局
     */
    protected boolean hideTopLayoutWhenEmpty() {
        return true;
    }

    /**
     * 初始化主界面视图，并设置相关监听器，如果需要定制此功能，请重写此方法或者重写{@link #showListView() }
     */
    @Override
    protected void initAbsListView(){
        // Every branch below depends on getView() being non-null, so this runs only after the view
        // is created.
        View view = getView();
        if(showListView()) {
            mListView = (ListView) view.findViewById(R.id.listview);
            mListView.setVisibility(View.VISIBLE);
            mListView.setOnItemClickListener(this);
            mListView.setOnItemLongClickListener(this);
            // Style 1 removes the divider and makes the selector translucent, then sets a 6 dp
            // left and 3 dp right margin, 6 dp left and 5 dp right padding, and scrollbars drawn
            // over the padding.
            if (getListViewStyle() == 1) {
                mListView.setDivider(null);
                mListView.setSelector(R.color.translucent);

                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) mListView.getLayoutParams();
                // The cast needs the list's parent in the layout to be a RelativeLayout.
                params.setMargins(DisplayUtil.dpToPx(6F), 0,
                        DisplayUtil.dpToPx(3F), 0);
                mListView.setPadding(DisplayUtil.dpToPx(6F), 0,
                        DisplayUtil.dpToPx(5F), 0);
                mListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
            }

            if(showTextFooter()){
                initTextFooter();
                // The footer is added before initAdapter sets the adapter; passing false for
                // isSelectable keeps it from being clickable like an item.
                mListView.addFooterView(mTextFooter, null, false);
                mListView.setFooterDividersEnabled(false);
            }

            if(addEmptyListViewHeader() || addEmptyListViewFooter()){
                // The header and the footer each inflate their own view, because a single View
                // instance cannot be attached twice.
                View emptyView = LayoutInflater.from(getActivity()).
                            inflate(R.layout.listview_blank_header_footer, null, false);
                if(addEmptyListViewHeader()) {
                    // A header shifts adapter positions by one; onItemLongClick subtracts
                    // getHeaderViewsCount(), while onItemClick passes position as it is received.
                    mListView.addHeaderView(emptyView, null, false);
                }
                if(addEmptyListViewFooter()) {
                    mListView.addFooterView(LayoutInflater.from(getActivity()).
                            inflate(R.layout.listview_blank_header_footer, null, false), null, false);
                }
            }
        }else{
            // The grid path gets click listeners only, with no footer, header or style options.
            mGridView = (GridView) view.findViewById(R.id.gridview);
            mGridView.setVisibility(View.VISIBLE);
            mGridView.setOnItemClickListener(this);
            mGridView.setOnItemLongClickListener(this);
        }
        // The loading text is shared by both list types; RefreshHandler shows it while an empty
        // list loads.
        mLoadingTextView = (TextView)view.findViewById(R.id.textview_loading);

        // One PauseOnScrollListener built from the six loader singletons is attached to whichever
        // list view is active.
        getAbsListView().setOnScrollListener(new PauseOnScrollListener(false, true,
                    ImageLoader.getInstance(), VideoThumbLoader.getInstance(),
                    ApkIconLoader.getInstance(), AudioCoverLoader.getInstance(),
                    MediaCoverLoader.getInstance(),
                    MediaThumbLoader.getInstance()));
    }

    /**
     * 是否显示ListView，默认显示，如需要显示GridView，请重写此方法，返回false
     * @return <ul>
     *         <li>true：默认，显示ListView列表</li>
     *         <li>false：显示GridView列表</li>
     *         </ul>
     */
    protected boolean showListView(){
        return true;
    }

    /**
     * 获取ListView风格，0为默认，1为无分割线的样式
     * @return 列表风格
     */
    protected int getListViewStyle(){
        return 0;
    }

    /**
     * 是否在ListView头部添加一个空白布局
     * @return 是否在ListView头部添加一个空白布局
     */
    protected boolean addEmptyListViewHeader(){
        return false;
    }

    /**
     * 是否在ListView尾部添加一个空白布局
     * @return 是否在ListView尾部添加一个空白布局
     */
    protected boolean addEmptyListViewFooter(){
        return false;
    }

    /**
     * 获取AbsListView子类实例
     * @return AbsListView子类实例
     */
    protected AbsListView getAbsListView(){
        // Relies on showListView() giving the same answer for the whole lifetime, since only the
        // matching field was initialized.
        return showListView() ? mListView : mGridView;
    }

    /**
     * FootView初始化，如果需要显示文档时，请重写{@link #showTextFooter() }，返回true
     */
    protected void initTextFooter(){
        // Called only from initAbsListView when showTextFooter() is true, so mTextFooter is null
        // otherwise.
        mTextFooter = new ListViewTextFooter(getActivity());
    }

    /**
     * 是否在列表底部显示文档信息，默认不显示，如果需要，请重写此方法，并且重写{@link #getFooterText()}，返回对应字符串
     * @return 是否在列表底部显示文档信息
     */
    public boolean showTextFooter(){
        return false;
    }

    /**
     * 获取列表底部文档信息
     * @return 列表底部文档信息
     */
    public String getFooterText(){
        return "";
    }

    /**
     * 刷新底部文档信息，如果需要比较复杂的逻辑判断，请重写此方法，或者重写{@link #getFooterText()}
     */
    public void refreshTextFooter() {
        // 该方法提供给外部调用，以刷新底部文案，所以需要重写showTextFooter（）方法
        if(showTextFooter()){
            //空列表或者列表内容数量少于一屏时，不显示总数目
            if(mAdapter.getCount() > getItemNumInScreen()){
                // The text is shown only when the list holds more items than fit on screen: with
                // 10 per screen, 12 items show the text and 8 hide it. getItemNumInScreen()
                // recomputes that count on each call.
                mTextFooter.setText(getFooterText());
                mTextFooter.showTextView(true);
            }else {
                mTextFooter.showTextView(false);
            }
            // The divider line follows emptiness alone, so a short non-empty list keeps the line
            // even while the text is hidden.
            mTextFooter.showLine(!mAdapter.isEmpty());
        }
    }

    /**
     * 点击每项监听器，如果编辑模式下，需要在{@link #clickItemInEditMode(AdapterView, View, int, long) }和在普通模式下需要
     * 在{@link #clickItemInNormalMode(int)}实现自己所需要的逻辑
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The GrowingIO agent is notified first, before any edit-mode or normal-mode handling.
        VdsAgent.onItemClick(this, parent, view, position, id);

        if(isOnEditMode()) {
            // In edit mode a click goes to the adapter's switchItem and then refreshes the title,
            // count and bars; clickItemInEditMode runs last, so overrides see the updated
            // selection.
            mAdapter.switchItem(position);
            refreshTitleView();
            if (showEditView()) {
                refreshEditViewNum();
            }
            if(showBottomView()) {
                refreshBottomView();
            }
            if(showActionView()) {
                refreshActionView();
            }
            clickItemInEditMode(parent, view, position, id);
        }else{
            // Outside edit mode only the subclass hook runs, with the position as the AdapterView
            // gives it.
            clickItemInNormalMode(position);
        }
    }

    /**
     * 编辑模式下点击每项对应的监听器，如果编辑模式和非编辑的处理逻辑不一样，请重写此方法
     */
    protected void clickItemInEditMode(AdapterView<?> parent, View view, int position, long id){
        //do nothing ,请在自己实现此方法
    }

    /**
     * 普通模式下点击每项对应的监听器，如果需要处理，请重写此方法
     */
    protected void clickItemInNormalMode(int position){
        //do nothing ,请在自己实现此方法
    }

    /**
     * 长按每项监听器，如果编辑模式下，需要在{@link #longClickItemInEditMode(int) }和在普通模式下需要
     * 在{@link #longClickItemInNormalMode(int) }实现自己所需要的逻辑
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (showListView()) {
            // Removes header rows so the position matches adapter data: with one blank header, the
            // first data row's 1 becomes 0.
            position -= mListView.getHeaderViewsCount();
        }
        if(isOnEditMode()) {
            longClickItemInEditMode(position);
        }else{
            longClickItemInNormalMode(position);
        }

        // Returning true marks the long press as consumed, so Android fires no item click after
        // it.
        return true;
    }

    /**
     * 在普通模式下长按每一项的相关处理，如果编辑模式和非编辑的处理逻辑不一样，请重写此方法
     */
    protected void longClickItemInNormalMode(int position){
        //do nothing ,请在自己实现此方法
    }

    /**
     * 在编辑模式下长按每一项的相关处理，如果编辑模式和非编辑的处理逻辑不一样，请重写此方法
     */
    protected void longClickItemInEditMode(int position){
        //do nothing ,请在自己实现此方法
    }

    @Override
    protected void initBottomView(){
        if(showBottomView()) {
            mBottomView = (BottomView) getView().findViewById(R.id.bottomview);
            // The BottomView delivers its button presses to the onBottom*Click callbacks below.
            mBottomView.setOnBottomViewListener(this);
        }
    }

    /**
     * 是否显示底部按钮布局，底部按钮布局在编辑模式时出现
     * @return 是否显示底部布局
     */
    protected boolean showBottomView() {
        return false;
    }

    /**
     * 刷新底部布局，在用户选择数量变化后会调用此方法
     */
    protected void refreshBottomView(){
        if(showBottomView()) {
            // The bar is enabled only while at least one item is selected, for example 0 selected
            // gives a disabled bar and 1 an enabled one.
            mBottomView.setEnabled(mAdapter.getSelectNum() > 0);
        }
    }

    protected boolean showActionView(){
        return false;
    }

    @Override
    protected void initActionView() {
        if(showActionView()) {
            mActionView = (ActionView) getView().findViewById(R.id.actionview);
            // ActionView reports to the same BottomViewListener, so the onBottom*Click methods
            // serve both bar styles.
            mActionView.setOnBottomViewListener(this);
        }

    }

    /**
     * 刷新底部布局，在用户选择数量变化后会调用此方法
     */
    protected void refreshActionView(){
        if(showActionView()) {
            // Same rule as refreshBottomView: enabled only when the selected count is above 0.
            mActionView.setEnabled(mAdapter.getSelectNum() > 0);
        }
    }

    @Override
    public void onBottomOneClick() {
        //请自己实现
    }

    @Override
    public void onBottomTwoClick() {
        //请自己实现
    }

    @Override
    public void onBottomThreeClick() {
        //请自己实现
    }

    @Override
    public void onBottomFourClick() {
        //请自己实现
    }

    @Override
    public void onBottomFiveClick() {
        //请自己实现
    }

    /**
     * 如果需要显示空图提示布局，请重写此方法，返回true, 当列表为空时，会自动弹出空视图提示布局
     * @return 是否显示空视图提示布局
     */
    protected boolean showEmptyView(){
        return false;
    }

    @Override
    protected void initEmptyView(){
        if(showEmptyView()){
            // mEmptyView stays null unless showEmptyView() is true, and refreshUI only shows or
            // hides it under that hook.
            mEmptyView = (EmptyView) getView().findViewById(R.id.emptyview);
        }
    }

    private boolean isEmptyViewShow(){
        // Null-safe, because RefreshHandler calls it whatever showEmptyView() returns.
        return mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE;
    }

    public void onShowEmptyView(){
        // Needs an initialized mEmptyView; refreshUI calls it only when showEmptyView() is true.
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void onHideEmptyView(){
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * 是否显示外部底部布局，此布局在主界面外，方便调用者自己布局的需求，如果需要显示，重写此方法，返回true
     * @return 是否显示外部底部布局
     */
    protected boolean showBottomLayout() {
        return false;
    }

    protected void initBottomLayout(){
        if(showBottomLayout()) {
            mBottomLayout = (LinearLayout) getView().findViewById(R.id.layout_bottom);
        }
    }

    protected void showBottomLayout(boolean show){
        // Checks for null, so unlike showSearchView(boolean) it is harmless when the layout was
        // never initialized.
        if(mBottomLayout != null){
            mBottomLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 初始化adapter，子类如果需要自定义相关功能，请重写{@link #createAdapter()}方法，如果有自定义listview和gridview
     * 请继承此方法，并且重写{@link #showListView()}
     */
    @Override
    protected void initAdapter(){
        // The adapter is set on whichever list initAbsListView made visible; overriding
        // showListView alone is enough to switch.
        mAdapter = createAdapter();
        if(showListView()) {
            mListView.setAdapter(mAdapter);
        }else{
            mGridView.setAdapter(mAdapter);
        }
    }

    protected BaseMultiSelectAdapter<T> getAdapter(){
        return mAdapter;
    }

    @Override
    protected void initItemNumInScreen(){
        // The height taken by the surrounding widgets is in dp and is subtracted from the screen
        // to find room for items.
        int invalidHeight = getInvalidHeight();

        if(showListView()) {
            // List case: the count comes from the remaining height together with the adapter's row
            // height and margin.
            mItemNumInScreen = ListViewUtil.getItemNumInScreen(invalidHeight, mAdapter.getListItemHeight(),
                    mAdapter.getListItemMargin());
        }else{
            // Grid case: the item height is derived first from the column count and margin, then
            // used to count the items that fit.
            int gridViewItemHeight = GridViewUtil.getItemHeight(mAdapter.getGridColumnNum(), mAdapter.getGridItemMargin());
            mItemNumInScreen = GridViewUtil.getItemNumInScreen(invalidHeight, mAdapter.getGridColumnNum(),
                    gridViewItemHeight, mAdapter.getGridItemMargin());
        }
    }

    /**
     * 获取非实际ListView高度，如果有新增布局，请重写此方法，并且在return返回值中增加代码
     * @return 非实际ListView布局高度
     */
    protected int getInvalidHeight(){
        // Starts with the title bar height even when showTitleView() is false.
        int invalidHeight = TitleView.getHeightInDp(); // 标题栏

        if(showTipLayout() && mTipLayout.getVisibility() == View.VISIBLE) {
            // Measured heights are in pixels and become dp; before layout getHeight() is 0, so
            // these layouts add nothing yet.
            invalidHeight += DisplayUtil.pxToDp(mTipLayout.getHeight()); //提示布局
        }
        if(showSearchView() && mSearchView.getVisibility() == View.VISIBLE) {
            invalidHeight += DmSearchView.getHeightInDp(); //搜索布局
        }
        if(showTopLayout() && mTopLayout.getVisibility() == View.VISIBLE){
            invalidHeight += DisplayUtil.pxToDp(mTopLayout.getHeight()); //顶部按钮布局
        }
        // Only one bottom element is counted, in this priority: the outer bottom layout, then
        // BottomView, then ActionView.
        if(showBottomLayout() && mBottomLayout.getVisibility() == View.VISIBLE){
            invalidHeight += DisplayUtil.pxToDp(mBottomLayout.getHeight()); //底部按钮布局
        }else if(showBottomView() && mBottomView.getVisibility() == View.VISIBLE){
            invalidHeight += BottomView.getHeightInDp(); //底部按钮布局
        }else if(showActionView() && mActionView.getVisibility() == View.VISIBLE){
            invalidHeight += ActionView.getHeightInDp(); //底部按钮布局
        }
        return invalidHeight;
    }

    private int getItemNumInScreen(){
        // Recomputed on each call so the result reflects the current visibility of the tip,
        // search, top and bottom widgets.
        initItemNumInScreen();
        return mItemNumInScreen;
    }

    @Override
    public void initRefreshHandler(){
        // This handler is shared by the delayed padding update, the content observer's callbacks
        // and the delivery of loaded data.
        mRefreshHandler = new RefreshHandler<>(this, getRefreshHandlerInterval());
    }

    /**
     * 获取刷新时间间隔，默认200毫秒
     */
    protected int getRefreshHandlerInterval() {
        return 200;
    }

    /**
     * 创建列表适配器，子类必须实现
     * @return 列表适配器
     */
    protected abstract BaseMultiSelectAdapter<T> createAdapter();

    /**
     * 获取列表数据集合，请勿返回null，若等于null时，请重写此方法返回一个对象，否则刷新时会闪退
     * @return 列表数据集合
     */
    protected ArrayList<T> getDataList(){
        // Runs on the executor thread from RefreshHandler. Exceptions and errors thrown here are
        // caught there, and an empty list is shown instead.
        return new ArrayList<>();
    }

    /**
     * 一次加载结束后，在此方法进行扫尾工作
     */
    protected void loadEnd() {
        // 由子类根据需求重写
    }

    /**
     * 刷新界面，根据加载的数据进行刷新，可以重写此方法改变原有的布局
     * @param isAdapterEmpty 原列表是否为空
     * @param isEmpty 刷新后列表是否为空
     */
    protected void refreshUI(boolean isAdapterEmpty, boolean isEmpty){
        // Empty result: edit controls are cancelled or hidden, and search, top layout and empty
        // view are updated for an empty list.
        if(isEmpty) {
            //列表为空时，取消编辑效果
            if(mAdapter.isEditMode()){
                if (showEditView()) {
                    // With an EditView, edit mode is cancelled through it and its button is
                    // hidden, since an empty list has nothing to edit.
                    mEditView.doCancelEdit();
                    //列表没数显时，不显示编辑按钮
                    mEditView.showEditButton(false);
                } else {
                    // Without an EditView the adapter stays in edit mode; only the bars' enabled
                    // state is refreshed from the selection count.
                    if (showBottomView()) {
                        refreshBottomView();
                    }
                    if(showActionView()){
                        refreshActionView();
                    }
                }
            }else {
                if (showEditView()) {
                    //列表没数显时，不显示编辑按钮
                    mEditView.showEditButton(false);
                }
            }

            // The tip layout is left as it is during search mode, so an empty search result does
            // not bring up the tip.
            if (showTipLayout() && !isOnSearchMode()) {
                //显示提示布局, 但是如果处于搜索模式，不需要显示
                if(showTipLayoutWhenEmpty()){
                    mTipLayout.setVisibility(View.VISIBLE);
                    //收起阴影
                    mTitleView.showBottomShadow(false);
                }else {
                    //隐藏提示布局
                    mTipLayout.setVisibility(View.GONE);
                    //显示阴影
                    mTitleView.showBottomShadow(true);
                }
            }
            // Computed once, so the search view and the empty view below make the same choice.
            boolean onSearching = showSearchView() && mSearchView.isSearching();
            if(showSearchView()){
                if(!onSearching) {
                    mSearchView.setVisibility(View.GONE);
                    if (mSearchView.isOnSearchMode()) {
                        // When no search is in progress, an empty list hides the search view and
                        // leaves search mode.
                        mSearchView.cancelSearch();
                    }
                }
            }
            if(showTopLayout()){
                if(hideTopLayoutWhenEmpty()) {
                    mTopLayout.setVisibility(View.GONE);
                }else{
                    mTopLayout.setVisibility(View.VISIBLE);
                }
            }

            // The empty view is not shown while a search is running.
            if(!onSearching && showEmptyView()) {
                onShowEmptyView();
            }
        } else {
            //列表不为空时，无论是否处于编辑模式，都要显示编辑模式的相关状态改变
            if(mAdapter.isEditMode()){
                if (showEditView()) {
                    refreshEditViewNum();
                }

                if(showBottomView()) {
                    refreshBottomView();
                }
                if(showActionView()){
                    refreshActionView();
                }
            }else {
                //当列表里有数据时，显示编辑按钮
                if(isAdapterEmpty) {
                    if (showEditView()) {
                        mEditView.showEditButton(true);
                    }
                }
            }

            // With data, the tip layout is always visible and the title shadow hidden, whatever
            // showTipLayoutWhenEmpty() returns.
            if(showTipLayout() ){
                //显示提示布局
                mTipLayout.setVisibility(View.VISIBLE);
                mTitleView.showBottomShadow(false);
            }
            if(showSearchView()){
                mSearchView.setVisibility(View.VISIBLE);
            }
            if(showTopLayout()){
                mTopLayout.setVisibility(View.VISIBLE);
            }

            if(showEmptyView()) {
                onHideEmptyView();
            }
        }

        // Runs for both empty and non-empty results: the title, the tip and the footer text are
        // refreshed after the branch above.
        refreshTitleView();
        if(showTipLayout()){
            refreshTipLayout();
        }
        if(showTextFooter()){
            refreshTextFooter();
        }

        if(mNeedReselection){
            // The flag is cleared before reSelection, so each request to jump back to
            // mCurrentPosition is used by only one refresh.
            mNeedReselection = false;
            reSelection();
        }
    }

    /**
     * 刷新调用后的一些终极处理方法，如果需要的话，请重写此方法
     * @param isEmpty 数据是否为空
     */
    protected void refreshEnd(boolean isEmpty) {
        //子类根据需求构造
    }

    /**
     * 自动定位到{@link #mCurrentPosition}，在{@link #refreshUI(boolean, boolean)}中当{@link #mNeedReselection}为true时调用
     */
    public void reSelection(){
        if(showListView()) {
            reselectionListView();
        }else{
            reselectionGridView();
        }
    }

    public void setCurrentPosition(int position){
        this.mCurrentPosition = position;
    }

    private void reselectionListView(){
        // The first visible row is captured now, and the posted runnable compares against this
        // value rather than the one at run time.
        final int firstVisiblePosition = mListView.getFirstVisiblePosition();
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // With 10 items per screen and row 20 at the top, position 15 gives
                // setSelection(15), position 35 gives setSelection(26) so 35 is the last row, and
                // position 25 causes no scroll.
                if(mCurrentPosition < firstVisiblePosition){
                    mListView.setSelection(mCurrentPosition);
                }else if(mCurrentPosition >= firstVisiblePosition + mItemNumInScreen - 1){
                    mListView.setSelection(mCurrentPosition + 1 - mItemNumInScreen);
                }
            }
        });
    }

    private void reselectionGridView(){
        final int firstVisiblePosition = mGridView.getFirstVisiblePosition();
        final int columnNum = mAdapter.getGridColumnNum();
        // This local shadows the field and is recomputed, so it reflects the widgets that are
        // visible now.
        final int mItemNumInScreen = getItemNumInScreen();

        // Posts only when the target is in the top row or below the screen: with 4 columns, row 0
        // at the top and 20 per screen, position 2 and position 25 pass, position 10 does not.
        if(firstVisiblePosition + columnNum > mCurrentPosition ||
                mCurrentPosition > firstVisiblePosition + mItemNumInScreen - 1) {
            mGridView.post(new Runnable() {
                @Override
                public void run() {
                    if(mCurrentPosition < firstVisiblePosition + columnNum){
                        mGridView.setSelection(mCurrentPosition);
                    }else if(mCurrentPosition >= firstVisiblePosition + mItemNumInScreen){
                        // Continuing that example, position 25 gives setSelection(25 - 20 + 4 =
                        // 9), scrolling down enough to bring 25 onto the screen.
                        mGridView.setSelection(mCurrentPosition - mItemNumInScreen + columnNum);
                    }
                }
            });

        }
    }



    /**
     * 监听的文件夹或内容改变时回调，默认刷新列表
     * @param isContentChange 是否为内容修改
     * @param path 改变的文件全路径
     * @param isManualCreate 是否由ContentObserver触发
     */
    protected void onObserverFileChanged(boolean isContentChange, String path, boolean isManualCreate) {
        // Every change, whether from a file or from a content URI, reloads the whole list by
        // default.
        refresh();
    }

    protected void registerContentObserver(Uri uri){
        // Created on mRefreshHandler, so onChange is dispatched through that handler; it always
        // reports an empty path with isManualCreate true.
        mUriObserver = new ContentObserver(mRefreshHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                onObserverFileChanged(false, "", true);
            }
        };
        // notifyForDescendants is false, so only changes reported for this exact URI trigger the
        // callback.
        getActivity().getContentResolver().registerContentObserver(uri, false, mUriObserver);
    }

    protected void observerFolder(String path){
        // Any previous observation is stopped first, so one folder is observed at a time; the same
        // manager and listener are reused.
        unObserverFile();
        if(mFileObserverManager == null){
            mFileObserverManager = new FileObserverManager(new FileChangeListener() {
                @Override
                public void onFileChanged(boolean isContentChange, String path) {
                    // File changes keep their path and report isManualCreate as false, which
                    // separates them from content URI changes.
                    onObserverFileChanged(isContentChange, path, false);
                }
            });
        }
        mFileObserverManager.startObserve(path);
    }

    private void unObserverFile(){
        if(mFileObserverManager != null){
            mFileObserverManager.stopObserve();
        }
    }

    protected ZipFileManager getZipFileManager(){
        if(mZipFileManager == null){
            mZipFileManager = new ZipFileManager();
        }
        return mZipFileManager;
    }

    protected ShareFileManager getShareFileManager(){
        if(mShareFileManager == null){
            mShareFileManager = new ShareFileManager();
        }
        return mShareFileManager;
    }

    protected BitmapCacheManager<T> getCacheManager(){
        if(mCacheManager == null){
            mCacheManager = createCacheManager();
        }
        return mCacheManager;
    }

    protected BitmapCacheManager<T> createCacheManager(){
        // Default null, so getCacheManager() returns null and onDestroy releases nothing unless a
        // subclass supplies a cache.
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Back order: doPreBack, then cancelling edit, then cancelling search, then doEndBack, and
        // finally finishing or declining; each step runs only if the earlier ones did not handle
        // it.
        if(!doPreBack()){
            if(showEditView() && isOnEditMode()){
                mEditView.doCancelEdit();
            }else if(showSearchView() && mSearchView.isOnSearchMode()){
                cancelSearch();
            }else if(!doEndBack()){
                if(exitWhenNoDoBack()) {
                    getActivity().finish();
                }else{
                    // Returning false means this fragment did not consume the back press.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 请按返回键时，优先处理的逻辑
     * @return 是否处理了返回逻辑
     */
    protected boolean doPreBack(){
        return false;
    }

    /**
     * 按返回键时最后处理的逻辑，如果子类已经处理了相关的逻辑，请重写此方法
     * @return 是否处理了返回逻辑
     */
    protected boolean doEndBack(){
        //需要的时候，请自己重写
        return false;
    }

    /**
     * 当{@link #doPreBack()}和{@link #doEndBack()}没有处理返回逻辑时，是否需要退出当前页面
     * @return true/false
     */
    protected boolean exitWhenNoDoBack(){
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup frees the adapter, unregisters the content observer, stops the folder observer
        // and releases the cache, each only if it was created.
        if(mAdapter != null) {
            mAdapter.destroy();
        }

        if(mUriObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(mUriObserver);
        }

        unObserverFile();

        if (mCacheManager != null) {
            mCacheManager.release();
        }
    }

    /**
     * Static nested class that holds the fragment as the DataLoader owner; each onRefresh runs one
     * background load for it.
     */
    private static class RefreshHandler<T> extends DataLoader<BaseAbsListViewFragment<T>> {

        public RefreshHandler(BaseAbsListViewFragment<T> fragment, int timeDelay) {
            super(fragment, timeDelay);
        }

        private boolean isFragmentInvalid(BaseAbsListViewFragment<T> fragment){
            // A missing or destroyed owner makes onRefresh return without starting a load.
            return fragment == null || fragment.mIsDestroyed;
        }

        @Override
        public void onRefresh() {
            final BaseAbsListViewFragment<T> fragment = getOwner();
            if(isFragmentInvalid(fragment)){
                return;
            }
            try {
                // One AsyncTask per refresh: onPreExecute marks loading, the load runs on the
                // shared executor, and the result is delivered to the adapter and UI.
                new AsyncTask<Void, Void, ArrayList<T>>() {

                    @Override
                    protected void onPreExecute() {
                        fragment.mIsLoading = true;
                        try{
                            // The loading text appears only when the list is empty and no empty
                            // view is shown, so existing rows are never covered.
                            if(fragment.mAdapter.isEmpty() && !fragment.isEmptyViewShow()) {
                                fragment.mLoadingTextView.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception | Error e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected ArrayList<T> doInBackground(Void... params) {
                        return loadDataInBackground(params);
                    }

                    @Override
                    protected void onPostExecute(ArrayList<T> list) {
                        deliverData(list);
                    }

                    protected ArrayList<T> loadDataInBackground(Void... params) {
                        ArrayList<T> list;
                        try{
                            // Any exception or error from getDataList is printed, reported to
                            // analytics and replaced with an empty list, so the UI still receives
                            // a result.
                            list = fragment.getDataList();
                        }catch (Exception | Error e){
                            e.printStackTrace();
                            AnalyticsTracker.reportError(e);
                            list = new ArrayList<>();
                        }
                        return list;
                    }

                    protected void deliverData(final ArrayList<T> list) {
                        // The result is dropped if the fragment was destroyed while the load ran.
                        if (!fragment.mIsDestroyed) {
                            fragment.mRefreshHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        fragment.mLoadingTextView.setVisibility(View.GONE);

                                        // loadEnd runs before the adapter gets the new data, so
                                        // overrides still see the old contents.
                                        fragment.loadEnd();

                                        // The old state counts as empty when there is no adapter,
                                        // and setData is then skipped.
                                        boolean isOldEmpty = true;
                                        boolean isNewEmpty = list.isEmpty();

                                        if(fragment.mAdapter != null){
                                            isOldEmpty = fragment.mAdapter.isEmpty();
                                            fragment.mAdapter.setData(list);
                                        }

                                        // refreshUI gets both the old and the new emptiness so it
                                        // can detect the change from empty to non-empty.
                                        fragment.refreshUI(isOldEmpty, isNewEmpty);
                                        fragment.refreshEnd(isNewEmpty);
                                        // mIsLoading is cleared only when every earlier step in
                                        // this runnable finishes without throwing.
                                        fragment.mIsLoading = false;
                                    }catch (Exception | Error e){
                                        e.printStackTrace();
                                        AnalyticsTracker.reportError(e);
                                    }
                                }
                            });
                        }
                    }
                }.executeOnExecutor(TaskExecutor.getInstance().getExecutor());
            }catch (Exception | Error e){
                // A failure while creating or submitting the task is printed and reported, and no
                // load happens for this refresh.
                e.printStackTrace();
                AnalyticsTracker.reportError(e);
            }
        }
    }
}
