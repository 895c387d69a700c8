/*
 * Abstract base for the send-screen media lists, built on ListPhotoFragment. parseIntent reads the
 * launch extras (send position, from-mine flag, record media list, record folder path), and these
 * then set the title label, the empty-view description, the sort options and whether onResume
 * forces a refresh. Picking an item in the sort popup changes mSortType, sets mIsDoSort and calls
 * refresh(); getFileSort turns mSortType into the sort used by queries. Selection changes go
 * through refreshTitleView and refreshActionView, which show or hide the subtitle, the select-all
 * icon and the bottom action bar. Inbox change events schedule a delayed refresh when a subclass
 * opts in.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.base;

import android.content.Intent;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.fragment.titletab.TitleTabFragment;
import com.brivanix.kuaiya.web.component.baseui.photo.ListPhotoFragment;
import com.brivanix.kuaiya.web.ui.activity.send.effect.SendEffectHelper;
import com.brivanix.kuaiya.ws.base.util.DensityUtil;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.util.IconUtils;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupWindowItem;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupWindowItemListener;
import com.brivanix.kuaiya.ws.component.view.searchview.DmSearchView;
import com.brivanix.kuaiya.ws.component.view.textfooterview.FooterTextFormatter;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.inbox.InboxChangeKeys;

import java.util.ArrayList;

/**
 * 发送页媒体列表的抽象类
 */
public abstract class SendMediaFragment<T> extends ListPhotoFragment<T> {

    protected int mSendButtonIndex = 2;
    /**
     * Sort type codes, as used by the popup and getSortKey: 0 name, 1 time, 2 size, 3 apk state.
     */
    protected int mSortType;

    protected boolean mIsFromMine;
    protected boolean mIsRecordFolder;
    protected String mRecordFolderPath;

    protected ArrayList<String> mRecordMediaList;
    /**
     * True whenever the record-list extra is present, even if the list is empty.
     */
    protected boolean mHasRecordMediaList;

    /**
     * Send position from the intent, or -1 when absent; 0 makes the sort popup start on item 0,
     * and 6 adds the apk-state sort item.
     */
    protected int mSendPos;
    /**
     * Set to true by the sort popup after a real sort change; nothing in this class clears it.
     */
    protected boolean mIsDoSort = false;

    @Override
    public void parseIntent() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mSendPos = intent.getIntExtra("intent_data_send_pos", -1);
            mIsFromMine = intent.getBooleanExtra("intent_data_is_from_me", false);
            mRecordMediaList = intent.getStringArrayListExtra("intent_data_record_media_list");
            // A present but empty list still marks the page as coming from send records.
            if (mRecordMediaList != null) {
                mHasRecordMediaList = true;
            }
            mRecordFolderPath = intent.getStringExtra("intent_data_record_folder_path");
            // A null or empty path means the page is not showing a record folder.
            mIsRecordFolder = !TextUtils.isEmpty(mRecordFolderPath);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initView() {
        // Runs before super.initView() so that mSortType already holds its default when the base
        // view setup runs.
        initSortType();
        super.initView();
    }

    protected void initSortType() {
        // Defaults to sort by time (1); subclasses override this to start with another order.
        mSortType = 1;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setLeftButtonText(getTitleLeft());
        mTitleView.showLeftIcon(showTitleLeftIcon());
        // With a title tab view, the tabs take the place of the title and subtitle text.
        if (hasTitleTabView()) {
            mTitleView.showTitle(false);
            mTitleView.showSubTitle(false);
        } else {
            mTitleView.setTitle(getTitle());
        }
    }

    protected String getTitleLeft() {
        // Label priority is mine first, then send record (list or folder), then plain send.
        return mIsFromMine ? getString(R.string.mine_title)
                : (isFromSendRecord() ? getString(R.string.sendrecord_title)
                : getString(R.string.comm_send));
    }

    protected boolean showTitleLeftIcon() {
        return true;
    }

    protected String getTitle() {
        return "";
    }

    protected boolean isFromSendRecord() {
        return mHasRecordMediaList || mIsRecordFolder;
    }

    protected boolean hasTitleTabView() {
        return useTitleTabView();
    }

