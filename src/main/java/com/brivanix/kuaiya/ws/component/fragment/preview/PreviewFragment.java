/*
 * Shows a full-screen pager preview of files, with an optional selection mode. The host sets a
 * PreviewCallback and selection state, then calls setCurrentPosition. PreviewDelayTask handles the
 * refresh: it either reloads the list from the callback off the UI thread through PreviewListTask,
 * or only re-applies the position. After each refresh or page change, the title, select mark and
 * select index are synced from the callback, and an empty list closes the preview. Subclasses opt
 * into the action bar through isActionViewEnabled and onActionViewReady.
 */
package com.brivanix.kuaiya.ws.component.fragment.preview;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;
import com.brivanix.kuaiya.web.ui.view.selectview.SelectView;
import com.brivanix.kuaiya.web.ui.view.selectview.SelectViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.web.R;

import java.io.File;
import java.util.ArrayList;

public class PreviewFragment extends BaseFragment {
    protected PreviewAdapter adapter;
    private TitleView titleView;
    private ViewPager viewPager;
    private SelectView selectView;
    private ActionView actionView;
    protected PreviewCallback listener;
    //current preview position
    private int currentPosition;
    //need to refresh preview list
    private boolean needRefresh;
    //select mode check
    private boolean selectMode;
    //whether the select index is shown
    private boolean selectEnabled;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter must exist here, so initData must have run; release then clears its image
        // cache.
        adapter.release();
    }

    @Override
    public void initData() {
        initAdapter();
    }

    public File getCurrentImage() {
        // Returns the file the adapter holds at the stored position, which follows page selection
        // and refreshes.
        return adapter.getItem(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_preview;
    }

    @Override
    public void initView() {
        initTitleView();
        initSelectView();
        initViewPager();
        initActionView();
    }

    @Override
    public void initRefreshHandler() {
        // The handler is built with a delay value of 1000 and keeps this fragment only through
        // WeakFragmentHandler.
        mRefreshHandler = new PreviewDelayTask(this, 1000);
    }

    @Override
    public void refreshTitleView() {
        try {
            super.refreshTitleView();
            // Outside select mode the left button label comes from the callback. In select mode it
            // reads finish and the subtitle with the count is shown.
            if (!selectMode) {
                titleView.setLeftPaddingForArrow(true);
                if (listener != null) {
                    titleView.setLeftButtonText(listener.getTitleLeftId());
                }
            } else {
                titleView.setLeftPaddingForArrow(false);
                titleView.setLeftButtonText(R.string.comm_finish);
            }
            titleView.setSubTitleVisible(selectMode);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    protected void initActionView() {
        actionView = (ActionView) getView().findViewById(R.id.actionview);
        if (isActionViewEnabled()) {
            onActionViewReady(actionView);
        } else {
            actionView.setVisibility(View.GONE);
            // The cast assumes the pager sits in a FrameLayout; with the action bar hidden, the
            // pager gets an 8 dp bottom margin instead.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtil.dpToPx(8);
            viewPager.setLayoutParams(layoutParams);
        }
    }

    protected void initAdapter() {
        // Needs viewPager to be set already, so initView must run before initData.
        adapter = new PreviewAdapter(getActivity());
        viewPager.setAdapter(adapter);
    }

    protected void initTitleView() {
        titleView = (TitleView) getView().findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                closePreview();
            }
        });
    }

    protected void initViewPager() {
        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        viewPager.setPageMargin(ScreenUtil.dpToPx(24));
        // Keeps three pages on each side instantiated, so the adapter starts loading neighbouring
        // images before they are swiped to.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every swipe updates the stored position and re-syncs the title and selection
                // marks for the new file.
                currentPosition = position;
                refreshSelectState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public boolean isCurrentItemAvailable() {
        return adapter.hasCurrentItem();
    }

    public void setOnPreviewListener(PreviewCallback listener) {
        this.listener = listener;
    }

    protected void updateTitle() {
        // Position 2 of 10 files reads "3 / 10".
        titleView.setTitle((currentPosition + 1) + " / " + adapter.getCount());
        if (selectMode) {
            titleView.setSubTitle(String.format(getString(R.string.comm_select_num),
                    listener != null ? listener.getSelectNum() : 0));
        }
    }

    /**
     * When the list flag is set, the next refresh reloads the list from the callback. When
     * resumed, the refresh is requested at once; otherwise only the base class's mNeedRefresh flag
     * is set.
     */
    public void setCurrentPosition(int position, boolean needRefresh) {
        this.currentPosition = position;
        this.needRefresh = needRefresh;
        if (mIsResume) {
            mRefreshHandler.requestRefresh();
        } else {
            mNeedRefresh = true;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // The select view is shown only in select mode, and only while the fragment is resumed.
        if (mIsResume) {
            updateSelectViewVisibility();
        }
    }

    /**
     * Only stores the flags; they take effect on the next title, visibility or selection update.
     */
    public void setSelectionState(boolean selectMode, boolean selectEnabled) {
        this.selectMode = selectMode;
        this.selectEnabled = selectEnabled;
    }

    protected void onActionViewReady(ActionView actionView) {
    }

    protected boolean isActionViewEnabled() {
        return false;
    }

    private void refreshPreview() {
        // A null or empty list closes the preview through the callback rather than showing an
        // empty pager.
        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
            closePreview();
        } else {
            clampCurrentPosition();
            viewPager.setCurrentItem(currentPosition, false);
            refreshSelectState();
        }
    }

    private void updateSelectViewVisibility() {
        selectView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    }

    private void clampCurrentPosition() {
        int count = adapter.getCount();
        // Lowers the position to the last index, e.g. 7 with 5 items becomes 4; refreshPreview
        // calls this only for a non-empty list.
        if (currentPosition > count - 1) {
            currentPosition = count - 1;
        }
    }

    private void initSelectView() {
        selectView = (SelectView) getView().findViewById(R.id.selectview);
        updateSelectViewVisibility();
        selectView.setOnSelectViewListener(new SelectViewListener() {
            @Override
            public void onSelected() {
                // The callback is told first, so the title count and select index read afterwards
                // already include this change.
                if (listener != null) {
                    listener.onSelectChanged(true, currentPosition, adapter.getItem(currentPosition));
                }
                updateTitle();
                updateSelectPosition();
            }

            @Override
            public void onDeselected() {
                if (listener != null) {
                    listener.onSelectChanged(false, currentPosition, adapter.getItem(currentPosition));
                }
                updateTitle();
                updateSelectPosition();
            }
        });
    }

    private void closePreview() {
        if (listener != null) {
            listener.onClose();
        }
    }

    private void updateSelectPosition() {
        if (selectEnabled) {
            // With the index display off, -1 is passed; with it on but no callback, 0 is passed.
            selectView.setSelectPos(listener != null ? listener.getSelectIndex(currentPosition, adapter.getItem(currentPosition)) : 0);
        } else {
            selectView.setSelectPos(-1);
        }
    }

    private void refreshSelectState() {
        updateTitle();
        // Without a callback the page always shows as unselected.
        selectView.setSelected(listener == null ? false : listener.isSelected(currentPosition, adapter.getItem(currentPosition)));
        updateSelectPosition();
    }

    private static class PreviewDelayTask extends WeakFragmentHandler<PreviewFragment> {
        PreviewDelayTask(PreviewFragment host, int delay) {
            super(host, delay);
        }

        @Override
        public void onRefresh() {
            PreviewFragment host = get();
            // The needRefresh flag from setCurrentPosition decides between reloading the list in
            // the background and only repositioning the pager.
            if (host.needRefresh) {
                try {
                    new PreviewListTask(host).executeOnExecutor(ThreadPoolManager.INSTANCE.getExecutor());
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            } else {
                host.refreshPreview();
            }
        }
    }

    private static class PreviewListTask extends WeakAsyncTask<PreviewFragment, Void, Void, ArrayList<File>> {
        private PreviewListTask(PreviewFragment host) {
            super(host);
        }

        @Override
        protected ArrayList<File> doInBackground(Void... params) {
            PreviewFragment host = getTarget();
            if (host != null && !host.mIsDestroyed) {
                PreviewCallback listener = host.listener;
                if (listener != null) {
                    // The callback's getPreviewList runs on the executor thread, not the UI
                    // thread.
                    return listener.getPreviewList();
                } else {
                    return new ArrayList<>();
                }
            }
            // A collected or destroyed fragment or a missing callback yields an empty list, which
            // refreshPreview treats as a reason to close.
            return new ArrayList<>();
        }

        @Override
        protected void onResult(ArrayList<File> files) {
            PreviewFragment host = getTarget();
            // The new list is given to the adapter before refreshPreview, so clamping and
            // positioning use the fresh count.
            host.adapter.setItems(files);
            host.refreshPreview();
        }
    }
}
