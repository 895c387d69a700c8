/*
 * Base for send screens that list media of type T with search, sorting, selection, an action bar
 * and an optional bottom banner layout. parseIntent reads the launching intent to learn whether
 * the screen came from the "me" page or from a send record, and that choice shapes the title,
 * tips, empty text and refresh on resume. Lists are loaded by ListLoader, installed as
 * mRefreshHandler, which reads the subclass's getDataList on the thread pool. A refresh is
 * requested after a sort change, a new search key, a media-store change under a registered uri, or
 * an inbox change a subclass accepts. Whenever the adapter's selection changes, refreshTitleView
 * and refreshActionView run so the title and action bar stay in step.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.fragment.tipcreatelink.TipCreateLinkFragment;
import com.brivanix.kuaiya.web.component.baseui.fragment.titletab.TitleTabFragment;
import com.brivanix.kuaiya.ws.component.popupwindow.OnItemSelectListener;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListItem;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.component.view.textfooterview.FooterTextFormatter;
import app.webshare.notify.InboxChangeNotifier;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;

import java.util.ArrayList;

public abstract class BaseSendMediaFragment<T> extends TipCreateLinkFragment<T> {
    
    // 是否从“我”页进入
    protected boolean mIsFromMine;
    // 发送一级界面类型
    protected int mSendPos;

    // 排序
    protected boolean mIsDoSort = false;
    /**
     * Sort choice: 0 name, 1 time, 2 size, 3 APK state, matching the sort popup's row indices;
     * initSortType sets the start value.
     */
    protected int mSortType;

    protected int mSendButtonIndex = 2;
    
    // 分享列表记录的文件数据列表
    protected boolean mHasRecordMediaList;
    /**
     * mHasRecordMediaList becomes true once the intent carries the list extra, even an empty one;
     * it also stops later resumes from forcing a refresh.
     */
    protected ArrayList<String> mRecordMediaList;
    
    // 分享列表记录的文件夹路径
    protected boolean mIsRecordFolder;
    protected String mRecordFolderPath;
    
    @Override
    public void parseIntent() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // Without the extra mSendPos is -1, which matches neither value the screen checks: 0
            // preselects the name sort, 6 adds the APK-state sort row.
            mSendPos = intent.getIntExtra("intent_data_send_pos", -1);
            mIsFromMine = intent.getBooleanExtra("intent_data_is_from_me", false);

            mRecordMediaList = intent.getStringArrayListExtra("intent_data_record_media_list");
            if (mRecordMediaList != null) {
                mHasRecordMediaList = true;
            }
            // Only a non-empty folder path counts, so a missing or empty extra leaves
            // mIsRecordFolder false.
            mRecordFolderPath = intent.getStringExtra("intent_data_record_folder_path");
            mIsRecordFolder = TextUtils.isEmpty(mRecordFolderPath) ? false : true;
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
    }
    
    @Override
    public void initView() {
        // initSortType runs before super.initView so mSortType already holds its start value (1,
        // time, unless a subclass overrides it) when the parent sets up the views.
        initSortType();
        super.initView();
    }

    protected void initSortType() {
        mSortType = 1;
    }
    
    @Override
    protected void initTitleView() {
        super.initTitleView();
        
        // 如果从分享记录进来，需要更改左按钮文字
        mTitleView.setLeftButtonText(getTitleLeft());
        mTitleView.setLeftVisible(showTitleLeftIcon());
        if (hasTitleTabView()) {
            mTitleView.setTitleVisible(false);
            mTitleView.setSubTitleVisible(false);
        } else {
            mTitleView.setTitle(getTitle());
        }
    }
    
    /**
     * The checks run in order, so a screen opened from the "me" page shows that label even when a
     * send record extra is also present.
     */
    protected String getTitleLeft() {
        if (mIsFromMine) {
            return getString(R.string.mine_title);
        } else if (isFromSendRecord()) {
            return getString(R.string.sendrecord_title);
        } else {
        	return getString(R.string.comm_send);
        }
    }

    protected boolean showTitleLeftIcon() {
        return true;
    }

    protected String getTitle() {
        return "";
    }
    
    /**
     * 判断是否从分享记录进来，分享记录可以记录文件夹
     */
    protected boolean isFromSendRecord() {
        return mHasRecordMediaList || mIsRecordFolder;
    }
    
    protected boolean hasTitleTabView() {
        return useTitleTabView();
    }
    
    @Override
    protected void refreshTitleView() {
        if (!hasTitleTabView()) {
            // With 3 items selected, for example, the format string's placeholder receives 3; the
            // subtitle text is skipped when a tab view replaces the title.
            String title = getResources().getString(R.string.comm_select_num);
            mTitleView.setSubTitle(String.format(title, getAdapter().getSelectNum()));
        }
        
        if (getAdapter().isEmpty()) {
            // On an empty list the subtitle stays visible only while a search is in progress, so a
            // search with no matches still shows the select count.
            if (!useSearchView() || !isOnSearchMode()) {
                mTitleView.setSubTitleVisible(false);
            }
            mTitleView.setRightSelectVisible(false);
        } else {
            mTitleView.setSubTitleVisible(true);
            mTitleView.setRightSelectVisible(true);
            mTitleView.setRightSelected(getAdapter().hasSelectedAll());
        }
        
        // Checked after the empty/non-empty branch so that a tab view always hides the subtitle,
        // even after setSubTitleVisible(true) above.
        if (hasTitleTabView()) {
            mTitleView.setSubTitleVisible(false);
            if (mTitleTabView != null) {
                mTitleView.attachLeftTab(mTitleTabView);
                mTitleView.attachRightTab(mTitleTabView);
            } else {
                // Without its own tab view, the fragment borrows the one from a TitleTabFragment
                // parent; any other parent leaves no tab attached.
                if (getParentFragment() instanceof TitleTabFragment) {
                    mTitleView.attachLeftTab(((TitleTabFragment) getParentFragment()).getTitleTabView());
                    mTitleView.attachRightTab(((TitleTabFragment) getParentFragment()).getTitleTabView());
                }
            }
        } else {
            mTitleView.postUpdateLayout();
        }
    }

    @Override
    public void onRightClick() {
        // Select-all toggle: a full selection is cleared, anything less becomes full, and then the
        // title and action bar are redrawn to match.
        if (getAdapter().hasSelectedAll()) {
            getAdapter().disSelectAll();
        } else {
            getAdapter().selectAll();
        }
        refreshTitleView();
        refreshActionView();
    }
    
    @Override
    protected boolean useTipLayout() {
        // The create-link tip and the empty-view description (showEmptyDesc) are both hidden when
        // the screen was opened from a send record.
        return !isFromSendRecord();
    }

    @Override
    protected String getCreateLinkTipText() {
        return getString(R.string.send_create_link_and_send);
    }

    @Override
    protected boolean useSearchView() {
        return true;
    }
    
    @Override
    protected void initSearchView() {
        super.initSearchView();
        
        // 是否包括搜索和排序功能
        if (useSearchView() && hasSortFunction()) {
            mSearchView.showRightImageButton(true);
            mSearchView.setRightImageButton(R.drawable.searchview_sort);
            
            // The preselected popup row depends only on mSendPos: index 1 (time) normally, index 0
            // (name) when mSendPos is 0.
            int defaultCheckedIndex = 1; // 默认为按时间
            if (mSendPos == 0) {
            	defaultCheckedIndex = 0; // 按名称
            }
            
            // 检索-排序
            mSearchView.initPopupWindow(R.string.comm_sort_order, getSortItemList(), defaultCheckedIndex, new OnItemSelectListener() {
                @Override
                public void onItemSelected(int i) {
                    // Each branch returns early when the choice is unchanged, so refresh and
                    // logging run only on a real change. Index 3 exists only when
                    // mSendPos is 6.
                    if (i == 0) {
                        if(mSortType == 0) {
                            return;
                        }
                        mSortType = 0;
                    } 
                    else if (i == 1) {
                        if(mSortType == 1) {
                            return;
                        }
                        mSortType = 1;
                    } 
                    else if (i == 2) {
                        if(mSortType == 2) {
                            return;
                        }
                        mSortType = 2;
                    }
                    else if (i == 3) {
                        if(mSortType == 3) {
                            return;
                        }
                        mSortType = 3;
                        // Only the APK-state sort shows a progress dialog while the list reloads.
                        showProgressDialog(R.string.sendapk_sorting, true);
                    }
                    // Marks the coming load as one caused by a sort change before refresh starts
                    // it.
                    mIsDoSort = true;
                    refresh();

                    EventTracker.onEvent("upload_sort_type", getSortKey());
                }

                // Event label for the new sort, for example mSortType 2 gives "size" and 3 gives
                // "apkstate".
                private String getSortKey() {
                    return mSortType == 0 ? "name" :
                        mSortType == 1 ? "time" :
                            mSortType == 2 ? "size" :
                                mSortType == 3 ? "apkstate" : "";
                }
            });
        }
    }

    /**
     * 是否有排序功能
     */
    protected boolean hasSortFunction() {
        return true;
    }

    /**
     * 获取检索排序项列表
     */
    protected ArrayList<DmListItem> getSortItemList() {
        // Rows are added in sort-type order so a row's index equals the mSortType it selects; the
        // fourth row, APK state, exists only when mSendPos is 6.
        ArrayList<DmListItem> itemList = new ArrayList<>();
        itemList.add(new DmListItem(
                        R.drawable.ic_popupwindow_sort_name, R.color.grey_600, R.string.comm_file_name));
        itemList.add(new DmListItem(
                        R.drawable.ic_popupwindow_sort_time, R.color.grey_600, R.string.comm_sort_by_time));
        itemList.add(new DmListItem(
                        R.drawable.ic_popupwindow_sort_size, R.color.grey_600, R.string.comm_sort_by_size));
        
        if (mSendPos == 6) {
            itemList.add(new DmListItem(
                    R.drawable.ic_popupwindow_sort_apk_state, R.color.grey_600, R.string.sendapk_sort_apk_state));
        }

        return itemList;
    }
    
    /**
     * 获取文件列表请求的排序方式
     * <p>1：按时间（默认）</p>
     * <p>0：按名称</p>
     * <p>2：按大小</p>
     */
    protected int getFileSort() {
        // Maps mSortType to the file-list request sort; values outside 0 to 2 fall back to 1, so
        // the APK-state sort (3) requests time order.
        int sort = 1;
        if (mSortType == 0) {
            sort = 0;
        }
        else if (mSortType == 1) {
            sort = 1;
        }
        else if (mSortType == 2) {
            sort = 2;
        }
        return sort;
    }
    
    @Override
    public void onStartInput() {
        super.onStartInput();
        
        EventTracker.onEvent("upload_search");
    }
    
    @Override
    public void onSearch(String text) {
        super.onSearch(text);
        // getDataList reads the key itself, so a new key reloads the list.
        refresh();
    }

    @Override
    public void onClearKey() {
        // Clearing the search key clears the whole selection, and unlike onCancelSearch it does
        // not call the parent's handler.
        mAdapter.disSelectAll();
    }
    
    @Override
    public void onCancelSearch() {
        super.onCancelSearch();
        
        // The selection is cleared only if a key was typed; cancelling an empty search keeps it.
        if (mSearchView.hasInputKey()) {
            // 如果已经输入了搜索关键词，清空选择
            mAdapter.disSelectAll();
        }
    }
    
    @Override
    public boolean useTextFooter() {
        return useListView();
    }
    
    @Override
    public String getFooterText() {
        // Built from the footer type (1 unless overridden) and the adapter's full item count.
        return FooterTextFormatter.format(getListFooterType(), getAdapter().getCount());
    }
    
    protected int getListFooterType() {
        return 1;
    }
    
    @Override
    protected boolean useActionView() {
        return true;
    }
    
    @Override
    protected void initActionView() {
        super.initActionView();
        
        if (useActionView()) {
            mActionView.addItemView(1, 0);
            mActionView.addItemView(2, 1);
            mActionView.addItemView(3, 2);
            mActionView.addItemView(4, 6);
        }
    }

    @Override
    protected void refreshActionView() {
        // Three states follow. An empty list hides the action bar and may show the banner. A list
        // with a selection shows the bar with edit padding and hides the banner. A list with
        // nothing selected hides the bar and shows the banner only outside search mode. The footer
        // is refreshed in every case.
        if (useActionView()) {
            super.refreshActionView();
            
            if (mAdapter.isEmpty()) {
                mActionView.hide();
                setAbsListViewPaddingInNormal();
                // 是否显示广告
                if (showBannerAd()) {
                    showBottomLayout(true);
                }
            } else {
                if (mAdapter.getSelectNum() > 0) {
                    if (showBannerAd()) {
                        showBottomLayout(false);
                    }
                    mActionView.show();
                    setAbsListViewPaddingInEdit();
                } else {
                    mActionView.hide();
                    setAbsListViewPaddingInNormal();
                    // 是否显示广告
                    if (showBannerAd() && !isOnSearchMode()) {
                        showBottomLayout(true);
                    }
                }
            }
            
            refreshTextFooter();
        }
    }

    protected void actionEnd() {
        // Shared ending of send, Bluetooth send and share: the selection is cleared first so the
        // title count and action bar redrawn next show zero selected.
        getAdapter().disSelectAll();
        
        refreshTitleView();
        refreshActionView();
    }
    
    protected void sendEnd() {
        // Only resets the selection; unlike the Bluetooth and share endings it logs no event.
        actionEnd();
    }
    
    protected void bluetoothSendEnd() {
        actionEnd();
        EventTracker.onEvent("upload_multi_bluetooth_send");
    }
    
    protected void shareEnd() {
        actionEnd();
        EventTracker.onEvent("upload_share");
    }
    
    @Override
    protected boolean useEmptyView() {
        return true;
    }

    protected int getEmptyImageWidth() {
        return 92;
    }
    
    protected int getEmptyImageHeight() {
        return 92;
    }
    
    protected boolean showEmptyDesc() {
        return !isFromSendRecord();
    }
    
    
    @Override
    protected boolean useBottomLayout() {
        // The bottom layout is used only when a banner ad is shown; with the default showBannerAd
        // of false, refreshActionView never calls showBottomLayout.
        return showBannerAd();
    }
    
    protected boolean showBannerAd() {
        return false;
    }
    
    @Override
    protected void initListener() {
        super.initListener();
        
        // Registered through getEventListenerProxy; each inbox change reports a path and whether
        // it was added, and only the path decides whether to refresh.
        getEventListenerProxy().register(InboxChangeNotifier.getInstance(), new InboxChangeNotifier.InboxChangeListener() {
            @Override
            public void onInboxChanged(String path, boolean added) {
                if (needRefreshWhenInboxChanged(path)) {
                    // The refresh after an inbox change runs 500 ms later on mRefreshHandler. It
                    // happens only for actions that a subclass accepts in
                    // needRefreshWhenInboxChanged.
                    mRefreshHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    }, 500);
                }
            }
        });
    }
    
    /**
     * 接收到通知时是否刷新
     */
    protected boolean needRefreshWhenInboxChanged(String path) {
        // The default ignores every inbox change; a subclass returns true for paths that affect
        // its list.
        return false;
    }
    
    @Override
    public void onResume() {
        // Set before super.onResume so the flag is already in place when the parent's resume runs;
        // a screen showing a recorded media list keeps the flag as it is.
        if(!mHasRecordMediaList) {
            // 不是从分享记录的文件列表进入时需要刷新
            mNeedRefresh = true;
        }
        super.onResume();
    }
    
    public int getTitleLeftId() {
        return 0;
    }

    private ContentObserver mContentObserver;

    /**
     * Reloads the list whenever the media store changes under uri, until the fragment is destroyed.
     */
    protected void registerContentObserver(Uri uri) {
        // One observer is created lazily and serves every uri registered here; its onChange runs
        // on mRefreshHandler and triggers a full refresh.
        if (mContentObserver == null) {
            mContentObserver = new ContentObserver(mRefreshHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    refresh();
                }
            };
        }
        // The false argument limits notifications to this exact uri, not its descendants.
        getActivity().getContentResolver().registerContentObserver(uri, false, mContentObserver);
    }

    @Override
    public void onDestroy() {
        if (mContentObserver != null) {
            // Unregistering the single observer removes it from every uri it was registered for.
            getActivity().getContentResolver().unregisterContentObserver(mContentObserver);
        }
        super.onDestroy();
    }

    /**
     * The list to show; a refresh calls it off the main thread, so it must not touch views.
     */
    protected abstract ArrayList<T> getDataList();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first resume loads the list, a recorded one too, which later resumes leave alone.
        mNeedRefresh = true;
    }

    @Override
    public void initRefreshHandler() {
        // The fragment and the throttle from getUpdateThrottle go to the handler constructor.
        mRefreshHandler = new ListLoader<>(this, getUpdateThrottle());
    }

    /**
     * Each refresh reads getDataList on the pool and shows the result on the main thread; a list
     * that arrives after the fragment is destroyed is dropped.
     */
    private static class ListLoader<T> extends WeakFragmentHandler<BaseSendMediaFragment<T>> {
        ListLoader(BaseSendMediaFragment<T> fragment, int throttle) {
            super(fragment, throttle);
        }

        @Override
        protected void onRefresh() {
            // get() can return null once the fragment is gone; the load is skipped then, and also
            // when mIsDestroyed is already set.
            final BaseSendMediaFragment<T> fragment = get();
            if (fragment == null || fragment.mIsDestroyed) {
                return;
            }
            ThreadPoolManager.INSTANCE.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<T> list;
                    // Any exception or error from getDataList is printed and replaced by an empty
                    // list, so onLoadFinished still runs and the screen shows nothing instead of
                    // crashing.
                    try {
                        list = fragment.getDataList();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        list = new ArrayList<>();
                    }
                    final ArrayList<T> result = list;
                    // post returns the result to this handler's thread; mIsDestroyed is checked
                    // again because the fragment can be destroyed while the list loads.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (!fragment.mIsDestroyed) {
                                fragment.onLoadFinished(result);
                            }
                        }
                    });
                }
            });
        }
    }
    
}