    @Override
    protected void refreshTitleView() {
        if (!hasTitleTabView()) {
            // The selected count is formatted into the subtitle only when there are no title tabs.
            String selectNum = getResources().getString(R.string.comm_select_num);
            mTitleView.setSubTitle(String.format(selectNum, getAdapter().getSelectNum()));
        }
        if (getAdapter().isEmpty()) {
            // On an empty list the subtitle stays visible in search mode, so a search with no
            // results keeps its header; otherwise it is hidden.
            if (!useSearchView() || !isOnSearchMode()) {
                mTitleView.showSubTitle(false);
            }
            mTitleView.showRightSelectImageView(false);
        } else {
            mTitleView.showSubTitle(true);
            mTitleView.showRightSelectImageView(true);
            mTitleView.selectRightSelectImageView(getAdapter().hasSelectedAll());
        }

        // Tabs override the subtitle shown above; the fragment's own tab view is used first, and
        // the parent TitleTabFragment's tab view is the fallback.
        if (hasTitleTabView()) {
            mTitleView.showSubTitle(false);
            if (mTitleTabView != null) {
                mTitleView.tuningLeftButtonLayoutWithTabView(mTitleTabView);
                mTitleView.tuningRightButtonWithTabView(mTitleTabView);
            } else if (getParentFragment() instanceof TitleTabFragment) {
                mTitleView.tuningLeftButtonLayoutWithTabView(((TitleTabFragment) getParentFragment()).getTitleTabView());
                mTitleView.tuningRightButtonWithTabView(((TitleTabFragment) getParentFragment()).getTitleTabView());
            }
        } else {
            mTitleView.tuningTitle();
        }
    }

    @Override
    public void onRight() {
        // The right button toggles between selecting all items and clearing them, then both bars
        // are refreshed to match.
        if (getAdapter().hasSelectedAll()) {
            getAdapter().disSelectAll();
        } else {
            getAdapter().selectAll();
        }
        refreshTitleView();
        refreshActionView();
    }

    @Override
    protected boolean useSearchView() {
        return true;
    }

    @Override
    protected void initSearchView() {
        super.initSearchView();
        if (useSearchView()) {
            if (hasSortFunction()) {
                mSearchView.showRightImageButton(true);
                mSearchView.setRightImageButton(DmSearchView.getSortDrawable());
                // The starting highlight depends only on mSendPos (0 gives name, anything else
                // gives time), not on the current mSortType.
                int index = mSendPos == 0 ? 0 : 1;
                mSearchView.initPopupWindow(R.string.comm_sort_order, getSortItemList(), index, new PopupWindowItemListener() {
                            @Override
                            public void onItemSelected(int index) {
                                // Each branch returns early when that sort is already active, so
                                // choosing it again neither refreshes nor logs an event.
                                if (index == 0) {
                                    if (mSortType == 0) {
                                        return;
                                    }
                                    mSortType = 0;
                                } else if (index == 1) {
                                    if (mSortType == 1) {
                                        return;
                                    }
                                    mSortType = 1;
                                } else if (index == 2) {
                                    if (mSortType == 2) {
                                        return;
                                    }
                                    mSortType = 2;
                                } else if (index == 3) {
                                    if (mSortType == 3) {
                                        return;
                                    }
                                    mSortType = 3;
                                    // Only the apk-state sort shows a progress dialog while it
                                    // runs.
                                    showProgressDialog(R.string.sendapk_sorting, true);
                                }
                                // This runs only after an actual change: it flags the sort,
                                // reloads the list and marks the preview for refresh.
                                mIsDoSort = true;
                                refresh();
                                mNeedRefreshPreview = true;
                                Analytics.onEvent("upload_sort_type", getSortKey());
                            }

                            private String getSortKey() {
                                // An unknown sort type is logged with an empty key.
                                String sortKey = "";
                                if (mSortType == 0) {
                                    sortKey = "name";
                                } else if (mSortType == 1) {
                                    sortKey = "time";
                                } else if (mSortType == 2) {
                                    sortKey = "size";
                                } else if (mSortType == 3) {
                                    sortKey = "apkstate";
                                }
                                return sortKey;
                            }
                        }
                );
            }
        }
    }

    /**
     * 是否有排序功能。
     */
    protected boolean hasSortFunction() {
        return true;
    }

    /**
     * 列表页的排序列表。
     */
    protected ArrayList<PopupWindowItem> getSortItemList() {
        ArrayList<PopupWindowItem> items = new ArrayList<PopupWindowItem>();
        items.add(new PopupWindowItem(R.drawable.vc_sort_by_name, R.color.dmlistpopupwindow_icon_color, R.string.comm_file_name));
        items.add(new PopupWindowItem(R.drawable.vc_sort_by_time, R.color.dmlistpopupwindow_icon_color, R.string.comm_sort_by_time));
        items.add(new PopupWindowItem(R.drawable.vc_sort_by_size, R.color.dmlistpopupwindow_icon_color, R.string.comm_sort_by_size));
        // Position 6 gets a fourth item at index 3, which the popup listener maps to mSortType 3.
        if (mSendPos == 6) {
            items.add(new PopupWindowItem(R.drawable.vc_comm_apk, R.color.dmlistpopupwindow_icon_color, R.string.sendapk_sort_apk_state));
        }
        return items;
    }

