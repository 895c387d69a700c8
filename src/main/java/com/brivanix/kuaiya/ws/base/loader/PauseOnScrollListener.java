/*
 * Pauses the given image loaders while a list is dragged or flung, as each flag allows, and
 * resumes them when scrolling stops. Every scroll callback is then forwarded to an optional outer
 * listener, so this can wrap a listener the list already uses.
 */
package com.brivanix.kuaiya.ws.base.loader;

import com.brivanix.kuaiya.web.manager.loader.ImageLoader;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public class PauseOnScrollListener implements OnScrollListener {

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final OnScrollListener externalListener;

    /**
     * Filled from varargs and may be empty; pauseLoader and resumeLoader do nothing when it is
     * null or empty.
     */
    private ImageLoader[] mLoaderArray;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling, ImageLoader... loaderArray) {
        this(pauseOnScroll, pauseOnFling, null, loaderArray);
    }

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling, OnScrollListener externalListener, ImageLoader... loaderArray) {
        this.mLoaderArray = loaderArray;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.externalListener = externalListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Idle resumes regardless of the flags, so loaders paused by either drag or fling
                // start again.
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
        // Forwarded after any pause or resume, and also for state values none of the cases match.
        if (externalListener != null) {
            externalListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void pauseLoader() {
        if (mLoaderArray != null && mLoaderArray.length > 0) {
            for (ImageLoader loader : mLoaderArray) {
                loader.pause();
            }
        }
    }

    private void resumeLoader() {
        if (mLoaderArray != null && mLoaderArray.length > 0) {
            for (ImageLoader loader : mLoaderArray) {
                loader.resume();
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
