package com.brivanix.kuaiya.web.ui.base.fragment.refresh;

import android.os.Bundle;
import android.view.View;

import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.web.ui.base.fragment.ui.BaseUiFragment;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;

public abstract class BaseRefreshFragment extends BaseUiFragment {

    protected boolean mNeedRefresh;

    protected WeakFragmentHandler<?> mRefreshHandler;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the new view stale so the first onResume loads data.
        mNeedRefresh = true;
        initRefreshHandler();
    }

    public void initRefreshHandler() {

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfNeeded();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Loads only while resumed. A pending refresh is checked on both hide and show.
        if (mIsResume) {
            refreshIfNeeded();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader is released with the view. The pending flag is also reset in onDestroy and
        // onDetach, so a request is dropped at each teardown step.
        mNeedRefresh = false;
        if (mRefreshHandler != null) {
            mRefreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mNeedRefresh = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mNeedRefresh = false;
    }

    /**
     * Immediate data refresh when fragment instance is resume
     * If fragment instance is not resume, need refresh will be set to true
     */
    public void refresh() {
        if (mIsResume) {
            if (mRefreshHandler != null) {
                mRefreshHandler.requestRefresh();
            }
        } else {
            mNeedRefresh = true;
        }
    }

    /**
     * Data refresh once when a refresh was requested while not resumed
     * Whenever the fragment instance is resume, check need refresh is true or false
     * If it is true, data load will be executed
     */
    public void refreshIfNeeded() {
        if (mNeedRefresh) {
            refreshDirectly();
        }
    }

    protected void refreshDirectly() {
        // The flag is cleared before loading, so each pending request triggers exactly one load.
        mNeedRefresh = false;
        if (mRefreshHandler != null) {
            mRefreshHandler.requestRefresh();
        }
    }

}
