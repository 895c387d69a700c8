/*
 * Pauses the given PausableLoader instances while an AbsListView is being dragged or flung,
 * depending on two flags, and resumes them once scrolling goes idle. Every scroll event, state
 * change or position update, is then passed on to an optional wrapped listener, so this class can
 * sit in front of a listener the list already uses.
 */
package com.brivanix.kuaiya.web.manager.loader.base;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public class PauseOnScrollListener implements AbsListView.OnScrollListener {
    private final AbsListView.OnScrollListener externalListener;
    private final boolean pauseOnFling;
    private final boolean pauseOnScroll;
    private PausableLoader[] mLoaderArray;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling, PausableLoader... loaderArray) {
        this(pauseOnScroll, pauseOnFling, null, loaderArray);
    }

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling,
                                 AbsListView.OnScrollListener customListener, PausableLoader... loaderArray) {
        // The varargs array is kept as passed; passing no loaders gives an empty array, and the
        // pause and resume loops then do nothing.
        mLoaderArray = loaderArray;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        externalListener = customListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle always resumes, even when the earlier state did not pause, so a loader may see
        // resume without a matching pause; the two flags only control pausing.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                resumeLoader();
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    pauseLoader();
                }
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    pauseLoader();
                }
                break;
        }
        // The wrapped listener is told after the loaders have been paused or resumed.
        if (externalListener != null) {
            externalListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void pauseLoader() {
        if (mLoaderArray != null && mLoaderArray.length > 0) {
            for (PausableLoader pu : mLoaderArray) {
                pu.pause();
            }
        }
    }

    private void resumeLoader() {
        if (mLoaderArray != null && mLoaderArray.length > 0) {
            for (PausableLoader pu : mLoaderArray) {
                pu.resume();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (externalListener != null) {
            externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
