/*
 * Connects a list of media files to one PreviewFragment: previewImage opens it at a position,
 * refreshEnd keeps it in step when the list reloads, and the PreviewListener methods let the
 * preview read the list and selection and report selects, deletes and back presses.
 * mNeedRefreshPreview is the hand-off between them: searches and list refreshes set it, and
 * previewImage passes it to navigateTo and then clears it. With needFilterImage true, the preview
 * list, selection count and selection index work on a filtered subset.
 */
package com.brivanix.kuaiya.web.component.baseui.photo;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.fragment.menu.MenuAbsListViewFragment;
import com.brivanix.kuaiya.web.component.baseui.preview.PreviewFragment;
import com.brivanix.kuaiya.web.component.baseui.preview.PreviewListener;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.component.leak.LeakWatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ListPhotoFragment<T> extends MenuAbsListViewFragment<T> implements PreviewListener {
    protected PreviewFragment mPreviewFragment;
    /**
     * When true, the next previewImage asks the preview to reload while it navigates.
     */
    protected boolean mNeedRefreshPreview;
    /**
     * Time of the last accepted previewImage call in milliseconds; 0 means no call has happened
     * yet.
     */
    private long mLastPreviewTime;

    public void setNeedRefreshPreview(boolean needRefreshPreview) {
        mNeedRefreshPreview = needRefreshPreview;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_listphoto;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LeakWatcher.getInstance().watch(mPreviewFragment);
    }

    @Override
    public void onSearch(String filter) {
        super.onSearch(filter);
        mNeedRefreshPreview = true;
    }

    @Override
    protected int getUpdateThrottle() {
        return 500;
    }

    @Override
    protected void refreshEnd(boolean refreshEmpty) {
        // 预览打开中
        if (isPreviewFragmentShow()) {
            // If the refresh left the list empty, or the preview reports no images, the preview is
            // closed and marked for reload. Otherwise it stays open and may jump back to its
            // current image with a reload.
            if (refreshEmpty || !mPreviewFragment.hasImages()) {
                hidePreviewFragment();
                mNeedRefreshPreview = true;
            } else {
                if (refreshPreviewAfterRefreshList()) {
                    // The preview's position is taken before navigating, so mCurrentPosition and
                    // the preview agree after the reload.
                    mCurrentPosition = mPreviewFragment.getCurrentPosition();
                    mPreviewFragment.navigateTo(mCurrentPosition, true);
                }
            }
        } else {
            // With the preview closed, the next open reloads, since the list has just been
            // refreshed.
            mNeedRefreshPreview = true;
        }
    }

    protected boolean refreshPreviewAfterRefreshList() {
        return true;
    }

    @Override
    protected void onObserverFileChanged(boolean create, String lastPath, boolean isDir) {
        // Directory events always reach the base class, but file events reach it only when the
        // file is an image or a video, so other file changes are dropped here.
        if (isDir) {
            super.onObserverFileChanged(create, lastPath, isDir);
        } else {
            File file = new File(lastPath);
            if (FileTypeUtils.isImage(file) || FileTypeUtils.isVideo(file)) {
                super.onObserverFileChanged(create, lastPath, isDir);
            }
        }
    }

    @Override
    protected boolean doPreBack() {
        boolean result = false;
        if (isPreviewFragmentShow()) {
            onPreviewBack();
            result = true;
        }
        return result;
    }

    protected synchronized void previewImage(int pos) {
        if (isFragmentShow(mPreviewFragment)) {
            return;
        }

        // Debounce: a call less than 300 ms after the last accepted one is dropped without moving
        // the timestamp. Example: if a call is accepted at 1000, a call at 1200 returns, and one
        // at 1350 proceeds and stores 1350.
        if (mLastPreviewTime == 0) {
            mLastPreviewTime = System.currentTimeMillis();
        } else {
            long time = System.currentTimeMillis();
            if (time - mLastPreviewTime < 300) {
                return;
            }
            mLastPreviewTime = time;
        }

        if (mPreviewFragment == null) {
            // A preview already registered under the class simple name is reused before a new one
            // is created, and the listener is set only on this first fetch.
            mPreviewFragment = (PreviewFragment) mFragmentManager.findFragmentByTag(PreviewFragment.class
                    .getSimpleName());
            if (mPreviewFragment == null) {
                mPreviewFragment = createPreviewFragment();
            }
            mPreviewFragment.setOnPreviewListener(this);
        }

        // Options and position are set before showFragment, and the flag is cleared only after
        // navigateTo has used it.
        mPreviewFragment.setSelectOptions(isPreviewSelect(), showSelectPosWhenPreview());
        mPreviewFragment.navigateTo(pos, mNeedRefreshPreview);
        showFragment(R.id.layout_preview, mPreviewFragment, 0,
                PreviewFragment.class.getSimpleName());
        mNeedRefreshPreview = false;
        if (useSearchView() && isOnSearchMode()) {
            // Waits for the normal activity animation duration, then clears search focus and hides
            // the keyboard.
            mRefreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSearchView.clearFocus();
                    mSearchView.hideSoftKeyboard();
                }
            }, getResources().getInteger(R.integer.activity_anim_normal));
        }
    }

    protected PreviewFragment createPreviewFragment() {
        return new PreviewFragment();
    }

    protected boolean isPreviewSelect() {
        return isOnEditMode();
    }

    protected boolean showSelectPosWhenPreview() {
        return false;
    }

    protected boolean isPreviewFragmentShow() {
        return isFragmentShow(mPreviewFragment);
    }

    protected void hidePreviewFragment() {
        hideFragment(mPreviewFragment, 3);
    }

    protected boolean needFilterImage() {
        return false;
    }

    @Override
    public int getTitleLeftId() {
        return 0;

    }

    @Override
    public ArrayList<File> getPreviewList() {
        // The filtered path works on a copy of the adapter data and keeps only files whose
        // FileTypeUtils.getFileType result is 1; a null adapter gives an empty list on both paths.
        if (needFilterImage()) {
            ArrayList<File> fileList = mAdapter != null ? new ArrayList<File>((ArrayList<File>) mAdapter.getData())
                    : new ArrayList<File>();
            ArrayList<File> imageList = new ArrayList<File>();
            for (File file : fileList) {
                if (FileTypeUtils.getFileType(file) == 1) {
                    imageList.add(file);
                }
            }
            return imageList;
        } else {
            return mAdapter != null ? (ArrayList<File>) mAdapter.getData() : new ArrayList<File>();
        }
    }

    @Override
    public void onPreviewBack() {
        hidePreviewFragment();
        // Moves mCurrentPosition to the image the preview was showing, then redraws only if
        // mNeedRefresh was set, for example by onSelect.
        mCurrentPosition = getCurrentPosition();
        if (mNeedRefresh) {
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
        int pos = mAdapter.getDataPos((T) mPreviewFragment.getCurrentImage());
        return pos;
    }

    @Override
    public void onDelete(File file) {
        FileTypeUtils.delete(file, true);
        refresh();
    }

    @Override
    public void onSelect(boolean select, int pos, File item) {
        // Toggles the item with switchItem whatever select and pos say, and sets mNeedRefresh so
        // that onPreviewBack redraws the list.
        mAdapter.switchItem((T) item);
        mNeedRefresh = true;
    }

    @Override
    public boolean hasSelected(int pos, File item) {
        return mAdapter.hasSelected((T) item);
    }

    @Override
    public int getSelectNum() {
        int num = 0;
        if (needFilterImage()) {
            // Counts only the selected items that FileTypeUtils.isImage accepts; without
            // filtering, the adapter's own count is used.
            for (T selected : mAdapter.getSelectItems()) {
                if (FileTypeUtils.isImage((File) selected)) {
                    num++;
                }
            }
        } else {
            num = mAdapter.getSelectNum();
        }
        return num;
    }

    @Override
    public int getSelectPos(int pos, File item) {
        int selectPos = 0;
        if (needFilterImage()) {
            List<File> select = new ArrayList<File>();
            for (T selected : mAdapter.getSelectItems()) {
                if (FileTypeUtils.isImage((File) selected)) {
                    select.add((File) selected);
                }
            }
            // Gives the index among the selected items, or -1 if item is not selected. Example:
            // with [a, b, c] selected and isImage accepting only a and c, filtering gives [a, c],
            // so c is at 1; without filtering, it is at 2.
            selectPos = select.indexOf(item);
        } else {
            selectPos = mAdapter.getSelectItems().indexOf(item);
        }
        return selectPos;
    }

}
