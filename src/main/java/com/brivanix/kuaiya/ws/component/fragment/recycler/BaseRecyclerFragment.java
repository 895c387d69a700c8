/*
 * Builds a RecyclerView list or grid of T items with optional bars around it: title, tab, edit,
 * tip, search, top, bottom, action, floating button, empty and loading views. Each optional part
 * is switched on by an isXxxEnabled() hook that subclasses override. initView inflates the enabled
 * parts from ViewStubs, and the fields for disabled parts stay null. initData then builds the
 * adapter inside a RecyclerAdapterWrapper, estimates how many items fit on screen and loads data.
 * setItems pushes results into the adapter, and updateUiState brings every bar in line with
 * emptiness, search and select mode. onStartEdit and onCancelEdit enter and leave select mode, and
 * ActionView clicks go through dispatchEventType to empty per-action hooks.
 */
package com.brivanix.kuaiya.ws.component.fragment.recycler;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.RecyclerAdapterWrapper;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsGridLayoutManager;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionItemResources;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionListener;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomView;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomViewListener;
import com.brivanix.kuaiya.web.ui.view.editview.EditView;
import com.brivanix.kuaiya.web.ui.view.editview.EditViewListener;
import com.brivanix.kuaiya.web.ui.view.emptyview.EmptyView;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.web.ui.view.searchview.DmSearchView;
import com.brivanix.kuaiya.web.ui.view.searchview.SearchViewListener;
import com.brivanix.kuaiya.web.ui.view.listviewtextfooter.ListViewTextFooter;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabView;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.mingle.widget.LoadingView;

import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import lib.base.core.common.kit.system.PackageHelper;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import app.layout.RtlUtils;
import ui.resources.drawable.DrawableIds;
import com.brivanix.kuaiya.web.R;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;

import java.util.ArrayList;

/**
 * Receives callbacks from the title, tab, edit, search, action and bottom views; each init method
 * registers this fragment as the listener of the view it inflates.
 */
public abstract class BaseRecyclerFragment<T> extends BaseFragment implements TitleViewListener, TitleTabViewListener, EditViewListener, SearchViewListener, ActionListener, BottomViewListener, FragmentCallback {
    protected RelativeLayout rootLayout;
    protected RecyclerView recyclerView;
    protected TitleView titleView;
    protected TitleTabView titleTabView;
    protected EditView editView;
    protected LinearLayout tipLayout;
    protected DmSearchView searchView;
    protected LinearLayout topLayout;
    protected LinearLayout bottomLayout;
    private TextView loadingTextView;
    private LoadingView loadingView;
    protected EmptyView emptyView;
    /**
     * Cleared once items are applied in setItems; nothing in this class sets it to true.
     */
    protected boolean refreshing;
    /**
     * Null until initAdapter runs; many methods below use it without a null check, so they need
     * initData to have run.
     */
    protected SelectableAdapter<T> adapter;
    /**
     * The adapter actually attached to the RecyclerView; it places header and footer rows around
     * the adapter's rows, so view position = adapter position + getHeaderCount().
     */
    private RecyclerAdapterWrapper adapterWrapper;
    /**
     * Created once by initFooter and then reused, so addFooter and removeFooter always receive the
     * same instance.
     */
    private RecyclerAdapterWrapper.FixedItem footerFactory;
    protected BottomView bottomView;
    protected ActionView actionView;
    protected Fab fab;
    /**
     * Estimated number of items that fit in the visible list height; rewritten by
     * computeItemNumInScreen.
     */
    protected int itemNumInScreen;
    /**
     * One-shot request consumed at the end of updateUiState, which clears it before scrolling.
     */
    protected boolean needScrollToPosition;
    /**
     * Adapter position, without header rows; scrollToCurrentPosition adds the header count.
     */
    protected int currentPosition;

