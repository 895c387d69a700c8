/*
 * Backs a selectable list of media to send. parseIntent reads the activity's extras into sendPos,
 * the from-me flag and an optional record list or folder, and those fields then choose the title
 * text, text colour, row height, sort entries and empty-view wording. A sort picked from the
 * search view's popup is stored in sortType, pushed into the view model and reported as an event,
 * and search keys go to the same view model. Selection changes go through the adapter and are
 * followed by refreshTitleView and refreshActionView, which the post-send hooks also run after
 * clearing the selection.
 */
package com.brivanix.kuaiya.web.ui.send.media.base;

import android.content.Intent;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.component.baseui.fragment.titletab.TitleTabFragment;
import com.brivanix.kuaiya.web.ui.base.fragment.BottomAdFragment;
import com.brivanix.kuaiya.web.ui.send.config.RecyclerConfig;
import com.brivanix.kuaiya.web.ui.send.config.SendEffectPlayer;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListItem;
import com.brivanix.kuaiya.ws.component.popupwindow.OnItemSelectListener;
import com.brivanix.kuaiya.web.ui.view.searchview.DmSearchView;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import app.file.scan.SdcardAuth;
import lib.common.support.module.feature.stats.EventTracker;
import lib.common.base.core.logic.drawable.DrawableLoader;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;

import java.io.File;
import java.util.ArrayList;

public abstract class SendMediaFragment<T> extends BottomAdFragment<T> {
    /**
     * Read from an intent extra that defaults to -1; many methods here branch on specific values
     * of it.
     */
    protected int sendPos;
    /**
     * May be null, so each use in this class other than the reload branch of loadData checks it
     * first.
     */
    protected SendBaseViewModel<? extends SendVMInfo, ?> viewModel;
    /**
     * True whenever the intent carried a record media list, even an empty one; it blocks the
     * refresh in onVisibilityChanged and counts toward isFromRecord.
     */
    protected boolean hasRecordMediaList;
    protected ArrayList<String> recordMediaList;
    /**
     * After parseIntent runs with an intent, recordFolderPath is never null, and hasRecordFolder
     * is true only for a non-empty path.
     */
    protected boolean hasRecordFolder;
    protected String recordFolderPath;
    /**
     * Values 0 to 3 match the keys in SortKeys (name, time, size, apkstate); resetSortType sets it
     * to 1 before each initData.
     */
    protected int sortType;
    /** Set once the user picks another sort. */
    protected boolean sortChanged;
    /**
     * Takes priority over record mode when getTitleLeft picks the left title text.
     */
    private boolean isFromMe;

    @Override
    protected boolean isActionViewEnabled() {
        return true;
    }

    /**
     * Does nothing while no view model exists.
     */
    private void applySortType() {
        if (viewModel != null) {
            viewModel.setSortType(sortType);
        }
    }

    @Override
    public boolean isDiscoverEnterEnabled() {
        // Disabled only for sendPos 5 and 11, so the default -1 still enables it.
        return sendPos != 5 && sendPos != 11;
    }

    @Override
    protected int getRecEnterViewColorId() {
        // Default colour for any sendPos not listed, including -1; positions 1 and 13 share a
        // colour, as do 2 and 12, and 3 and 10.
        int textColorId = 2131034186;
        switch (sendPos) {
            case 1:
                textColorId = 2131034150;
                break;
            case 2:
                textColorId = 2131034471;
                break;
            case 3:
            case 10:
                textColorId = 2131034315;
                break;
            case 4:
                textColorId = 2131034269;
                break;
            case 7:
                textColorId = 2131034390;
                break;
            case 6:
                textColorId = 2131034299;
                break;
            case 12:
                textColorId = 2131034471;
                break;
            case 13:
                textColorId = 2131034150;
                break;
        }
        return textColorId;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Becoming visible reloads the list unless the intent supplied a record media list, so
        // that list is not reloaded on each show.
        if (visible && !hasRecordMediaList) {
            if (viewModel != null) {
                viewModel.refresh();
            }
        }
        super.onVisibilityChanged(visible);
    }

