package com.brivanix.kuaiya.web.ui.base.activity.refresh;

import android.os.Bundle;

import com.brivanix.kuaiya.web.ui.base.activity.ui.BaseUiActivity;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;

/**
 * Reloads a screen's data through its refresh handler: at once while the screen is resumed,
 * otherwise once it resumes again. The screen sets the handler in initRefreshHandler.
 */
public abstract class BaseRefreshActivity extends BaseUiActivity {

    protected boolean mNeedRefresh;

    protected WeakFragmentHandler<?> mRefreshHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the new screen stale so the first onResume loads data.
        mNeedRefresh = true;
        initRefreshHandler();
    }

    public void initRefreshHandler() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Refreshes still queued are dropped with the screen.
        mNeedRefresh = false;
        if (mRefreshHandler != null) {
            mRefreshHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Refreshes at once while the screen is resumed; otherwise the refresh waits for onResume.
     */
    public void refresh() {
        if (resumed) {
            if (mRefreshHandler != null) {
                mRefreshHandler.requestRefresh();
            }
        } else {
            mNeedRefresh = true;
        }
    }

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
