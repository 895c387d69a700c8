/*
 * Lets the user browse local photos either as a grid or one at a time in a pager, with both views
 * inside R.id.layout_fragments. The grid and pager fragments are created lazily and kept in fields
 * for the activity's whole life, and both fragments share the PhotoManager.INSTANCE singleton.
 * Remote-camera shots and the onCreate(String)/onDelete(String) file notices all go to refresh(),
 * which posts a RefreshRunnable to the main-thread handler. initData must run before any show
 * method or refresh call, because it sets the fragment manager and handler those need. onDestroy
 * undoes initData by clearing the thumbnail cache, releasing the manager and unregistering the
 * listener.
 */
package com.brivanix.kuaiya.web.activity.webphoto;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.base.BaseFragmentActivity;

import shared.base.core.lib.logic.transfer.event.remote.RemoteCameraEvents;

/**
 * Hosts the photo grid and the full-screen pager in one container. It switches between them with
 * hide/show rather than replace, so each fragment keeps its state. It also receives file
 * the remote camera's photo-taken events.
 */
public class WebPhotoActivity extends BaseFragmentActivity implements RemoteCameraEvents.Listener {

    /**
     * Set only in initData, so both show methods fail with a null pointer if they are called
     * before it.
     */
    private FragmentManager mFragmentManager;
    /**
     * Package-visible fields that are null until first shown or fetched, then reused, so each
     * fragment is added to the container at most once.
     */
    WebPhotoGridFragment mGridFragment;
    WebPhotoPagerFragment mPagerFragment;
    /**
     * Made with the no-argument constructor inside onCreate, so posted refreshes run on the main
     * thread.
     */
    private Handler mHandler;
    PhotoManager mPhotoManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webphoto);
        initView();
        initData();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        mFragmentManager = getSupportFragmentManager();
        mHandler = new Handler();
        mPhotoManager = PhotoManager.INSTANCE;
        // The grid comes up first, so the pager is never created until the user previews a photo.
        showGridFragment();
        // Registered only after mHandler exists, so an onTaken that arrives at once can already
        // post its refresh.
        RemoteCameraEvents.getInstance().addListener(this);
    }

    void showGridFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The pager may still be null here because it is created on first preview, hence the null
        // check before hiding.
        if (mPagerFragment != null && mPagerFragment.isVisible()) {
            transaction.hide(mPagerFragment);
        }
        if (mGridFragment == null) {
            mGridFragment = new WebPhotoGridFragment();
        }
        // A fragment can be added only once, and adding it again throws IllegalStateException, so
        // later calls only show it.
        if (!mGridFragment.isAdded()) {
            transaction.add(R.id.layout_fragments, mGridFragment);
        }
        if (!mGridFragment.isVisible()) {
            transaction.show(mGridFragment);
        }
        // commit only schedules the transaction, so isVisible() still gives the old state until
        // the fragment manager runs it.
        transaction.commit();
    }

    boolean isGridFragmentShow() {
        if (mGridFragment != null) {
            return mGridFragment.isVisible();
        }
        return false;
    }

    /**
     * Creates the grid fragment if needed but does not add it, so a fragment fetched this way
     * stays detached until showGridFragment runs.
     */
    public WebPhotoGridFragment getGridFragment() {
        if (mGridFragment == null) {
            mGridFragment = new WebPhotoGridFragment();
        }
        return mGridFragment;
    }

    public void showPagerFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mGridFragment != null && mGridFragment.isVisible()) {
            transaction.hide(mGridFragment);
        }
        if (mPagerFragment == null) {
            mPagerFragment = new WebPhotoPagerFragment();
        }
        if (!mPagerFragment.isAdded()) {
            transaction.add(R.id.layout_fragments, mPagerFragment);
        }
        if (!mPagerFragment.isVisible()) {
            transaction.show(mPagerFragment);
        }
        transaction.commit();
    }

    boolean isPagerFragmentShow() {
        if (mPagerFragment != null) {
            return mPagerFragment.isVisible();
        }
        return false;
    }

    public WebPhotoPagerFragment getPagerFragment() {
        if (mPagerFragment == null) {
            mPagerFragment = new WebPhotoPagerFragment();
        }
        return mPagerFragment;
    }

    @Override
    public void onBackPressed() {
        // When the grid is visible it decides what back means (leave edit mode or finish). When
        // the pager is visible, its position is handed to the grid before switching back. If
        // neither is visible, the press is ignored.
        if (isGridFragmentShow()) {
            mGridFragment.onBackClick();
        } else if (isPagerFragmentShow()) {
            // Record last viewed image
            mGridFragment.setCurrentPosition(mPagerFragment.getCurrentPosition());
            showGridFragment();
            umengEvent("webphoto_previewback");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cached thumbnails are dropped before the manager is released, and the listener is
        // removed last.
        mPhotoManager.clearThumbnailCache();
        mPhotoManager.release();
        RemoteCameraEvents.getInstance().removeListener(this);
    }


    /** A photo the computer took lands in the folder (code 0); a failed one changes nothing. */
    @Override
    public void onTaken(int code, String clientIP) {
        if (code == 0) {
            refresh(true, null);
        }
    }

    /** The screen registers no clicks of its own; its fragments handle theirs. */
    @Override
    public void onClick(View v) {
    }

    /** The computer opening or closing the camera adds no photo. */
    @Override
    public void onOpened(boolean connected) {
    }

    /**
     * Not the lifecycle callback: this overload takes a file path and asks for a refresh with the
     * create flag set.
     */
    public void onCreate(String file) {
        refresh(true, file);
    }

    public void onDelete(String file) {
        refresh(false, file);
    }

    /**
     * Posting defers the work to the main thread whatever thread calls in, so RefreshRunnable
     * always runs after the current message finishes.
     */
    private void refresh(boolean create, String file) {
        mHandler.post(new RefreshRunnable(this, create, file));
    }

}