    @Override
    protected void loadData() {
        // The first load creates the view model, which loads at once; later ones reload it.
        if (viewModel == null) {
            super.loadData();
        } else {
            viewModel.refresh();
        }
    }

    @Override
    protected void onFileDeleted() {
        // A file deleted in the preview leaves the list by reloading it.
        loadData();
    }

    @Override
    protected void onActionViewCreated() {
        super.onActionViewCreated();
        if (isActionViewEnabled()) {
            // The first four slots get fixed action ids, and the overflow comes from
            // getMoreActionList, which subclasses can override.
            actionView.addItemView(1, 0);
            actionView.addItemView(2, 1);
            actionView.addItemView(3, 7);
            actionView.addItemView(4, 14);
            actionView.setMoreActionList(getMoreActionList());
        }
    }

    @Override
    protected void initSearchView() {
        super.initSearchView();
        if (isSearchEnabled() && supportsSort()) {
            searchView.showRightImageButton(true);
            searchView.setRightImageButton(DmSearchView.getSortDrawable());
            // The popup initially highlights entry 0 for sendPos 0 and entry 1 otherwise.
            int defaultSortPosition = (sendPos == 0) ? 0 : 1;
            searchView.initPopupWindow(2131558678, getSortItemList(),
                    defaultSortPosition, new OnItemSelectListener() {
                @Override
                public void onItemSelected(int which) {
                    // Each branch returns early when the chosen sort is already active, so a
                    // repeat pick sends no update, sets no flag and logs no event.
                    if (which == 0) {
                        if (sortType == 0) {
                            return;
                        }
                        sortType = 0;
                    } else if (which == 1) {
                        if (sortType == 1) {
                            return;
                        }
                        sortType = 1;
                    } else if (which == 2) {
                        if (sortType == 2) {
                            return;
                        }
                        sortType = 2;
                    } else if (which == 3) {
                        if (sortType == 3) {
                            return;
                        }
                        sortType = 3;

                        // Only the fourth sort also shows a toast.
                        ToastHelper.show(2131558679);
                    }

                    // For example, picking entry 2 while sorting by time sets sortType to 2,
                    // pushes it to the view model, sets sortChanged and logs the key size.
                    applySortType();
                    sortChanged = true;
                    EventTracker.onEvent("upload_sort_type", SortKeys.getSortKey(sortType));
                }
            });
        }
    }

    @Override
    protected boolean isSearchEnabled() {
        return true;
    }

    protected ArrayList<DmListItem> getSortItemList() {
        ArrayList<DmListItem> items = new ArrayList<>();
        // The first three entries map by index to sort types 0 to 2; the fourth entry, which maps
        // to type 3, is added only for sendPos 6.
        items.add(new DmListItem(2131165650, 2131034287,
                2131558538));
        items.add(new DmListItem(2131165652, 2131034287,
                2131558677));
        items.add(new DmListItem(2131165651, 2131034287,
                2131558676));
        if (sendPos == 6) {
            items.add(new DmListItem(2131165542, 2131034287,
                    2131558482));
        }
        return items;
    }