    @Override
    public void onDestroyView() {
        // Clears the adapter and drops every pending post on the refresh handler (delayed
        // setItems, delayed edit padding), so none of them runs against a destroyed view.
        super.onDestroyView();
        if (adapter != null) {
            adapter.reset();
        }
        if (mRefreshHandler != null) {
            mRefreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Checks run in a fixed order and the first one that handles the press wins: subclass
        // hook, leave edit mode, leave search, second subclass hook, finish the activity. False is
        // returned only when shouldFinishOnBack() is false.
        if (onBackPressedExtra()) {
            return true;
        }
        // In select mode back always ends editing, and it consumes the press even when no edit
        // view exists.
        if (isEditViewEnabled() && isEditable()) {
            if (editView != null) {
                editView.doCancelEdit();
            }
            return true;
        }
        if (isSearchEnabled() && isSearchMode()) {
            clearSearch();
            return true;
        }
        if (onBackPressedFirst()) {
            return true;
        }
        if (shouldFinishOnBack()) {
            finishActivity();
            return true;
        }
        return false;
    }

    protected boolean onBackPressedExtra() {
        return false;
    }

    protected boolean onBackPressedFirst() {
        return false;
    }

    protected boolean shouldFinishOnBack() {
        return true;
    }

    @Override
    public void onSelectAll() {
        // After the selection changes, the edit view's counts and the enabled state of the bottom
        // and action bars must follow it.
        adapter.selectAll();
        refreshEditView();
        if (isBottomViewEnabled()) {
            refreshBottomView();
        }
        if (isActionViewEnabled()) {
            refreshActionView();
        }
    }

    @Override
    public void onDisSelectAll() {
        adapter.clearSelection();
        refreshEditView();
        if (isBottomViewEnabled()) {
            refreshBottomView();
        }
        if (isActionViewEnabled()) {
            refreshActionView();
        }
    }

    @Override
    public void onActionClick(int action) {
        dispatchEventType(action);
    }

    public void onBottomLeftClick() {

    }

    public void onTitleCenterClick() {

    }

    @Override
    public void onStartEdit() {
        // Hides the left button, the title and the tab row for select mode, and onCancelEdit
        // restores them; titleView is used without a check, so the title view must be enabled.
        titleView.setLeftVisible(false);
        titleView.setTitleVisible(false);
        if (isTitleTabEnabled()) {
            titleTabView.setVisibility(View.INVISIBLE);
        }
        adapter.setSelectMode(true);

        refreshEditView();
        if (isSearchEnabled()) {
            searchView.setEnabled(false);
        }
        // Footer and bottom padding are adjusted only when a bottom or action bar appears over the
        // end of the list.
        if (isBottomViewEnabled() || isActionViewEnabled()) {
            if (isBottomViewEnabled()) {
                refreshBottomView();
                bottomView.show();
            }
            if (isActionViewEnabled()) {
                // refreshActionView goes through getActionView, which inflates actionView on first
                // use, so it must come before actionView.show().
                refreshActionView();
                actionView.show();
            }
            if (isFooterEnabled()) {
                refreshFooter();
            }
            if (isBottomPaddingEnabled()) {
                applyEditPaddingDelayed();
            }
        }
    }

    protected boolean isEditable() {
        return adapter != null && adapter.isSelectMode();
    }

    protected boolean isSearchMode() {
        return searchView != null && searchView.isOnSearchMode();
    }

    /**
     * Used before leaving the screen so the soft keyboard doesn't stay open over the next one.
     */
    protected void hideKeyboardIfSearching() {
        if (isSearchEnabled() && isSearchMode()) {
            searchView.hideSoftKeyboard();
        }
    }

    /**
     * searchView is only set when isSearchEnabled() is true; calling this otherwise dereferences
     * null.
     */
    public void clearSearch() {
        searchView.cancelSearch();
    }

    @Override
    public void initData() {
        // Order matters. computeItemNumInScreen reads adapter.spanCount and adapter.itemSpace,
        // which initAdapter sets. initAdapter also needs recyclerView, so initView must already
        // have run.
        initAdapter();
        computeItemNumInScreen();
        loadData();
    }

    /**
     * Loads the list's items, last step of initData. By default the items come from the view
     * models that initViewModel creates; subclasses may start their load here instead.
     */
    protected void loadData() {
        initViewModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_recyclerview;
    }

    /**
     * Only used for list layouts; grid layouts get margin and padding instead of a divider.
     */
    protected int getItemDecorationDrawableId() {
        return DrawableIds.divider_recyclerview_black200;
    }

    /**
     * The footer view is a ListViewTextFooter whose text is read from getFooterText() each time it
     * is bound, so an override changes the text on the next bind; the default text is empty.
     */
    private void initFooter() {
        if (footerFactory == null) {
            footerFactory = new RecyclerAdapterWrapper.FixedItem() {
                @Override
                public View getView() {
                    return new ListViewTextFooter(getContext());
                }

                @Override
                public void bindView(int position, View v) {
                    ((ListViewTextFooter) v).setText(getFooterText());
                }
            };
        }
    }

    /**
     * Called once per initAdapter; the result must not be null, since it is used right away.
     */
    protected abstract SelectableAdapter<T> createAdapter();

    public String getFooterText() {
        return "";
    }

    protected void initAdapter() {
        adapter = createAdapter();
        // Stable ids are set on both the inner adapter and the wrapper, because the RecyclerView
        // only sees the wrapper.
        adapter.setHasStableIds(true);
        // spanCount and itemSpace carry the span count and the grid margin.
        // computeItemNumInScreen reads them back for grid layouts.
        adapter.spanCount = getSpanCount();
        adapter.itemSpace = getGridItemMargin();
        adapterWrapper = new RecyclerAdapterWrapper(adapter);
        adapterWrapper.setHasStableIds(true);
        // Hands the wrapper to the adapter before the RecyclerView gets the wrapper.
        adapter.setWrapper(adapterWrapper);
        recyclerView.setAdapter(adapterWrapper);
    }

    /**
     * Zero durations make inserts, removals, moves and changes show at once; turning off change
     * animations also stops the crossfade on item updates. The cast assumes the default animator,
     * which is a SimpleItemAnimator.
     */
    private void disableItemAnimations() {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) (recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
    }

    protected void computeItemNumInScreen() {
        // Height in dp taken by the bars; it depends on which bars are visible right now.
        int screenHeight = getInvalidHeight();
        // List mode uses the row height and margin hooks; grid mode first derives a column width
        // from the span count and item space, then scales the row count from it. Both read values
        // that initAdapter stores on the adapter.
        if (isListLayout()) {
            itemNumInScreen = RecyclerHelper.Companion.calcItemSize(screenHeight, getListItemHeight(), getListItemMargin());
        } else {
            int spanWidth = RecyclerHelper.Companion.calcColumnWidthDp(adapter.spanCount, adapter.itemSpace);
            itemNumInScreen = RecyclerHelper.Companion.calcScaledItemSize(screenHeight, adapter.spanCount, spanWidth, adapter.itemSpace);
        }
    }

    /**
     * Recomputes on each call because bar visibility, and with it getInvalidHeight, can change
     * after initData.
     */
    public int getItemNumInScreen() {
        computeItemNumInScreen();
        return itemNumInScreen;
    }

    protected int getListItemHeight() {
        return 62;
    }

    protected int getListItemMargin() {
        return 1;
    }

    /**
     * In dp: initRecyclerView turns it into a top margin and splits it into side padding, so the
     * default of 6 dp gives each side dpToPx(6)/2, which is 6 px at density 2.
     */
    protected int getGridItemMargin() {
        return 6;
    }

    /**
     * Column count for the grid layout manager; also stored on the adapter for
     * computeItemNumInScreen.
     */
    protected int getSpanCount() {
        return 4;
    }

    public boolean isFooterEnabled() {
        return false;
    }

    /**
     * These header and footer helpers need initAdapter to have created the wrapper.
     */
    protected int getHeaderCount() {
        return adapterWrapper.getHeaderCount();
    }

    protected void removeHeader(RecyclerAdapterWrapper.FixedItem headerItem) {
        adapterWrapper.removeHeader(headerItem);
    }

    protected void removeFooter(RecyclerAdapterWrapper.FixedItem footerItem) {
        adapterWrapper.removeFooter(footerItem);
    }

    protected void addHeader(RecyclerAdapterWrapper.FixedItem headerItem) {
        adapterWrapper.addHeader(headerItem);
    }

    protected void addFooter(RecyclerAdapterWrapper.FixedItem footerItem) {
        adapterWrapper.addFooter(footerItem);
    }

    protected void setItems(final ArrayList<T> items) {
        // Only the animated LoadingView path waits 500 ms before applying items; the text loading
        // view and the no-loading case apply at once.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            // Apply the items with a delay while the loading view is shown
            mRefreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable may fire after the view is gone; mIsDestroyed stops it from
                    // touching views then.
                    if (!mIsDestroyed) {
                        hideLoading();
                        onDataReady();
                        // lastEmpty is read before the new items replace the old ones, so
                        // updateUiState can see an empty-to-filled change; with no adapter it
                        // stays true.
                        boolean lastEmpty = true;
                        // items must not be null; an empty list takes the empty branch of
                        // updateUiState.
                        boolean currentEmpty = items.isEmpty();
                        if (adapter != null) {
                            lastEmpty = adapter.isEmpty();
                            adapter.setItems(items);
                        }
                        updateUiState(lastEmpty, currentEmpty);
                        onListEmptyChanged(currentEmpty);
                        refreshing = false;
                    }
                }
            }, 500);
        } else {
            hideLoading();
            onDataReady();
            boolean lastEmpty = true;
            boolean currentEmpty = items.isEmpty();
            if (adapter != null) {
                lastEmpty = adapter.isEmpty();
                adapter.setItems(items);
            }
            updateUiState(lastEmpty, currentEmpty);
            onListEmptyChanged(currentEmpty);
            refreshing = false;
        }
    }

    protected void onDataReady() {

    }

    protected void onListEmptyChanged(boolean empty) {

    }

    protected void updateUiState(boolean lastEmpty, boolean currentEmpty) {
        boolean isSearching = false;
        // Empty list: leave or settle select mode, hide the edit button, hide search unless a
        // query is running, and show the empty view only when no query is running, so an empty
        // search result keeps the search bar.
        if (currentEmpty) {
            if (adapter.isSelectMode()) {
                // With an edit view, cancelling edit ends select mode; without one, the bottom and
                // action bars are refreshed, and refreshActionView then hides the action bar since
                // the adapter is empty.
                if (isEditViewEnabled()) {
                    editView.doCancelEdit();
                    editView.showEditButton(false);
                } else {
                    if (isBottomViewEnabled()) {
                        refreshBottomView();
                    }
                    if (isActionViewEnabled()) {
                        refreshActionView();
                    }
                }
            } else {
                if (isEditViewEnabled()) {
                    editView.showEditButton(false);
                }
            }
            if (isTipLayoutEnabled()) {
                // In search mode the tip layout keeps its current visibility.
                if (!isSearchMode()) {
                    if (isTipVisibleWhenEmpty()) {
                        tipLayout.setVisibility(View.VISIBLE);
                        if (shouldUpdateTitleView()) {
                            titleView.hideBottomShadow();
                        }
                    } else {
                        tipLayout.setVisibility(View.GONE);
                        if (shouldUpdateTitleView()) {
                            titleView.showBottomShadow();
                        }
                    }
                }
            }
            if (isSearchEnabled()) {
                isSearching = searchView.isSearching();
            }
            // No query running: the search bar is hidden and any open search mode is cancelled so
            // the user isn't left in it.
            if (!isSearching && isSearchEnabled()) {
                searchView.setVisibility(View.GONE);
                if (searchView.isOnSearchMode()) {
                    searchView.cancelSearch();
                }
            }
            if (isTopLayoutEnabled()) {
                // By default the top layout hides with an empty list; subclasses can keep it
                // shown.
                if (shouldHideTopLayoutWhenEmpty()) {
                    topLayout.setVisibility(View.GONE);
                } else {
                    topLayout.setVisibility(View.VISIBLE);
                }
            }
            if (!isSearching) {
                if (isEmptyViewEnabled()) {
                    showEmptyView();
                }
            }
        } else {
            // Non-empty list in select mode: counts and enabled states are refreshed so they match
            // the new items.
            if (adapter.isSelectMode()) {
                if (isEditViewEnabled()) {
                    refreshEditView();
                }
                if (isBottomViewEnabled()) {
                    refreshBottomView();
                }
                if (isActionViewEnabled()) {
                    refreshActionView();
                }
            } else {
                if (isEditViewEnabled()) {
                    // The edit button is shown again only after an empty-to-filled change, since
                    // only the empty branch hides it. Example: adapter empty, 3 items arrive,
                    // lastEmpty true, so it is shown.
                    if (lastEmpty) {
                        editView.showEditButton(true);
                    }
                }
            }
            if (isTipLayoutEnabled()) {
                tipLayout.setVisibility(View.VISIBLE);
                if (shouldUpdateTitleView()) {
                    titleView.hideBottomShadow();
                }
            }
            if (isSearchEnabled()) {
                searchView.setVisibility(View.VISIBLE);
            }
            if (isTopLayoutEnabled()) {
                topLayout.setVisibility(View.VISIBLE);
            }
            if (isEmptyViewEnabled()) {
                hideEmptyView();
            }
        }
        // Runs after either branch so hooks and the footer see the final state.
        onAdapterUpdated();
        if (isTipLayoutEnabled()) {
            onTipLayoutUpdated();
        }
        if (isFooterEnabled()) {
            refreshFooter();
        }
        if (needScrollToPosition) {
            needScrollToPosition = false;
            scrollToCurrentPosition();
        }
    }

    protected boolean shouldUpdateTitleView() {
        return true;
    }

    protected void onAdapterUpdated() {

    }

    protected void onTipLayoutUpdated() {

    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * The cast matches initRecyclerView: a LinearLayoutManager for lists, a GridLayoutManager for
     * grids.
     */
    public void scrollToCurrentPosition() {
        int firstVisibleItemPosition = 0;
        int lastVisibleItemPosition = 0;
        if(isListLayout()) {
            firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }else {
            firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            lastVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
        // Adds the header rows to get the wrapper position. Example: currentPosition 10 with one
        // header gives 11; if rows 0..8 are visible, a scroll is posted.
        final int position = currentPosition + getHeaderCount();
        // With nothing laid out both visible positions are -1 (NO_POSITION), so any position of 0
        // or more counts as outside and is scrolled to.
        if (position < firstVisibleItemPosition || position > lastVisibleItemPosition) {
            // Posted so the scroll runs after any pending layout pass.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(position);
                }
            });

        }
    }

    /**
     * Toggles the selection at the given adapter position, then runs onAdapterUpdated and
     * refreshes the edit, bottom and action bars so their counts and enabled states match.
     */
    protected void insertItem(int position, T item) {
        adapter.toggleSelectionAt(position);
        onAdapterUpdated();
        if (isEditViewEnabled()) {
            refreshEditView();
        }
        if (isBottomViewEnabled()) {
            refreshBottomView();
        }
        if (isActionViewEnabled()) {
            refreshActionView();
        }
    }

    /**
     * Holds the fragment for WeakFragmentHandler. postDelayed calls in this class go through it.
     */
    private static class ThrottledHandler<T> extends WeakFragmentHandler<BaseRecyclerFragment<T>> {

        /**
         * throttleTimeMills comes from getUpdateThrottle().
         */
        public ThrottledHandler(BaseRecyclerFragment<T> t, int throttleTimeMills) {
            super(t, throttleTimeMills);
        }

        @Override
        protected void onRefresh() {
        }
    }

    /**
     * Throttle in milliseconds handed to ThrottledHandler.
     */
    protected int getUpdateThrottle() {
        return 200;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mNeedRefresh = false;
    }

    @Override
    public void initRefreshHandler() {
        // Creates the handler that setItems and applyEditPaddingDelayed post to and onDestroyView
        // clears.
        this.mRefreshHandler = new ThrottledHandler<>(this, getUpdateThrottle());
    }

    @Override
    public void initView() {
        // recyclerView must be set here before initData calls initAdapter. The action view and
        // empty view are not created here; they are inflated on first use.
        initRootLayout();
        initTitleView();
        initTitleTabView();
        initEditView();
        initTipLayout();
        initSearchView();
        initTopLayout();
        initRecyclerView();
        initBottomView();
        initBottomLayout();
        initFab();
    }

    protected void initRootLayout() {
        // The root is a RelativeLayout; setRecyclerViewMarginTop and the FAB layout methods cast
        // child layout params to RelativeLayout.LayoutParams.
        rootLayout = (RelativeLayout) getView().findViewById(R.id.layout_root);
    }

    protected boolean isTitleViewEnabled() {
        return true;
    }

    protected void initTitleView() {
        // titleView stays null when disabled, but onStartEdit, onCancelEdit and updateUiState
        // (when shouldUpdateTitleView() is true) use it without a check.
        if (isTitleViewEnabled()) {
            titleView = ((TitleView) getView().findViewById(R.id.titleview));
            titleView.setOnTitleViewListener(this);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    protected boolean isTitleTabEnabled() {
        return false;
    }

    protected void initTitleTabView() {
        if (isTitleTabEnabled()) {
            // A ViewStub replaces itself when inflated, so looking up the stub id a second time
            // returns null; each stub-based init runs once per view.
            titleTabView = (TitleTabView) ((ViewStub) getView().findViewById(R.id.viewstub_titletabview)).inflate();
            titleTabView.setOnTitleTabViewListener(this);
        }
    }

    protected boolean isEditViewEnabled() {
        return false;
    }

    protected void initEditView() {
        if (isEditViewEnabled()) {
            editView = (EditView) ((ViewStub) getView().findViewById(R.id.viewstub_editview)).inflate();
            editView.setOnEditViewListener(this);
        }
    }

    protected boolean isTipLayoutEnabled() {
        return false;
    }

    /**
     * Decides whether the tip layout stays visible over an empty list (outside search mode); the
     * default hides it.
     */
    protected boolean isTipVisibleWhenEmpty() {
        return false;
    }

    protected void initTipLayout() {
        if (isTipLayoutEnabled()) {
            tipLayout = (LinearLayout) ((ViewStub) getView().findViewById(R.id.viewstub_tiplayout)).inflate();
        }
    }

    protected boolean isSearchEnabled() {
        return false;
    }

    protected void initSearchView() {
        if (isSearchEnabled()) {
            searchView = (DmSearchView) ((ViewStub) getView().findViewById(R.id.viewstub_searchview)).inflate();
            searchView.setOnSearchViewListener(this);
        }
    }

    protected void setSearchViewVisible(boolean visible) {
        searchView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected boolean isTopLayoutEnabled() {
        return false;
    }

    protected boolean shouldHideTopLayoutWhenEmpty() {
        return true;
    }

    protected void initTopLayout() {
        if (isTopLayoutEnabled()) {
            topLayout = (LinearLayout) ((ViewStub) getView().findViewById(R.id.viewstub_toplayout)).inflate();
        }
    }

    protected void initRecyclerView() {
        View parent = getView();
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        // List mode gets a divider decoration; grid mode gets a top margin and half the grid
        // margin as left and right padding.
        if (isListLayout()) {
            recyclerView.setLayoutManager(new WsLinearLayoutManager(getContext()));
            setItemDecoration(getItemDecorationDrawableId());
        } else {
            recyclerView.setLayoutManager(new WsGridLayoutManager(getContext(), getSpanCount()));
            setRecyclerViewMarginTop(getGridItemMargin());
            int padding = ScreenUtil.dpToPx(getGridItemMargin()) / 2;
            recyclerView.setPadding(padding, 0, padding, 0);
        }
        disableItemAnimations();
        // Text loading or the animated LoadingView is chosen by PackageHelper; either one starts
        // visible, so the list stays in a loading state until setItems hides it.
        if (isLoadingEnabled()) {
            if (PackageHelper.shouldUseTextLoading(getContext())) {
                loadingTextView = (TextView) ((ViewStub) parent.findViewById(R.id.viewstub_loading_textview)).inflate();
                loadingTextView.setVisibility(View.VISIBLE);
            } else {
                loadingView = (LoadingView) ((ViewStub) parent.findViewById(R.id.viewstub_loadingview)).inflate();
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * margin is in dp and is converted to px before being applied.
     */
    protected void setRecyclerViewMarginTop(int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.dpToPx(margin);
        recyclerView.setLayoutParams(layoutParams);
    }

    protected boolean isListLayout() {
        return true;
    }

    protected void setItemDecoration(int resId) {
        RecyclerHelper.Companion.addSpacingDecoration(recyclerView, resId);
    }

    protected void initBottomView() {
        if (isBottomViewEnabled()) {
            bottomView = ((BottomView) ((ViewStub) getView().findViewById(R.id.viewstub_bottomview)).inflate());
            bottomView.setOnBottomViewListener(this);
        }
    }

    protected boolean isBottomViewEnabled() {
        return false;
    }

    /**
     * Bottom padding in px while not editing.
     */
    protected int getRecyclerViewPaddingBottomInNormal() {
        return 0;
    }

    /**
     * While editing, the bottom padding equals the action bar height, so the last rows can scroll
     * out from under the bar.
     */
    protected int getRecyclerViewPaddingBottomInEdit() {
        return ScreenUtil.dpToPx(ActionView.getHeightInDp());
    }

    /**
     * Only the bottom padding changes; the grid's left and right padding are kept.
     */
    protected void resetRecyclerPadding() {
        if (recyclerView != null) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), getRecyclerViewPaddingBottomInNormal());
        }
    }

    /**
     * After 300 ms the bar visibility is checked again, so a bar hidden in the meantime doesn't
     * leave extra padding; the post is dropped in onDestroyView.
     */
    protected void applyEditPaddingDelayed() {
        mRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isBottomViewVisible() || isActionViewVisible()) {
                    if (recyclerView != null) {
                        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), getRecyclerViewPaddingBottomInEdit());
                    }
                }
            }
        }, 300);
    }

    protected boolean isBottomViewVisible() {
        return bottomView != null && bottomView.getVisibility() == View.VISIBLE;
    }

    protected boolean isActionViewVisible() {
        return actionView != null && actionView.getVisibility() == View.VISIBLE;
    }

    protected void refreshBottomView() {
        if (isBottomViewEnabled()) {
            // Enabled only while at least one item is selected.
            bottomView.setEnabled(adapter.getSelectedCount() > 0);
        }
    }

    protected void refreshEditView() {
        if (isEditViewEnabled()) {
            // Uses the inner adapter's count, so header and footer rows are not counted.
            editView.refreshNum(adapter.getItemCount(), adapter.getSelectedCount());
        }
    }

    /**
     * getActionView inflates the bar on first use and returns null when the action view is
     * disabled.
     */
    protected void refreshActionView() {
        if (getActionView() != null) {
            actionView.setEnabled(adapter.getSelectedCount() > 0);
            // Without an edit view the action bar is the only select-mode control, so it appears
            // only while something is selected and hides again when the selection empties.
            if (!isEditViewEnabled() && isEditable()) {
                if (!adapter.isEmpty() && adapter.getSelectedCount() > 0) {
                    actionView.show();
                    applyEditPaddingDelayed();
                } else {
                    actionView.hide();
                    resetRecyclerPadding();
                }
            }
        }
    }

    protected ActionView getActionView() {
        // Inflated once, on first use; onActionViewCreated runs right after inflation.
        if (isActionViewEnabled() && actionView == null) {
            actionView = (ActionView) ((ViewStub) getView().findViewById(R.id.viewstub_actionview)).inflate();
            actionView.setOnActionClickListener(this);
            onActionViewCreated();
        }
        return actionView;
    }

    protected void onActionViewCreated() {

    }

    protected boolean isActionViewEnabled() {
        return false;
    }

    private void hideActionView() {
        if (actionView != null) {
            actionView.hide();
        }
    }

    protected boolean isFabEnabled() {
        return false;
    }

    /**
     * The FAB click is forwarded to onFabClick, which subclasses override.
     */
    protected void initFab() {
        if (isFabEnabled()) {
            fab = ((Fab) ((ViewStub) getView().findViewById(R.id.viewstub_fab)).inflate());
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFabClick();
                }
            });
        }
    }

    protected boolean isBottomPaddingEnabled() {
        return true;
    }

    protected void onFabClick() {

    }

    protected boolean isEmptyViewEnabled() {
        return false;
    }

    public void showEmptyView() {
        // Inflates the empty view on first show, while hideEmptyView leaves an uninflated view
        // alone.
        getEmptyView().setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private EmptyView getEmptyView() {
        if (emptyView == null) {
            emptyView = (EmptyView) ((ViewStub) getView().findViewById(R.id.viewstub_emptyview)).inflate();
            onEmptyViewCreated();
        }
        return emptyView;
    }

    protected void setFabHorizontalBottom(int bottom) {
        // Centres the FAB at the bottom of the root; bottom is in dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fab.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = ScreenUtil.dpToPx(bottom);
        fab.setLayoutParams(layoutParams);
    }

    protected void layoutFabAboveBottom() {
        // Places the FAB in the bottom end corner with 16 dp bottom and end margins; right-to-left
        // layouts align to the parent's end and use marginEnd.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fab.getLayoutParams();
        layoutParams.bottomMargin = ScreenUtil.dpToPx(8);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (RtlUtils.isRtl()) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        layoutParams.bottomMargin = ScreenUtil.dpToPx(16);
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = ScreenUtil.dpToPx(16);
        if (RtlUtils.isRtl()) {
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(ScreenUtil.dpToPx(16));
        }
        fab.setLayoutParams(layoutParams);
    }

    protected void animInFab() {
        // Does nothing when the FAB is disabled, since fab is null then.
        if (isFabEnabled()) {
            FabAnimator.show(fab);
        }
    }

    protected void animOutFab() {
        if (isFabEnabled()) {
            FabAnimator.hide(fab);
        }
    }

    protected LinearLayoutManager getLinearLayoutManager() {
        return ((LinearLayoutManager) recyclerView.getLayoutManager());
    }

    protected void onEmptyViewCreated() {
    }

    /**
     * Size in dp of the empty view's icon, for EmptyView.setImage.
     */
    protected int getEmptyIconWidth() {
        return 70;
    }

    protected int getEmptyIconHeight() {
        return 70;
    }

    /**
     * The per-action hooks below are reached only from dispatchEventType and do nothing unless
     * overridden.
     */
    protected void onSendAction() {

    }

    protected void onQrShareAction() {

    }

    protected void onBluetoothSendAction() {

    }

    protected void onShareAction() {

    }

    protected void onGifAction() {

    }

    protected void onZipAction() {

    }

    protected void onCopyAction() {

    }

    protected void onDeleteAction() {

    }

    protected void onDeleteRecordAction() {

    }

    protected void onDetailAction() {

    }

    protected void onPictureAction() {

    }

    protected void onCaptureAction() {

    }

    protected void onCaptureRecordAction() {

    }

    protected void onSureAction() {

    }

    @Override
    public void onStartInput() {
        // Typing in the search bar hides the edit button, and onCancelSearch brings it back.
        if (isEditViewEnabled()) {
            editView.animOutEditButton();
        }
    }

    @Override
    public void onCancelSearch() {
        if (isEditViewEnabled()) {
            editView.animInEditButton();
        }
    }

    @Override
    public void onLeftClick() {
        // The keyboard is closed before the activity finishes so it doesn't stay up.
        hideKeyboardIfSearching();
        finishActivity();
    }

    @Override
    public void onCancelEdit() {
        // Reverses onStartEdit: restores the title and tabs, leaves select mode, re-enables
        // search, hides the bars and resets the bottom padding.
        titleView.setLeftVisible(true);
        titleView.setTitleVisible(true);
        if (isTitleTabEnabled()) {
            titleTabView.setVisibility(View.VISIBLE);
        }
        adapter.setSelectMode(false);

        if (isSearchEnabled()) {
            searchView.setEnabled(true);
        }

        if (isBottomViewEnabled() || isActionViewEnabled()) {
            if (isBottomViewEnabled()) {
                bottomView.hide();
            }
            // hideActionView only acts if the action bar was ever inflated.
            hideActionView();
            if (isFooterEnabled()) {
                refreshFooter();
            }
            if (isBottomPaddingEnabled()) {
                resetRecyclerPadding();
            }
        }
    }

    public void onEditClick() {

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onSearch(String text) {

    }

    public void onTitleTabClick() {

    }

    /**
     * Any tab the user switches to lands in onTitleTabClick.
     */
    @Override
    public void onLeftTab() {
        onTitleTabClick();
    }

    @Override
    public void onMiddleTab() {
        onTitleTabClick();
    }

    @Override
    public void onRightTab() {
        onTitleTabClick();
    }

    public void onBottomClick() {

    }

    public void onSearchClick() {

    }

    public void onBottomRightClick() {

    }

    @Override
    public void onClearKey() {

    }

    public void refreshFooter() {
        if (isFooterEnabled()) {
            // The footer is added only when auto-add is on and the items fill the screen. Example:
            // with itemNumInScreen 9, 12 items add it and 5 remove it.
            if (isFooterAutoAddEnabled() && adapter.getItemCount() >= getItemNumInScreen()) {
                initFooter();
                addFooter(footerFactory);
            } else {
                removeFooter(footerFactory);
            }
        }
    }

    protected boolean isFooterAutoAddEnabled() {
        return true;
    }

    protected boolean isLoadingEnabled() {
        return true;
    }

    protected void showLoading() {
        // Failures, including Errors, are printed and swallowed so a loading-view problem doesn't
        // stop the screen.
        try {
            if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startLoading();
            }
            if (loadingTextView != null && loadingTextView.getVisibility() != View.VISIBLE) {
                loadingTextView.setVisibility(View.VISIBLE);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    protected void hideLoading() {
        try {
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
                loadingView.stopLoading();
            }
            if (loadingTextView != null && loadingTextView.getVisibility() == View.VISIBLE) {
                loadingTextView.setVisibility(View.GONE);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    // Dispatches an action id (ActionItemResources) to its hook
    public void dispatchEventType(int eventType) {
        // Action ids with no matching case are ignored.
        switch (eventType) {
            case ActionItemResources.COMM_SEND:
                onSendAction();
                break;
            case ActionItemResources.COMM_QRCODE_SHARE:
                onQrShareAction();
                break;
            case ActionItemResources.COMM_SEND_BT:
                onBluetoothSendAction();
                break;
            case ActionItemResources.COMM_SHARE:
                onShareAction();
                break;
            case ActionItemResources.COMM_GIF:
                onGifAction();
                break;
            case ActionItemResources.COMM_ZIP:
                onZipAction();
                break;
            case ActionItemResources.COMM_COPY:
                onCopyAction();
                break;
            case ActionItemResources.COMM_DELETE:
                onDeleteAction();
                break;
            case ActionItemResources.COMM_DELETE_RECORD:
                onDeleteRecordAction();
                break;
            case ActionItemResources.COMM_DETAIL:
                onDetailAction();
                break;
            case ActionItemResources.COMM_PICTURE:
                onPictureAction();
                break;
            case ActionItemResources.COMM_CAPTURE:
                onCaptureAction();
                break;
            case ActionItemResources.COMM_CAPTURE_RECORD:
                onCaptureRecordAction();
                break;
            case ActionItemResources.COMM_SURE:
                onSureAction();
                break;
        }
    }

    protected void setBottomLayoutVisible(boolean visible) {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void initBottomLayout() {
        if (isBottomLayoutEnabled()) {
            bottomLayout = (LinearLayout) ((ViewStub) getView().findViewById(R.id.viewstub_bottomlayout)).inflate();
        }
    }

    protected boolean isBottomLayoutEnabled() {
        return false;
    }

    /**
     * These visibility checks feed getInvalidHeight; a bar that was never inflated counts as
     * hidden.
     */
    private boolean isBottomLayoutVisible() {
        return bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isTopLayoutVisible() {
        return topLayout != null && topLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isSearchViewVisible() {
        return searchView != null && searchView.getVisibility() == View.VISIBLE;
    }

    private boolean isTipLayoutVisible() {
        return tipLayout != null && tipLayout.getVisibility() == View.VISIBLE;
    }

    // Height in dp taken by the title and the optional bars around the list
    protected int getInvalidHeight() {
        // Fixed bars add their static dp heights; the tip, top and bottom layouts add their
        // measured px height converted to dp, which is 0 before layout.
        int invalidHeight = TitleView.getHeightInDp();
        if (isTipLayoutVisible()) {
            invalidHeight += ScreenUtil.pxToDp(tipLayout.getHeight());
        }
        if (isSearchViewVisible()) {
            invalidHeight += DmSearchView.getHeightInDp();
        }
        if (isTopLayoutVisible()) {
            invalidHeight += ScreenUtil.pxToDp(topLayout.getHeight());
        }
        // At most one bottom bar is counted, in the order bottom layout, bottom view, action view;
        // if the bottom layout and the action view are both visible, only the layout's height is
        // added.
        if (isBottomLayoutVisible()) {
            invalidHeight += ScreenUtil.pxToDp(bottomLayout.getHeight());
        } else {
            if (isBottomViewVisible()) {
                invalidHeight += BottomView.getHeightInDp();
            } else {
                if (isActionViewVisible()) {
                    invalidHeight += ActionView.getHeightInDp();
                }
            }
        }
        return invalidHeight;
    }

}