    /**
     * 用于查询的排序。
     */
    protected int getFileSort() {
        // Type 3 (apk state) has no branch here, so it falls back to 1; for example, mSortType 3
        // queries with sort 1.
        int sort = 1;
        if (mSortType == 0) {
            sort = 0;
        } else if (mSortType == 1) {
            sort = 1;
        } else if (mSortType == 2) {
            sort = 2;
        }
        return sort;
    }

    @Override
    public void onStartInput() {
        super.onStartInput();
        Analytics.onEvent("upload_search");
    }

    @Override
    public void onClearKey() {
        // 搜索文字框清空，清空已选择项
        mAdapter.disSelectAll();
    }

    @Override
    public void onCancelSearch() {
        super.onCancelSearch();
        // The selection is cleared on cancel only when the box held text, because items chosen
        // before typing should survive.
        if (mSearchView.hasInputKey()) {
            mAdapter.disSelectAll();
        }
    }

    @Override
    public boolean useTextFooter() {
        // The text footer is shown only in list mode.
        return useListView();
    }

    @Override
    public String getFooterText() {
        // The footer text combines the footer type with the adapter's item count.
        return FooterTextFormatter.format(getListFooterType(), getAdapter().getCount());
    }

    /**
     * 类型详见{@link com.brivanix.kuaiya.ws.component.view.textfooterview.FooterTextFormatter}
     */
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
        if (useActionView()) {
            super.refreshActionView();
            // The action bar is visible only when the list is not empty and at least one item is
            // selected; the list padding changes with it so the bar does not cover rows.
            if (mAdapter.isEmpty()) {
                mActionView.hide();
                setAbsListViewPaddingInNormal();
            } else if (mAdapter.getSelectNum() > 0) {
                mActionView.show();
                setAbsListViewPaddingInEdit();
            } else {
                mActionView.hide();
                setAbsListViewPaddingInNormal();
            }
            // The footer is refreshed on every call because the item count and padding may have
            // changed.
            refreshTextFooter();
        }
    }

    protected void sendEnd() {
        actionEnd();
    }

    protected void bluetoothSendEnd() {
        actionEnd();
        Analytics.onEvent("upload_multi_bluetooth_send");
    }

    protected void shareEnd() {
        actionEnd();
        Analytics.onEvent("upload_share");
    }

    /**
     * Shared tail for the send, bluetooth and share actions: it clears the selection and updates
     * both bars.
     */
    protected void actionEnd() {
        getAdapter().disSelectAll();
        refreshTitleView();
        refreshActionView();
    }

    /**
     * 页面动画
     */
    protected void doMultiSendEffect() {
        SendEffectHelper.startEffect(getActivity(), getAbsListView(), mAdapter.getSelectPosList(), getSendEffectAnimViewId());
    }

    /**
     * 页面动画
     */
    protected void doSingleSendEffect(int pos) {
        // The single position is wrapped in a list so the same effect helper handles single and
        // multi send.
        ArrayList<Integer> posList = new ArrayList<Integer>();
        posList.add(pos);
        SendEffectHelper.startEffect(getActivity(), getAbsListView(), posList, getSendEffectAnimViewId());
    }

    protected int getSendEffectAnimViewId() {
        // -1 by default; subclasses return the id of the item view to animate.
        return -1;
    }

    @Override
    protected boolean useEmptyView() {
        return true;
    }

    protected void initEmptyView(int imageId, String title, String description) {
        // The icon is tinted with the empty-view colour and sized 70 by 70.
        mEmptyView.setImage(IconUtils.getIcon(imageId, R.color.emptyview_icon_color), 70, 70);
        mEmptyView.setTitle(title);
        if (showEmptyDesc()) {
            mEmptyView.setDesc(description);
        }
        mEmptyView.setImageMarginBottom(DensityUtil.dp2px(24.0F));
    }

    protected boolean showEmptyDesc() {
        // The empty-page description is hidden when the page comes from send records.
        return !isFromSendRecord();
    }

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();
        getEventListenerProxy().addListener(InboxChangeKeys.getKeys(), new InboxChangeKeys.InboxChangeListener() {
            @Override
            public void onInboxChanged(String eventType, boolean isToLocalApp) {
                if (needRefreshWhenInboxChange(eventType)) {
                    // The refresh is posted on mRefreshHandler with a 500 ms delay rather than run
                    // inline.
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
     * 收件箱变化时是否需要刷新列表。
     */
    protected boolean needRefreshWhenInboxChange(String eventType) {
        // The default is false, so inbox events trigger a refresh only in subclasses that override
        // this.
        return false;
    }

    @Override
    public void onResume() {
        // Each resume forces a reload unless the page was given a fixed record list; the flag is
        // set before super.onResume() runs.
        if (!mHasRecordMediaList) {
            mNeedRefresh = true;
        }
        super.onResume();
    }

    @Override
    public int getTitleLeftId() {
        return 0;
    }
}