    protected boolean supportsSort() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setLeftButtonText(getTitleLeft());
        titleView.setLeftVisible(showsTitle());
        // When the parent is a TitleTabFragment, the tab strip replaces the title and the right
        // button.
        if (isTitleTabMode()) {
            titleView.setTitleVisible(false);
            titleView.setRightButtonVisible(false);
        } else {
            titleView.setTitle(getTitle());
        }
    }

    protected String getTitle() {
        return "";
    }

    @Override
    public int getTitleLeftId() {
        return 0;
    }

    protected boolean showsTitle() {
        return true;
    }

    protected String getTitleLeft() {
        // From-me wins over record mode, and record mode wins over the default string.
        if (isFromMe) {
            return getResString(2131558578);
        } else if (isFromRecord()) {
            return getResString(2131558658);
        } else {
            return getResString(2131558654);
        }
    }

    protected void afterMultiBluetoothSend() {
        clearSelectionAndRefresh();
        EventTracker.onEvent("upload_multi_bluetooth_send");
    }

    protected void clearSelectionAndRefresh() {
        // The selection is cleared first so that the title and action view refreshes read a count
        // of zero.
        adapter.clearSelection();
        refreshTitleView();
        refreshActionView();
    }

    protected boolean openFileManageIfNeeded(ArrayList<File> files) {
        // Returns true after opening the enable dialog when SdcardAuth.anyUnauthorized flags any
        // file, so callers can stop. The host activity must be a BaseActivity or the cast fails.
        if (SdcardAuth.anyUnauthorized(files)) {
            FileManageSettingActivity.showEnableDialog((BaseActivity) getActivity());
            return true;
        }
        return false;
    }

    public void onSelectAllClick() {
        // Toggles selection: a full selection is cleared, and a partial or empty one becomes full.
        if (adapter.isAllSelected()) {
            adapter.clearSelection();
        } else {
            adapter.selectAll();
        }

        refreshTitleView();
        refreshActionView();
    }

    @Override
    public void initData() {
        // The sort resets to time before the superclass loads, so each initData starts from that
        // sort.
        resetSortType();
        super.initData();
    }

    protected void resetSortType() {
        sortType = 1;
    }

    @Override
    public String getFooterText() {
        // Passes the list type, 1 unless overridden, together with the adapter's item count.
        return com.brivanix.kuaiya.ws.component.view.textfooterview.FooterTextFormatter.format(getListFooterType(), adapter.getItemCount());
    }

    protected int getListFooterType() {
        return 1;
    }

    protected boolean isFromRecord() {
        return hasRecordMediaList || hasRecordFolder;
    }

    @Override
    public void parseIntent() {
        // Needs an attached activity. With no intent every field keeps its Java default, so
        // sendPos stays 0 rather than -1.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            sendPos = intent.getIntExtra("intent_data_send_pos", -1);
            isFromMe = intent.getBooleanExtra("intent_data_is_from_me", false);
            recordMediaList = intent.getStringArrayListExtra("intent_data_record_media_list");
            // Any list, even an empty one, switches on record mode.
            if (recordMediaList != null) {
                hasRecordMediaList = true;
            }

            recordFolderPath = intent.getStringExtra("intent_data_record_folder_path");
            // Set to empty instead of null so the TextUtils check and later readers get a string.
            if (recordFolderPath == null) {
                recordFolderPath = "";
            }
            hasRecordFolder = !TextUtils.isEmpty(recordFolderPath);
        }
    }

    protected void showEmptyTip() {
        ToastHelper.show(2131558657);
    }

    @Override
    protected int getListItemHeight() {
        // Rows are 74 for sendPos 3 and 10; every other position uses the superclass height.
        if (sendPos == 3 || sendPos == 10) {
            return 74;
        }
        return super.getListItemHeight();
    }

    protected void afterMultiQrShare() {
        clearSelectionAndRefresh();
        EventTracker.onEvent("upload_multi_qr_share");
    }

    @Override
    protected void refreshActionView() {
        // Single-select fragments skip the superclass refresh.
        if (!isActionViewEnabled()) { return; }

        super.refreshActionView();
    }

    @Override
    public void onStartInput() {
        super.onStartInput();
        EventTracker.onEvent("upload_search");
    }

    protected void afterMultiShare() {
        clearSelectionAndRefresh();
        EventTracker.onEvent("upload_share");
    }

    protected ArrayList<Integer> getMoreActionList() {
        ArrayList<Integer> moreActionList = new ArrayList<>();
        moreActionList.add(2);
        moreActionList.add(3);
        return moreActionList;
    }

    @Override
    protected void refreshTitleView() {
        if (!isTitleTabMode()) {
            // The subtitle formats the selected count into a string resource, for example 3 for
            // three picks; it is skipped in tab mode, where the title is hidden.
            String format = getResources().getString(2131558653);
            format = String.format(format, new Object[]{adapter.getSelectedCount()});
            titleView.setSubTitle(format);
        }
        // With nothing selected, the right button stays visible only while it holds the sort
        // control, and the select-all toggle is hidden. Any selection shows both and checks
        // select-all when the whole list is picked.
        if (adapter.getSelectedCount() == 0) {
            if (!(isSearchEnabled() && supportsSort())) {
                titleView.setRightButtonVisible(false);
            }
            titleView.setRightSelectVisible(false);
        } else {
            titleView.setRightButtonVisible(true);
            titleView.setRightSelectVisible(true);
            titleView.setRightSelected(adapter.isAllSelected());
        }

        // Tab mode hides the right button again and attaches a tab view: this fragment's own if it
        // is set, otherwise the parent's.
        if (isTitleTabMode()) {
            titleView.setRightButtonVisible(false);
            if (titleTabView != null) {
                titleView.attachLeftTab(titleTabView);
                titleView.attachRightTab(titleTabView);
            } else if (getParentFragment() instanceof TitleTabFragment) {
                titleView.attachLeftTab(((TitleTabFragment) getParentFragment()).getTitleTabView());
                titleView.attachRightTab(((TitleTabFragment) getParentFragment()).getTitleTabView());
            }
        }
    }

    protected boolean isTitleTabMode() {
        return getParentFragment() instanceof TitleTabFragment;
    }

    protected void showEmptyView(int iconId, String title, String desc) {
        // The icon is tinted and sized 70 by 70, and the description appears only outside record
        // mode.
        emptyView.setImage(DrawableLoader.getTintedDrawable(iconId, 2131034288), 70, 70);
        emptyView.setTitle(title);
        if (isNotFromRecord()) {
            emptyView.setDesc(desc);
        }
        emptyView.setImageMarginBottom(ScreenUtil.dpToPx(24));
    }

    private boolean isNotFromRecord() {
        return !isFromRecord();
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        // With the fourth sort on sendPos 6, the list scrolls back to row 0 once data arrives, so
        // the reordered list starts at its first row.
        if (sendPos == 6 && sortType == 3) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public boolean isFooterEnabled() {
        return true;
    }

    protected void startSendEffect() {
        // Animates every selected id, passing the header count and the anim view id from
        // getSendEffectAnimViewId.
        SendEffectPlayer.play(new RecyclerConfig(getActivity(), recyclerView, getHeaderCount(),
                getSendEffectAnimViewId(), adapter.getSelectedIds()));
    }

    /**
     * Returns -1 unless a subclass names a view for the send effect.
     */
    protected int getSendEffectAnimViewId() {
        return -1;
    }

    /**
     * Same effect for the single row at the given position.
     */
    protected void startSendEffectFor(int position) {
        SendEffectPlayer.play(new RecyclerConfig(getActivity(), recyclerView, getHeaderCount(),
                getSendEffectAnimViewId(), position));
    }

    @Override
    public void onClearKey() {
        // Clearing the search key also drops the current selection.
        adapter.clearSelection();
    }

    @Override
    public void onSearch(String newText) {
        super.onSearch(newText);
        if (viewModel != null) {
            // Filtering by the key happens in the view model, so without one the search reaches
            // only the superclass.
            viewModel.setSearchKey(newText);
        }
    }

    @Override
    public void onCancelSearch() {
        super.onCancelSearch();
        // The selection is cleared only if a key is still in the search box.
        if (searchView.hasInputKey()) {
            adapter.clearSelection();
        }
    }
}
