/*
 * Shows the adapter's files in a list and opens a PreviewFragment over R.id.layout_preview when
 * previewImage is called. The preview calls back through PreviewListener to read the list, toggle
 * selection, delete and go back, and onPreviewBack syncs the list position and views.
 * mNeedRefreshPreview marks the preview data as stale after searches or list refreshes. loadAt
 * receives that flag, and previewImage clears it once the preview is shown.
 */
package com.brivanix.kuaiya.web.ui.base.photo;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.preview.PreviewFragment;
import com.brivanix.kuaiya.web.ui.base.preview.PreviewListener;
import com.brivanix.kuaiya.ws.base.file.FileUtil;
import com.brivanix.kuaiya.ws.component.fragment.menu.MenuAbsListViewFragment;
import com.brivanix.kuaiya.ws.component.leak.LeakWatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public abstract class ListPhotoFragment<T> extends MenuAbsListViewFragment<T> implements PreviewListener {
    /**
     * Used both to find a preview fragment the manager already holds and to show it.
     */
    private final String PREVIEW_FRAGMENT_TAG = "PreviewFragment";

    protected PreviewFragment mPreviewFragment;
    /**
     * Passed to loadAt so the preview reloads its data; previewImage clears it after showing.
     */
    protected boolean mNeedRefreshPreview;

    public void setNeedRefreshPreview() {
        mNeedRefreshPreview = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is still null if no preview was ever opened.
        LeakWatcher.getInstance().watch(mPreviewFragment);
    }

    @Override
    public void onSearch(String keyword) {
        super.onSearch(keyword);
        mNeedRefreshPreview = true;
    }

    @Override
    protected void refreshEnd(boolean withAnim) {
        if (isPreviewFragmentShow()) {
            // An animated refresh or an empty preview closes the preview and marks it stale;
            // otherwise the preview reloads in place.
            if (withAnim || mPreviewFragment.isEmpty()) {
                hidePreviewFragment();
                mNeedRefreshPreview = true;
            } else {
                if(refreshPreviewAfterRefreshList()) {
                    // Takes the preview's position first, so the reload and later onPreviewBack
                    // stay on the same item.
                    mCurrentPosition = mPreviewFragment.getCurrentPosition();
                    mPreviewFragment.loadAt(mCurrentPosition, true);
                }
            }
        } else {
            mNeedRefreshPreview = true;
        }
    }

    protected boolean refreshPreviewAfterRefreshList() {
        return true;
    }

    @Override
    protected boolean doPreBack() {
        if (isPreviewFragmentShow()) {
            // Back while previewing closes the preview and consumes the event.
            onPreviewBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 0 until the first accepted preview; afterwards the time of the last accepted one.
     */
    private long mLastPreviewTime;

    protected synchronized void previewImage(final int position) {
        if (isFragmentShow(mPreviewFragment)) {
            return;
        }
        if (mLastPreviewTime == 0) {
            mLastPreviewTime = System.currentTimeMillis();
        } else {
            long now = System.currentTimeMillis();
            long delta = now - mLastPreviewTime;
            // Taps closer than 300 ms are dropped: after an accept at 1000 ms, a tap at 1200 ms
            // gives delta 200 and returns, while one at 1350 ms passes and becomes the new base.
            if (delta < 300) {
                return;
            }
            mLastPreviewTime = now;
        }
        if (mPreviewFragment == null) {
            // A fragment the manager still holds under the tag is reused before a new one is
            // created.
            mPreviewFragment = (PreviewFragment) mFragmentManager.findFragmentByTag(PREVIEW_FRAGMENT_TAG);
            if (mPreviewFragment == null) {
                mPreviewFragment = createPreviewFragment();
            }
            // The listener is set only when the reference is first obtained.
            mPreviewFragment.setOnPreviewListener(this);
        }
        mPreviewFragment.setSelectMode(isPreviewSelect(), showSelectPosWhenPreview());
        mPreviewFragment.loadAt(position, mNeedRefreshPreview);
        showFragment(R.id.layout_preview, mPreviewFragment, 0, PREVIEW_FRAGMENT_TAG);
        mNeedRefreshPreview = false;

        if (useSearchView() && isOnSearchMode()) {
            // Waits the activity animation duration so focus and keyboard are cleared after the
            // preview starts showing.
            mRefreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSearchView.clearFocus();
                    mSearchView.hideSoftKeyboard();
                }
            }, getResources().getInteger(R.integer.activity_anim_normal));
        }
    }

    protected boolean showSelectPosWhenPreview() {
        return false;
    }

    protected PreviewFragment createPreviewFragment() {
        return new PreviewFragment();
    }

    protected boolean isPreviewSelect() {
        return isOnEditMode();
    }

    protected boolean isPreviewFragmentShow() {
        return isFragmentShow(mPreviewFragment);
    }

    protected void hidePreviewFragment() {
        hideFragment(mPreviewFragment, 3);
    }

    @Override
    public ArrayList<File> getPreviewList() {
        if (needFilterImage()) {
            // Copies the adapter data, then keeps the files whose FileUtil.getFileCategory is 1.
            ArrayList<File> list = mAdapter != null ? new ArrayList<File>((Collection) mAdapter.getData())
                    : new ArrayList<File>();
            ArrayList<File> imageList = new ArrayList<File>();
            for (File item : list) {
                if (FileUtil.getFileCategory(item) == 1) {
                    imageList.add(item);
                }
            }
            return imageList;
        } else {
            // Without filtering, the adapter's list is cast and returned with no copy made here.
            return mAdapter != null ? (ArrayList<File>) mAdapter.getData()
                    : new ArrayList<File>();
        }
    }

    @Override
    public void onPreviewBack() {
        hidePreviewFragment();
        // The preview's current image is mapped back to a list position before refreshing.
        mCurrentPosition = getCurrentPosition();
        // onSelect sets this flag, so selection changes made during preview refresh the list and
        // its title, edit, bottom and action views here.
        if (mNeedRefreshWhenResume) {
            mAdapter.notifyDataSetChanged();
            refreshTitleView();
            if (useEditView()) {
                refreshEditViewNum();
            }
            if (useBottomView()) {
                refreshBottomView();
            }
            if (useActionView()) {
                refreshActionView();
            }
        }
        reSelection();
    }

    protected int getCurrentPosition() {
        // Unchecked cast: the preview's File is looked up as a T in the adapter.
        return mAdapter.getDataPos((T) mPreviewFragment.getCurrentImage());
    }

    protected abstract void refreshAfterPreviewDelete();

    @Override
    public void onDelete(File file) {
        // The adapter data is not updated here, so the subclass must reload after the delete.
        FileUtil.deleteFile(file, true);
        refreshAfterPreviewDelete();
    }

    @Override
    public void onSelect(boolean select, int position, File file) {
        // Toggles selection and defers the list refresh to onPreviewBack via the flag.
        mAdapter.switchItem((T) file);
        mNeedRefreshWhenResume = true;
    }

    @Override
    public boolean hasSelected(int position, File file) {
        return mAdapter.hasSelected((T) file);
    }

    @Override
    public int getSelectNum() {
        // With filtering, only selected files that FileUtil.isImage accepts are counted, matching
        // the filtered preview list.
        if (needFilterImage()) {
            int num = 0;
            for (Object item : mAdapter.getSelectItems()) {
                File file = (File) item;
                if (FileUtil.isImage(file)) {
                    num++;
                }
            }
            return num;
        } else {
            return mAdapter.getSelectNum();
        }
    }

    @Override
    public int getSelectPos(int position, File file) {
        if (needFilterImage()) {
            ArrayList<File> data = new ArrayList<File>();
            for (Object item : mAdapter.getSelectItems()) {
                if (FileUtil.isImage((File) item)) {
                    data.add((File) item);
                }
            }
            // indexOf gives -1 when the file is not among the selected images.
            return data.indexOf(file);
        } else {
            return mAdapter.getSelectItems().indexOf(file);
        }
    }

    protected boolean needFilterImage() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_listphoto;
    }

    @Override
    public int getTitleLeftId() {
        return 0;
    }

    @Override
    protected int getUpdateThrottle() {
        return 500;
    }
}
